/*
 * Single-method callback that receives a boolean flag through onScrollBack.
 */
package com.cj.video.detail.listdetail;

public interface ScrollBackListener {
    void onScrollBack(boolean scrollBack);
}
