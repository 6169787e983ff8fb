/*
 * Fired by AuthorAdapter after each position is bound, including the header.
 */
package com.syravel.video.detail2

interface OnBindViewListener {

    fun onBindView(pos: Int);
}
