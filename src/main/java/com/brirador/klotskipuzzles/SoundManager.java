package com.brirador.klotskipuzzles;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the game's short sounds through one shared SoundPool. Sound 1 is the drag click and
 * sound 2 the "tada" of a solved puzzle.
 */
public class SoundManager {
    private static SoundManager sInstance;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap = new HashMap<Integer, Integer>();
    private Context mContext;

    public static synchronized SoundManager getInstance() {
        if (sInstance == null) {
            sInstance = new SoundManager();
        }
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    public void initSounds(Context context) {
        mContext = context.getApplicationContext();
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    public void loadSounds() {
        mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.click, 1));
        mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.tada, 1));
    }

    // index is 1 or 2; speed is the playback rate, 1 for normal
    public void playSound(int index, float speed) {
        mSoundPool.play(mSoundPoolMap.get(index), 1f, 1f, 1, 0, speed);
    }

    public void cleanup() {
        mSoundPool.release();
        mSoundPool = null;
        mSoundPoolMap.clear();
    }
}
