/*
 * Activity that plays a single URL: it reads the url extra, wraps it in a ResolutionItem and
 * starts it on the layout's ExoSimpleVideoPlayer.
 */
package com.cj.video.player.exoplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.qihoo360.replugin.loader.a.PluginFragmentActivity;

import tv.danmaku.ijk.media.player.R;

public class TestPlayerActivity extends PluginFragmentActivity {

    public static final String EXTRA_URL = "url";
    private ExoSimpleVideoPlayer videoPlayer;
    private CustomPlayerView playerView;
    private ExoViewPlayer player;

    private void initPlayer(ViewGroup container) {
        playerView = CustomPlayerView.createWithSize(this, -1, -1);
        playerView.setUseController(false);
        container.addView(playerView);
        player = new ExoViewPlayer(this, playerView);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_player);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without a url extra, a fixed built-in stream address is played.
        if (url == null) {
            url = "https://vali.cp31.ott.cibntv.net/youku/69757950aef4971e62a7345bc/03000801005EF1BB3BC2DA56DBD39E1CF6CA24-A1F1-4DEF-AEFC-CEAB04BF3C89.mp4?sid=SESSION_ID_PLACEHOLDER&sign=SIGNATURE_PLACEHOLDER&ctype=50";
        }

        videoPlayer = (ExoSimpleVideoPlayer) findViewById(R.id.simple_video_player);
        // The player is created before startVideo receives the item, which carries only a URL,
        // with no labels, size or format.
        videoPlayer.createPlayer();

        ResolutionItem item = new ResolutionItem();
        item.url = url;
        videoPlayer.startVideo(item, 0);
        // Playback begins once the source is ready, since playWhenReady is set.
        videoPlayer.setPlayWhenReady(true);
    }

}
