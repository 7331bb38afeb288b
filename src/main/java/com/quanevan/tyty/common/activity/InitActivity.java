/*
 * Passes its layout, logo and mp3 arguments unchanged to SplashActivityBase.
 */
package com.quanevan.tyty.common.activity;

public class InitActivity extends SplashActivityBase
{
    public InitActivity(int layoutId, int logo, int mp3)
    {
        super(layoutId, logo, mp3);
    }
}
