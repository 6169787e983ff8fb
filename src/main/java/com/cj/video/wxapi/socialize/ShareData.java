package com.cj.video.wxapi.socialize;

/**
 * What a ShareHandler shares. ShareProxyFactory wraps it in a proxy, so it is an interface.
 */
public interface ShareData {
}
