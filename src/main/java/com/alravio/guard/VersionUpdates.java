/*
 * Reads the running app's own version name and version code from the PackageManager into a
 * Versions object. Callers reach it through one lazily created instance from getIntance.
 */
package com.alravio.guard;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alravio.guard.entity.Versions;

public class VersionUpdates {
    private static VersionUpdates mVersionUpdate = null;
    /**
     * 操作系统类型
     */
    public final String OSType = "1";

    // private constructor suppresses
    private VersionUpdates() {
    }


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static VersionUpdates getIntance() {
        if (mVersionUpdate == null) {
            mVersionUpdate = new VersionUpdates();
        }
        return mVersionUpdate;
    }

    /**
     * 获取当前客户端的版本信息
     *
     * @param context
     * @return
     */
    public Versions getVersion(Context context) {
        // If the package lookup fails, the Versions object is returned with no name or code set
        // instead of throwing.
        Versions version = new Versions();

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version.setVersionName(packInfo.versionName);
            Log.e("dev_a", "cur woshouhu versionName: " + version);
            version.setVersionCode(packInfo.versionCode);
            Log.e("dev_a", "cur woshouhu versionCode: " + version);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("dev_a", "cur woshouhu version: " + e.toString());
        }
        return version;
    }

}
