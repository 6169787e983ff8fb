package com.dalvavex.video.base;

/**
 * 标记接口
 */
public interface BaseMarker {
}
