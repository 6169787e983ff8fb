/*
 * One playable rendition of a video; setResolution fills its position, height and display labels.
 */
package com.cj.video.player.exoplayer;

import android.text.TextUtils;

public class ResolutionItem {
    public int index;
    public int frameWidth;
    public int frameHeight;
    public int height;
    public String label = "";
    public String hdLabel = "";
    public String hdUrl;
    public String format;
    public long fileSize;
    public String url;
    public String vid;
    public String extra;

    public void setResolution(int index, int resolution, String label) {
        this.index = index;
        this.height = resolution;
        if (!TextUtils.isEmpty(label)) {
            this.label = label.toUpperCase();
            // Heights of 1080 or more get an HD suffix: ("1080p", 1080) gives label 1080P and
            // hdLabel 1080P · HD, while ("720p", 720) gives 720P for both. An empty label leaves
            // both labels empty.
            boolean isHD = resolution >= 1080;
            if (isHD) {
                this.hdLabel = (label + " · " + "HD").toUpperCase();
            } else {
                this.hdLabel = label.toUpperCase();
            }
        }
    }
}
