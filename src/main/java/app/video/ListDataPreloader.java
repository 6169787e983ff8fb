package app.video;

import com.cj.video.home.title.tags.TagChannelStore;

/**
 * Fetches the home's channel list ahead of the home screen, when the host asked for it at start,
 * and merges it into the channel store the home tabs read.
 */
public class ListDataPreloader {

    public static void preload() {
        ChannelLoader.loadChannels((success, channels) -> {
            if (success) {
                TagChannelStore.mergeChannels(channels);
            }
        });
    }
}
