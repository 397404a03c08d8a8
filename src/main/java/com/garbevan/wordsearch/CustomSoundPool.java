/*
 * Plays the game's short sound effects from one shared, process-wide SoundPool. InitSound builds
 * the pool the first time it runs and loads all 26 raw sounds, storing each returned sample id in
 * soundIds at a fixed index; later calls do nothing while the pool exists. playSound turns a sound
 * name into that index and plays the sample. It calls InitSound first, so it also works when
 * nothing has set up the pool yet. cleanUpIfEnd releases the pool and clears both static fields,
 * so the next playSound loads everything again.
 */
package com.garbevan.wordsearch;

import android.content.Context;
import android.media.SoundPool;

public class CustomSoundPool {

    /**
     * Shared by every caller; null means the sounds are not loaded yet or were released.
     */
    static SoundPool soundPool;
    /**
     * Index i holds the sample id SoundPool returned for the i-th load below, and the switch in
     * playSound must use the same indices.
     */
    static int[] soundIds;
    // All game sounds are loaded once into a single SoundPool
    public static void InitSound(Context con){
        if (soundPool==null){
            // At most five streams play at the same time.
            soundPool = new SoundPool.Builder().setMaxStreams(5).build();
            soundIds = new int[26];

            soundIds[0] = soundPool.load(con, R.raw.already_sound,1);
            soundIds[1] = soundPool.load(con, R.raw.button_click,1);
            soundIds[2] = soundPool.load(con, R.raw.coin,1);
            soundIds[3] = soundPool.load(con, R.raw.correct_sound,1);
            soundIds[4] = soundPool.load(con, R.raw.dialog,1);

            soundIds[5] = soundPool.load(con, R.raw.error_sound,1);
            soundIds[6] = soundPool.load(con, R.raw.finish,1);
            soundIds[7] = soundPool.load(con, R.raw.level_completed,1);
            soundIds[8] = soundPool.load(con, R.raw.matching_combo_1,1);
            soundIds[9] = soundPool.load(con, R.raw.matching_combo_2,1);

            soundIds[10] = soundPool.load(con, R.raw.matching_combo_3,1);
            soundIds[11] = soundPool.load(con, R.raw.matching_combo_4,1);
            soundIds[12] = soundPool.load(con, R.raw.matching_combo_5,1);
            soundIds[13] = soundPool.load(con, R.raw.matching_combo_6,1);
            soundIds[14] = soundPool.load(con, R.raw.matching_combo_7,1);

            soundIds[15] = soundPool.load(con, R.raw.matching_combo_8,1);
            soundIds[16] = soundPool.load(con, R.raw.matching_combo_9,1);
            soundIds[17] = soundPool.load(con, R.raw.matching_combo_10,1);
            soundIds[18] = soundPool.load(con, R.raw.matching_combo_11,1);
            soundIds[19] = soundPool.load(con, R.raw.matching_combo_12,1);
            soundIds[20] = soundPool.load(con, R.raw.restore_alert,1);

            soundIds[21] = soundPool.load(con, R.raw.scheme_complete,1);
            soundIds[22] = soundPool.load(con, R.raw.select,1);
            soundIds[23] = soundPool.load(con, R.raw.shuffle,1);
            soundIds[24] = soundPool.load(con, R.raw.start,1);
            soundIds[25] = soundPool.load(con, R.raw.wrong,1);

        }
    }

    static void playSound(Context con, String soundName){
        InitSound(con);
        if (soundPool == null) return;
        int id =0;
        // Each name maps to the index its file was loaded at, so "coin" gives 2. A name that is
        // not listed leaves id at 0, which plays already_sound.
        switch (soundName){
            case "already_sound": id = 0; break;
            case "button_click": id = 1; break;
            case "coin": id = 2; break;
            case "correct_sound": id = 3; break;
            case "dialog": id = 4; break;

            case "error_sound": id = 5; break;
            case "finish": id = 6; break;
            case "level_completed": id = 7; break;
            case "matching_combo_1": id = 8; break;
            case "matching_combo_2": id = 9; break;

            case "matching_combo_3": id = 10; break;
            case "matching_combo_4": id = 11; break;
            case "matching_combo_5": id = 12; break;
            case "matching_combo_6": id = 13; break;
            case "matching_combo_7": id = 14; break;

            case "matching_combo_8": id = 15; break;
            case "matching_combo_9": id = 16; break;
            case "matching_combo_10": id = 17; break;
            case "matching_combo_11": id = 18; break;
            case "matching_combo_12": id = 19; break;
            case "restore_alert": id = 20; break;

            case "scheme_complete": id = 21; break;
            case "select": id = 22; break;
            case "shuffle": id = 23; break;
            case "start": id = 24; break;
            case "wrong": id = 25; break;
        }
        // Plays at full volume on both channels, with priority 1, no looping (0) and normal rate
        // (1).
        soundPool.play(soundIds[id], 1, 1, 1, 0, 1);
    }

    public final void cleanUpIfEnd() {
        // Setting soundPool to null after release lets the next InitSound call build and load a
        // fresh pool.
        soundIds = null;
        soundPool.release();
        soundPool = null;
    }


}
