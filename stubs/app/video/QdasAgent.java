package app.video;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the host's statistics agent (not rebuilt): it keeps and sends nothing.
 */
public class QdasAgent {

    /** Told when a sent event is done; the callers pass none. */
    public interface EventCallback {
    }

    public QdasAgent(Context context, String pluginAppKey, String hostAppKey, String channel,
                     String appId, String pkgName, String version, String appVerCode,
                     QdasAliveCallback aliveCallback, boolean debug, boolean logEnable) {
    }

    public void onEvent(String event) {
    }

    public void onEventEnd(String event) {
    }

    public void onEventWithParams(String event, Map<String, String> params) {
    }

    public void onEventValue(String event, int value) {
    }

    public void sendEvent(String event, int pri, String level, int delay, EventCallback callback,
                          Map<String, String> params, String log) {
    }

    public void sendEventSimple(String event, int pri, String log) {
    }

    public void onPageStart(String page) {
    }

    public void onPageEnd(String page) {
    }

    public void onPageShow(String page) {
    }

    public void onPageHide(String page) {
    }
}
