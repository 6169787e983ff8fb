/*
 * Defines how image views in list items get their pictures, from a remote URL or a local image id.
 */
package com.dalvavex.video.fast.ui.recycle

import android.view.View

/**
 * 图片加载器
 */
interface ImageLoader {
    fun loadImage(view: View, imgUrl: String)
    fun loadLocalImage(view: View, imageId: String)
}
