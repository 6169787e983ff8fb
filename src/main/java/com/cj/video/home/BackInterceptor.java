/*
 * Lets a page claim a back press before its parent handles it.
 */
package com.cj.video.home;

public interface BackInterceptor {

    /**
     * back键时判断是否消费back键事件
     */
    boolean consumesBackPress();
}
