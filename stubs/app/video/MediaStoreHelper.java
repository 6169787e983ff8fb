package app.video;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dalvavex.utils.AppContext;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Stand-in for the plug-in framework's provider client (the framework is not rebuilt): it reaches
 * content providers for a plug-in through the host. No host loads the plug-in here, so the plug-in
 * context the callers pass is null and the application's own content resolver does the work.
 */
public class MediaStoreHelper {

    private static Context resolve(Context pluginContext) {
        return pluginContext != null ? pluginContext : AppContext.getContext();
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return resolve(context).getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static Uri insert(Context context, Uri uri, ContentValues values) {
        return resolve(context).getContentResolver().insert(uri, values);
    }

    public static int update(Context context, Uri uri, ContentValues values, String where, String[] selectionArgs) {
        return resolve(context).getContentResolver().update(uri, values, where, selectionArgs);
    }

    public static OutputStream openOutputStream(Context context, Uri uri) throws FileNotFoundException {
        return resolve(context).getContentResolver().openOutputStream(uri);
    }

    public static void registerContentObserver(Context context, Uri uri, boolean notifyForDescendants,
                                               ContentObserver observer) {
        resolve(context).getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
    }
}
