/*
 * Plays the app's short UI and feedback sounds from two SoundPools owned by one process-wide
 * instance. Click-type sounds go to the system stream, and answer and live effects go to the music
 * stream. Both pools are preloaded in the constructor. Most play methods use one 0-or-1 value as
 * both left and right volume, so turning sound off plays them silently rather than skipping them.
 */
package com.quanevan.tyty.common.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppGlobals;

public class SoundEffectPlayer {
    /**
     * Created on the first getInstance call and reused afterwards; later calls ignore their
     * context argument.
     */
    private static SoundEffectPlayer instance;

    /**
     * Used directly as playback volume. setSoundEnabled keeps it at 0 or 1.
     */
    private int soundEnabled = 1;

    private SoundPool clickPool;
    private SoundPool effectPool;

    public int clickSoundId;
    public int bellSoundId;
    public int tickSoundId;
    public int tockSoundId;
    public int answerSuccessSoundId;
    public int answerFailSoundId;
    public int wordReadSoundId;
    public int matchedSoundId;
    public int liveFlowerSoundId;
    public int liveAnswerFailSoundId;

    public static SoundEffectPlayer getInstance(Context applicationContext){
        if(instance==null){
            // Only the application context is used for loading, and it is not kept after the
            // constructor.
            instance=new SoundEffectPlayer(applicationContext.getApplicationContext());
        }
        return instance;
    }

    private SoundEffectPlayer(Context context){
        // Each pool plays at most two sounds at once. A further play makes SoundPool stop one of
        // the running streams.
        clickPool=new SoundPool(2,AudioManager.STREAM_SYSTEM,0);
        effectPool=new SoundPool(2,AudioManager.STREAM_MUSIC,0);

        // Reads the saved click-sound setting once. AppGlobals.kidsSetting must be set before the
        // first getInstance call, or this throws.
        soundEnabled = AppGlobals.kidsSetting.click_voice?1:0;

        // load returns an id at once while decoding continues in the background, so a play issued
        // right after startup may make no sound.
        clickSoundId = clickPool.load(context, R.raw.djyx, 1);
        bellSoundId=clickPool.load(context, R.raw.sxx, 1);
        tickSoundId=clickPool.load(context, R.raw.tick, 1);
        tockSoundId=clickPool.load(context, R.raw.tock, 1);

        answerSuccessSoundId=effectPool.load(context, R.raw.answer_success, 1);
        answerFailSoundId=effectPool.load(context, R.raw.answer_fail, 1);
        wordReadSoundId = effectPool.load(context, R.raw.wordread_success, 1);
        matchedSoundId = effectPool.load(context, R.raw.successful_matched, 1);
        liveFlowerSoundId = effectPool.load(context, R.raw.live_flower, 1);
        liveAnswerFailSoundId = effectPool.load(context, R.raw.live_answer_fail, 1);
    }

    public void playClick(){
        synchronized (this){
            // The arguments after the id are left and right volume, priority 0, no loop and normal
            // rate.
            clickPool.play(clickSoundId,soundEnabled,soundEnabled,0,0,1);
        }
    }

    public void playAnswerSuccess(){
        synchronized (this){
            effectPool.play(answerSuccessSoundId, soundEnabled,soundEnabled,0,0,1);
        }
    }

    public void playAnswerFail(){
        synchronized (this){
            effectPool.play(answerFailSoundId, soundEnabled,soundEnabled,0,0,1);
        }
    }

    public void playWordReadSuccess(){
        synchronized (this){
            effectPool.play(wordReadSoundId, soundEnabled,soundEnabled,0,0,1);
        }
    }

    public void playMatched(){
        synchronized (this){
            effectPool.play(matchedSoundId, soundEnabled,soundEnabled,0,0,1);
        }
    }

    public void playBell(){
        clickPool.play(bellSoundId, soundEnabled,soundEnabled,0,0,1);
    }

    public void playLiveFlower(){
        // Uses a fixed volume of 1, so this sound, like the one below, plays even when
        // soundEnabled is 0.
        effectPool.play(liveFlowerSoundId, 1,1,0,0,1);
    }

    public void playLiveAnswerFail(){
        effectPool.play(liveAnswerFailSoundId, 1,1,0,0,1);
    }

    /**
     * Any non-zero value turns sound on. For example, 5 stores 1, which keeps the volume inside
     * SoundPool's 0 to 1 range.
     */
    public void setSoundEnabled(int enabled){
        if(enabled!=0){
            this.soundEnabled=1;
        }else {
            this.soundEnabled=0;
        }
    }

    public int isSoundEnabled(){
        return this.soundEnabled;
    }
}
