/*
 * Sets up process-wide state when the app starts. attachBaseContext loads a native library before
 * the base context is attached. onCreate then stores the application context for static access,
 * hands a DbHelper to DbManager, installs CrashHandler and starts crash reporting with a 30-second
 * report delay.
 */
package com.oblalio.core;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.oblalio.core.db.DbHelper;
import com.oblalio.core.db.DbManager;
import com.oblalio.core.handler.CrashHandler;

public class UnionApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        DbHelper helper = new DbHelper(sContext);
        DbManager.initializeInstance(helper);
        //初始化BUgly
        CrashHandler.getInstance().init(this);
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppReportDelay(30000);
        CrashReport.initCrashReport(getApplicationContext(), strategy);
    }

    @Override
    protected void attachBaseContext(Context base) {
        System.loadLibrary("msaoaidsec");
        super.attachBaseContext(base);
    }
}
