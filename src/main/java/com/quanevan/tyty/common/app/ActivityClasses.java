package com.quanevan.tyty.common.app;

import com.quanevan.tyty.common.ui.activitystarter.ActivityLauncher;
import com.quanevan.tyty.common.ui.activitystarter.BookShareStarter;
import com.quanevan.tyty.common.ui.activitystarter.CrownStarter;
import com.quanevan.tyty.common.ui.activitystarter.ShareStarter;

/**
 * A plain holder pairing four activity classes with four starters by rank. Nothing here sets them,
 * so any of them may be null.
 */
public class ActivityClasses {
    public Class<?> primaryClass;
    public Class<?> secondaryClass;
    public Class<?> tertiaryClass;
    public Class<?> quaternaryClass;

    public CrownStarter primaryStarter;
    public ShareStarter secondaryStarter;
    public BookShareStarter tertiaryStarter;
    public ActivityLauncher quaternaryStarter;
}
