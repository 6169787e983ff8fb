/*
 * Holds one server's address, protocol, display and timing fields plus a list of NodePing
 * children, mostly read through getters. Ping and delay are kept as text and parsed on each read,
 * and connected is the only field with a setter.
 */
package app.video;

import android.text.TextUtils;

import java.util.List;

public class ServerEntry {

    /**
     * isEnabled and isPremium return false directly rather than reading this field, so their
     * results do not depend on any stored state.
     */
    private final boolean enabled = false;
    private boolean connected = false;
    private final int retryCount = -1;

    private List<NodePing> children;

    private long timestamp;

    private String host;
    private String port;
    private String sortKey;
    private String label;
    private String protocol;
    private String flagUrl;
    private String region;
    private String remark;
    private String pingText;
    private String delayText;
    private String extra;
    private boolean selected;

    private long expireTime;

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;

    }

    public List<NodePing> getChildren() {
        return children;
    }

    /**
     * Null or empty text reads as 0; other non-numeric text throws NumberFormatException from the
     * parse.
     */
    public int getPing() {
        if (TextUtils.isEmpty(pingText)) {
            return 0;
        }
        return Integer.parseInt(pingText);
    }

    /**
     * Parsed with Long.parseLong, so delays beyond the int range are kept; empty text gives 0.
     */
    public long getDelay() {
        if (TextUtils.isEmpty(delayText)) {
            return 0;
        }
        return Long.parseLong(delayText);
    }

    public String getProtocol() {
        return protocol;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getRegion() {
        return region;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isPremium() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public String getRemark() {
        return remark;
    }
}
