package com.quanozo.project.base.media;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.quanozo.project.base.ApplicationHolder;

/**
 * Plays one sound at a time over MediaPlayer; a new sound replaces the one playing.
 */
public class AudioPlayer {
    public static final float DEFAULT_VOLUMN = 1.0f;

    private static MediaPlayer sPlayer;

    /** Called when a sound has played to its end, or could not be played. */
    public interface OnAudioPlayDone {
        void onAudioPlayDone();
    }

    private AudioPlayer() {
    }

    public static void play(Uri uri) {
        play("default", uri, true, DEFAULT_VOLUMN, null);
    }

    /**
     * @param channel     the sound's channel; there is only one ("default")
     * @param replace     stop what is playing first (always the case here)
     * @param volume      0..1
     * @param done        nullable; not called when the sound is stopped
     */
    public static void play(String channel, Uri uri, boolean replace, float volume, OnAudioPlayDone done) {
        stopPlay();
        MediaPlayer player = new MediaPlayer();
        sPlayer = player;
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> finish(mp, done));
        player.setOnErrorListener((mp, what, extra) -> {
            finish(mp, done);
            return true;
        });
        try {
            player.setDataSource(ApplicationHolder.getContext(), uri);
            player.setVolume(volume, volume);
            player.prepareAsync();
        } catch (Exception e) {
            // Reported like an error during playback, after the caller has returned.
            new Handler(Looper.getMainLooper()).post(() -> finish(player, done));
        }
    }

    public static void stopPlay() {
        if (sPlayer != null) {
            MediaPlayer player = sPlayer;
            sPlayer = null;
            player.release();
        }
    }

    private static void finish(MediaPlayer player, OnAudioPlayDone done) {
        if (player != sPlayer) {
            return;
        }
        sPlayer = null;
        player.release();
        if (done != null) {
            done.onAudioPlayDone();
        }
    }
}
