/*
 * Reads the video address once in onCreate and builds an ExoPlayer that loads it as a single
 * progressive file. The player is reachable only through playerView, so the lifecycle methods
 * fetch it from there and check for null, which covers the case where the address was missing and
 * no player was made. onDestroy releases it.
 */
package com.bravivio.android.base.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.bravivio.android.base.R;
import com.bravivio.android.base.utils.DialogUtils;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.apache.commons.lang3.StringUtils;

/**
 * Plays a single video from the EXTRA_VIDEO_URL extra. Playback is paused in onPause and resumed
 * in onResume.
 */
public class BravivioVideoPlayerActivity extends BravivioBaseSlidingActivity {

    /**
     * Callers put the video address under this key when starting the activity.
     */
    public static String EXTRA_VIDEO_URL = "video_url";

    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.android_base_activity_video_player);
        playerView = findViewById(R.id.android_base_exoplayer);
        initPlayer();
    }


    private void initPlayer() {
        String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // A null or empty address shows an alert, and the activity finishes only when its button
        // is pressed; the early return leaves playerView without a player.
        if (StringUtils.isEmpty(videoUrl)) {
            DialogUtils.alert(context, "系统提醒", "视频无效！", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext());
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(getContext())
                .setLoadControl(new DefaultLoadControl())
                .setTrackSelector(trackSelector).build();

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getContext()).build();
        // Requests carry a user agent built from the app info's name field, and the bandwidth
        // meter receives transfer measurements from the data sources this factory creates.
        DefaultDataSourceFactory dataSourceFactory
                = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), getContext().getApplicationInfo().name),
                bandwidthMeter);
        Uri videoUri = Uri.parse(videoUrl);
        // A progressive source reads the URL as one media file rather than an adaptive stream
        // manifest, and DRM is turned off, so protected content can't be played.
        MediaSource mediaSource
                = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setDrmSessionManager(DrmSessionManager.DRM_UNSUPPORTED)
                .createMediaSource(MediaItem.fromUri(videoUri));
        exoPlayer.setMediaSource(mediaSource);
        // prepare starts loading and play sets play-when-ready, so playback begins once enough is
        // buffered; attaching the player to playerView afterwards adds display and controls.
        exoPlayer.prepare();
        exoPlayer.play();
        playerView.setPlayer(exoPlayer);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null && playerView.getPlayer() != null) {
            // Release frees the player's decoders and loaders, so the player must not be used
            // after this.
            playerView.getPlayer().release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (playerView != null && playerView.getPlayer() != null) {
            // Pauses without releasing, so the position is kept for onResume.
            playerView.getPlayer().setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first start, where play() has
        // already set this.
        if (playerView != null && playerView.getPlayer() != null) {
            playerView.getPlayer().setPlayWhenReady(true);
        }
    }
}
