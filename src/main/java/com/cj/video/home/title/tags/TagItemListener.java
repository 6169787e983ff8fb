/*
 * Receives toggle, click and long-press events from a channel tag item.
 */
package com.cj.video.home.title.tags;

import android.view.View;

import app.video.ChannelInfo;

public interface TagItemListener {

    void onTagToggled(int position, ChannelInfo item);

    void onTagClicked(int position, ChannelInfo item);

    boolean onTagLongClick(View v);

}
