/*
 * Process-wide registry that forwards each dispatched request to every added NetworkEventListener,
 * in the order the listeners were added.
 */
package app.video;

import com.dalvavex.video.base.network.BaseRequest;

import java.util.LinkedList;
import java.util.List;

public class NetworkEventDispatcher {

    /**
     * Unsynchronized list with no removal; adding one listener twice makes it run twice per
     * dispatch.
     */
    private final List<NetworkEventListener> listeners = new LinkedList<>();

    public static NetworkEventDispatcher getInstance() {
        return instance;
    }

    private static final NetworkEventDispatcher instance = new NetworkEventDispatcher();

    public void addListener(NetworkEventListener l) {
        listeners.add(l);
    }

    public void dispatch(BaseRequest request) {
        for (NetworkEventListener each : listeners) {
            each.onEvent(request);
        }
    }

}
