/*
 * Contract for a view that is handed its presenter of type T.
 */
package com.dalvavex.video.base;

public interface PresenterView<T> {
    void setPresenter(T presenter);
}
