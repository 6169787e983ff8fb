/*
 * Stand-in for ExoPlayer's ExtractorMediaSource, which the served 2.14.2 no longer has (ProgressiveMediaSource
 * does that work): its Factory, handing on to 2.14.2's ProgressiveMediaSource.Factory.
 */
package com.google.android.exoplayer3.source;

import android.net.Uri;

import com.google.android.exoplayer3.MediaItem;
import com.google.android.exoplayer3.upstream.DataSource;

public final class ExtractorMediaSource {

    private ExtractorMediaSource() {
    }

    /** Makes progressive media sources (the default extractors) that read through a DataSource.Factory. */
    public static final class Factory {

        private final ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public MediaSource createMediaSource(Uri uri) {
            return factory.createMediaSource(MediaItem.fromUri(uri));
        }
    }
}
