/*
 * Display state of a labelled element: enabled and locked flags, highlight and mute switches, and
 * header, footer, icon and hint texts.
 */
package com.dalvavex.newstart.video.datamanager;

public interface Labelled {
    boolean isEnabled();

    boolean isLocked();

    void setHighlighted(boolean highlighted);

    void setMuted(boolean muted);

    String getHeader();

    String getFooter();

    String getIconUrl();

    String getHint();

    String getSubHint();
}
