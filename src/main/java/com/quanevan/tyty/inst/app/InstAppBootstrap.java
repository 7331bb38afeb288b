/*
 * Sets up the application's shared state at start-up and registers its screen classes. init builds
 * the config objects read from bundled assets, the guide manager and the saved kids settings, then
 * installs the crash handler as the default handler for uncaught exceptions. It passes the
 * institution values and the channel to AppGlobals and switches AppFlags on or off by mode. In the
 * main process only, it copies the bundled institution code and group into the saved settings,
 * creates the root directory and builds the media manager. execute fills AppGlobals.sessionHelper
 * with the activity classes and starters, reading the user's homepage flag from
 * AppGlobals.appState.
 */
package com.quanevan.tyty.inst.app;

import android.content.Context;

import com.quanevan.AppFlags;
import com.quanevan.common.app.AppContext;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.app.Callback;
import com.quanevan.tyty.common.tools.CrashHandler;
import com.quanevan.tyty.inst.activity.MainActivityOld;
import com.quanevan.tyty.inst.activity.RegistWithRedcodeActivity;
import com.quanevan.inst.kids.activity.UserLoginRegistActivity;
import com.quanevan.tyty.inst.activity.main.MainActivity;
import com.quanevan.tyty.inst.activity.starter.AchievementStarter;
import com.quanevan.tyty.inst.activity.starter.CalculatorStarter;
import com.quanevan.tyty.inst.activity.starter.ShareClassStarter;
import com.quanevan.tyty.inst.activity.starter.ShareUserStarter;
import com.quanevan.tyty.inst.ui.common.tools.guide.GuidePackageManager;
import com.quanevan.tyty.inst.ui.start.SignupActivityOL;

import java.io.File;

public class InstAppBootstrap implements Callback {
    /**
     * These static fields are assigned by init and read from elsewhere through the class; they are
     * null until init runs.
     */
    public static InstPromptConfig promptConfig;
    public static InstConfig instConfig;
    public static GuidePackageManager toolsHelper;

    public static InstKidsSetting kidsSetting;
    /**
     * Created only in the main process, so it stays null in any other process.
     */
    public static InstMediaManager mediaHelper;

    public static void init(Context context, String pageName, String channel) {
        instConfig = new InstConfig();
        promptConfig = new InstPromptConfig();
        toolsHelper = new GuidePackageManager(context);

        kidsSetting = new InstKidsSetting(context);
        // The handler is given the context, page name and logger before it becomes the default
        // uncaught exception handler on the next line.
        CrashHandler.init(context, pageName, AppContext.instance.aliLogger);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

        // Reads instConfig, so instConfig has to be built first, as it is above.
        AppGlobals.setup(context, pageName, instConfig.institutionCode, instConfig.institutionGroup, channel);
        AppFlags.setEnabled(AppGlobals.isModeCode17());

        if (AppGlobals.appState.mainProcess) {
            File rootDir = new File(AppGlobals.runtimeConfig.rootDirPath);
            String currentInstitutionCode = kidsSetting.institutionCode != null ? kidsSetting.institutionCode : "";
            // A null is turned into an empty string, so the saved setting never holds null.
            String nextInstitutionCode = instConfig.institutionCode != null ? instConfig.institutionCode : "";
            String currentInstitutionGroup = kidsSetting.institutionGroup != null ? kidsSetting.institutionGroup : "";
            String nextInstitutionGroup = instConfig.institutionGroup != null ? instConfig.institutionGroup : "";

            // On every start of the main process the bundled values overwrite the saved ones, and
            // save persists them.
            kidsSetting.institutionCode = nextInstitutionCode;
            kidsSetting.institutionGroup = nextInstitutionGroup;
            kidsSetting.save();
            // mkdirs also creates missing parent directories and does nothing when the directory
            // already exists; its result is not checked.
            rootDir.mkdirs();
            mediaHelper = new InstMediaManager();
            mediaHelper.initMedia(context);
        }
    }

    @Override
    public void execute() {
        // Picks the homepage activity from the user's config flag.
        AppGlobals.sessionHelper.mainActivity = AppGlobals.appState.userConfig.useNewHomepage ? MainActivity.class : MainActivityOld.class;
        AppGlobals.sessionHelper.achievementStarter = new AchievementStarter();
        AppGlobals.sessionHelper.shareClassStarter = new ShareClassStarter();
        AppGlobals.sessionHelper.shareUserStarter = new ShareUserStarter();
        AppGlobals.sessionHelper.calculatorStarter = new CalculatorStarter();
        AppGlobals.sessionHelper.loginActivity = UserLoginRegistActivity.class;
        AppGlobals.sessionHelper.registActivity = RegistWithRedcodeActivity.class;
        AppGlobals.sessionHelper.signupActivity = SignupActivityOL.class;
    }
}
