package com.oblalio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.oblalio.core.db.DbHelper;
import com.oblalio.core.db.DbManager;
import com.oblalio.core.handler.CrashHandler;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The app's own start: Robolectric creates the manifest's UnionApplication for each test, as the platform does. */
@RunWith(RobolectricTestRunner.class)
public class UnionApplicationTest {

  @Test
  public void appStartLoadsNativeLibraryOpensDatabaseAndStartsCrashReports() throws Exception {
    UnionApplication application = (UnionApplication) RuntimeEnvironment.getApplication();
    assertSame(application, UnionApplication.getContext());
    // attachBaseContext loaded the native stand-in (built by the pom into the java.library.path) into the process
    assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains("libmsaoaidsec.so"));
    // UnionApplication installs CrashHandler as the process-wide handler for uncaught exceptions.
    assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    assertSame(application, CrashReport.getContext());
    // The DbManager of an earlier test in this JVM lives on: clear it and start again to see this app's database
    Field instance = DbManager.class.getDeclaredField("sInstance");
    instance.setAccessible(true);
    // Clears the static singleton, so the next getInstance builds a DbManager on this application.
    instance.set(null, null);
    // Runs onCreate again by hand, after the reset, so the database is set up for this app.
    application.onCreate();
    assertEquals(application.getDatabasePath(DbHelper.DB_NAME).getPath(),
        DbManager.getInstance().openDatabase().getPath());
    // Closes the database opened for the check.
    DbManager.getInstance().closeDatabase();
  }
}
