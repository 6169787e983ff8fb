/*
 * Hardens process startup for Application subclasses. On API 28 and above, attachBaseContext first
 * uses reflection to mark the hidden-API warning as already shown. It then kills the process if
 * resources cannot be obtained, loads AsyncTask, touches InputManager and creates a marker file.
 * onCreate creates the legacy WebView database. On API 21 and below, openOrCreateDatabase renames
 * webview.db per process. Each step catches and logs its own failures, so startup carries on when
 * one of them fails.
 */
package com.cj.video.base.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Process;

import com.dalvavex.utils.AppContextProvider;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.ProcessUtils;
import com.dalvavex.utils.ReflectUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class FixedApplication extends Application {

    private static final String TAG = "FixedApplication";

    /**
     * Creates files/sl/a in the app's private files directory if it is missing. The parent
     * directories are made first, because createNewFile fails when the directory does not exist.
     */
    private void ensureMarkerFile() {
        try {
            File flagFile = new File(getFilesDir().getAbsolutePath() + "/sl/a");
            if (!flagFile.exists()) {
                flagFile.getParentFile().mkdirs();
                flagFile.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getApplicationContext() {
        // If super returns null, callers get this Application instead, so they never receive a
        // null context from here.
        Context context = super.getApplicationContext();
        return context == null ? this : context;
    }

    // 通过反射从 mPackageInfo 取得 Resources
    private Resources loadResourcesReflectively() throws Exception {
        // Reads ContextImpl.mPackageInfo from the base context and asks that object for its
        // Resources. Before API 26 getResources takes the ActivityThread, which is read from the
        // static sCurrentActivityThread field. From API 26 on, getResources takes no arguments.
        Object loadedApk = ReflectUtils.getFieldValue(
                getBaseContext(), Class.forName("android.app.ContextImpl"), "mPackageInfo");
        Resources resources;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = ReflectUtils.getStaticFieldValue(activityThreadClass, "sCurrentActivityThread");
            resources = (Resources) ReflectUtils.invokeMethod(loadedApk, "getResources",
                    new Class[]{activityThreadClass}, activityThread);
        } else {
            resources = (Resources) ReflectUtils.invokeMethod(loadedApk, "getResources", null);
        }
        return resources;
    }

    protected void checkInputDevice() {
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                // Gets the InputManager singleton through a reflective static getInstance call,
                // then makes one query so it is set up during startup. The returned device is
                // discarded.
                InputManager instance = (InputManager) AppContextProvider.invokeStatic(
                        InputManager.class.getName(), "getInstance", new Class[0], new Object[0]);
                instance.getInputDevice(-1);
            } catch (Throwable e) {
                LogUtils.error(TAG, "", e);
            }
        }
    }

    protected void checkAppReplacing() {
        try {
            // The check short-circuits: if getResources() is already null, the reflective lookup
            // is skipped. If either source yields null, the process kills itself.
            if (getResources() == null || loadResourcesReflectively() == null) {
                LogUtils.warn(TAG, "app is replacing...kill");
                Process.killProcess(Process.myPid());
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, "", e);
        }
    }

    protected void preloadAsyncTask() {
        try {
            // Class.forName with one argument also initializes the class, so AsyncTask's static
            // state is created here on the thread running attachBaseContext.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable e) {
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if (Build.VERSION.SDK_INT <= 21) {
            try {
                if ("webview.db".equals(name)) {
                    // Example: in process "pkg:remote" the split gives ["pkg", "remote"], so the
                    // file becomes "remote_webview.db". The main process has no colon, so the
                    // split has length 1 and the name is kept.
                    String[] split = ProcessUtils.getCurrentProcessName().split(":");
                    if (split.length > 1 && !split[1].equals("")) {
                        name = split[1] + "_" + name;
                    }
                }
            } catch (Throwable e) {
                LogUtils.error(TAG, "", e);
            }
        }
        try {
            return super.openOrCreateDatabase(name, mode, factory);
        } catch (Throwable e) {
            LogUtils.error(TAG, "", e);
            // Returns null instead of throwing, so callers of this override must handle a null
            // database.
            return null;
        }

    }

    // 创建 WebView DB 文件
    public void initWebViewDb() {
        if (Build.VERSION.SDK_INT <= 21) {
            try {
                // WebViewDatabaseClassic exists only on older releases. Its static
                // getInstance(Context) is invoked to create the database. If the class is missing,
                // the exception is logged.
                Method getInstance = Class.forName("android.webkit.WebViewDatabaseClassic").getDeclaredMethod("getInstance", Context.class);
                getInstance.setAccessible(true);
                getInstance.invoke(null, this);
            } catch (Throwable e) {
                LogUtils.error(TAG, "", e);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // P is API 28, where the hidden-API checks apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bypassHiddenApi();
        }
        // kill the process when resources are missing while the app is replaced
        checkAppReplacing();
        // preload `AsyncTask`
        preloadAsyncTask();
        // touch the input manager
        checkInputDevice();
        // create an empty flag file
        ensureMarkerFile();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init webview db
        initWebViewDb();
    }

    private void bypassHiddenApi() {
        try {
            // Only resolves the constructor and makes it accessible; no instance is created.
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> mPackage = clazz.getDeclaredConstructor(String.class);
            mPackage.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果创建Activity弹出隐藏Api提示弹窗，这边也需要处理
        try {
            // This step has its own try block, so a failure in the step above does not skip it. It
            // fetches the current ActivityThread and sets its mHiddenApiWarningShown flag to true.
            Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod =
                    activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Field mHiddenApiWarningShown =
                    activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
