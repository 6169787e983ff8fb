/*
 * Describes one download: task name, source url, save path and extra request headers.
 */
package com.cj.subtitledownloader;

import java.util.List;
import java.util.Map;

public class DownloadRequest {
    // 任务
    public String name;
    // 下载地址
    public String url;
    // 保存地址
    public String savePath;
    // 下载链接请求附加头
    public Map<String, List<String>> headers;
}
