/*
 * Reads the installed package's version name and the app_name string resource once, at
 * construction, and builds a version string from them on request. AppEnvironment.initialize passes
 * AppConfigProps.packageOrder to formatVersion to create appVersion.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quanevan.tyty.common.R;

public class AppVersionInfo {

    private String appName;
    private String versionName = "";	//版本号

    private Context context;

    PackageManager packageManager;
    private String packageName;

    public AppVersionInfo( Context context ){
        this.context = context;

        packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();

        // If the package lookup fails, the stack trace is printed and versionName keeps its
        // initial empty value, so construction still finishes.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            this.versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        this.appName = context.getResources().getString(R.string.app_name);
    }

    public String formatVersion(int packageOrder) {
        //1.0.0
        if( packageOrder == 0) {
            return versionName;
        }else {
            //1.0.0.1
            return String.format("%s.%d", versionName, packageOrder);
        }
    }

}
