package com.google.android.exoplayer3.composite;

/**
 * What the render processor does with each frame besides drawing it: nothing more (DEFAULT), hand it
 * to the compose encoder (COMPOSE) or capture it as a thumbnail (THUMB).
 */
public enum WorkMode {
    DEFAULT,
    COMPOSE,
    THUMB
}
