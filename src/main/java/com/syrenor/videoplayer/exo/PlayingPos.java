package com.syrenor.videoplayer.exo;

import android.widget.SeekBar;

/**
 * A hosting context that brings its own seek bar; PlayerControlView then drives that bar instead
 * of its built-in one.
 */
public interface PlayingPos {
    SeekBar getSeekBar();
}
