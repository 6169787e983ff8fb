/*
 * Keeps one eagerly built singleton whose CDN flag is read from CloudConfig at class load and can
 * be replaced through setUseCdn. Static checks on a PlaylistItem sit beside it; canUseCdn needs a
 * non-null, non-favorite item that has backup resources.
 */
package com.dalvavex.video.player;

import com.dalvavex.newstart.video.datamanager.PlaylistItem;

import app.video.CloudConfig;

public class CdnPlayConfig {
    private static final CdnPlayConfig INSTANCE = new CdnPlayConfig();
    private boolean useCdn = CloudConfig.getBoolean("cloud_config_file", "use_cdn_play", false);

    public static CdnPlayConfig getInstance() {
        return INSTANCE;
    }

    private CdnPlayConfig() {
    }

    public void setUseCdn(boolean useCdn) {
        this.useCdn = useCdn;
    }

    public static boolean canUseCdn(PlaylistItem video) {
        return video != null && !video.isPlaylistFavorite() && video.getPlaylistBackupResources() != null;
    }

    public boolean isCdnEnabled() {
        return true;
    }

    public static boolean isPlayable(PlaylistItem video) {
        return true;
    }
}
