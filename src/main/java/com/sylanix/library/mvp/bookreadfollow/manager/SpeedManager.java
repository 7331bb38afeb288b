/*
 * Holds the process-wide audio playback speed in one lazily created instance; setSpeed broadcasts
 * each new value to registered Observers, and the enabled flag records whether playback should
 * restart after a speed change.
 */
package com.sylanix.library.mvp.bookreadfollow.manager;

import android.os.Build;

import java.util.Observable;

public class SpeedManager extends Observable {
    private static SpeedManager instance = null;
    private volatile float speed = 1.0f;//当前播放速度
    private boolean enabled = false;
    private SpeedManager() {}

    public static SpeedManager getInstance(){
        if(instance == null){
            synchronized (SpeedManager.class){
                if (instance == null){
                    instance = new SpeedManager();
                }
            }
        }
        return instance;
    }

    /**
     * 版本号23及以上才能设置音频播放速度
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return this.enabled;
    }

    public float getSpeed(){
        return this.speed;
    }

    /**
     * Equal values return early, so observers hear only real changes; setting 1.0 while already at
     * 1.0 does nothing.
     */
    public synchronized void setSpeed(float speed){
        if (speed == this.speed){
            return;
        }
        this.speed = speed;
        setChanged();
        notifyObservers(speed);
    }

    /**
     * Unlike setSpeed, this writes the field directly and notifies no observers.
     */
    public void resetSpeed(){
        speed = 1.0f;
    }

    /**
     * Observers are dropped before the instance is cleared, so the next getInstance builds a fresh
     * one at speed 1.0 with no listeners.
     */
    public static void release(){
        SpeedManager speedManager = instance;
        if (speedManager != null){
            speedManager.deleteObservers();
        }
        instance = null;
    }

}
