package com.cj.video.utils;

import java.io.File;

/**
 * 文件缓存回调接口
 */
public interface FileCallback {
    /**
     * 文件加载成功
     * @param file 缓存文件
     */
    void onLoaded(File file);

    /**
     * 文件不可用
     */
    void onUnavailable();
}
