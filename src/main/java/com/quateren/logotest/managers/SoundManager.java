/*
 * Loads the four sounds in SOUNDS into one SoundPool on the first init call, then plays them by
 * raw resource id. mSoundIds maps each resource to the id the pool returned for it, so init has to
 * run before playSound can play anything. Up to four sounds can play at once.
 */
package com.quateren.logotest.managers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.quateren.logotest.R;
import com.quateren.logotest.utils.Logger;

/**
 * Plays the game's short sounds. Each sound is loaded once by init; a sound not loaded is
 * skipped.
 */
public class SoundManager {
    private static final int[] SOUNDS = {R.raw.sound_letter_click, R.raw.correct_answer, R.raw.fast_game_skip, R.raw.got_cash};
    private static SoundManager instance;

    private SoundPool mSoundPool;
    private final SparseIntArray mSoundIds = new SparseIntArray();

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void init(Context context) {
        // A second init call returns at once, so repeated calls never build a second pool or
        // reload the sounds.
        if (mSoundPool != null)
            return;
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        for (int sound : SOUNDS)
            mSoundIds.put(sound, mSoundPool.load(context.getApplicationContext(), sound, 1));
    }

    public void playSound(int rawRes) {
        try {
            // SparseIntArray.get returns 0 for a resource outside SOUNDS, and the check below
            // treats that as not loaded.
            int soundId = mSoundIds.get(rawRes);
            if (mSoundPool != null && soundId != 0)
                mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
