/*
 * Contract for pages that can reload their content on request.
 */
package com.cj.video.home;

public interface Refreshable {

    /**
     * 主动刷新接口
     */
    void refresh();
}
