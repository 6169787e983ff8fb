/*
 * Callback that NetworkEventDispatcher invokes with each dispatched request.
 */
package app.video;

import com.dalvavex.video.base.network.BaseRequest;

public interface NetworkEventListener {

    void onEvent(BaseRequest request);

}
