package com.cj.video.home.discovery;

/**
 * 发现页的横幅数据
 */
class DiscoveryBanner {
    //banner url
    String bannerUrl;
    //主题
    String title;
}
