package com.quanevan.tyty.common.tools;

/**
 * Told by SettingsLoader when the app goes to the background (onStepStart) and when it comes back
 * to the foreground (onStepEnd).
 */
public interface TutorialStepListener {

    void onStepStart();

    void onStepEnd();
}
