/*
 * Starts the app by creating one shared DefaultAppHandler over the Application context and by
 * working out the build flavor from the package's versionName. Both are kept in static fields that
 * other classes read through the static getters, so they only hold their final values after
 * onCreate has run.
 */
package com.obranex.defaultapps;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obranex.defaultapps.utility.DefaultAppHandler;

public class DefaultAppsApplication extends Application{

    private static DefaultAppHandler defaultAppHandler;
    private static boolean isProBuild = true;

    @Override
    public void onCreate() {
        super.onCreate();
        defaultAppHandler = new DefaultAppHandler(this);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A versionName that contains "free" marks a free build. If the package lookup throws,
            // the flag keeps its default of true.
            if(packageInfo.versionName.contains("free"))
                isProBuild = false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static DefaultAppHandler getDefaultAppHandler(){
        return defaultAppHandler;
    }

    public static boolean isProBuild(){
        return isProBuild;
    }

}
