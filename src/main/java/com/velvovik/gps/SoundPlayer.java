package com.velvovik.gps;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short sound of a recorded track point.
 */
public class SoundPlayer {
    private final ToneGenerator tones = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);

    public SoundPlayer(final Context context) {
    }

    /** Plays sound index once (0 is the point beep). */
    public void playOnce(final int index) {
        tones.startTone(ToneGenerator.TONE_PROP_BEEP + index, 150);
    }
}
