/*
 * Single-method contract that produces a T from a BaseRequest of the same type T.
 */
package app.video;

import com.dalvavex.video.base.network.BaseRequest;

public interface Resolver<T> {
    T resolve(BaseRequest<T> request);
}
