package com.quanevan.tyty.common.app;

import com.quanevan.tyty.common.ui.activitystarter.ActivityLauncher;
import com.quanevan.tyty.common.ui.activitystarter.BookShareStarter;
import com.quanevan.tyty.common.ui.activitystarter.CrownStarter;
import com.quanevan.tyty.common.ui.activitystarter.ShareStarter;

/**
 * The app's screens and starters, set by the app's bootstrap (execute); a starter left unset is null.
 */
public class ActivityClasses {
    public Class<?> mainActivity;
    /** The main screen for landscape sessions; null when the app has none. */
    public Class<?> landscapeMainActivity;
    public Class<?> loginActivity;
    public Class<?> registActivity;
    public Class<?> signupActivity;

    public CrownStarter achievementStarter;
    public ShareStarter shareClassStarter;
    public BookShareStarter shareUserStarter;
    public ActivityLauncher calculatorStarter;
}
