package app.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.dalvavex.utils.AppContext;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Content resolver calls made from plug-in code. The context given is the plug-in's; without one
 * (the plug-in runs as the application) the application's resolver is used.
 */
public class MediaStoreHelper {

    public static Uri insert(Context context, Uri uri, ContentValues values) {
        return resolver(context).insert(uri, values);
    }

    public static int update(Context context, Uri uri, ContentValues values, String where, String[] selectionArgs) {
        return resolver(context).update(uri, values, where, selectionArgs);
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return resolver(context).query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static OutputStream openOutputStream(Context context, Uri uri) throws FileNotFoundException {
        return resolver(context).openOutputStream(uri);
    }

    public static void registerContentObserver(Context context, Uri uri, boolean notifyForDescendants,
                                               ContentObserver observer) {
        resolver(context).registerContentObserver(uri, notifyForDescendants, observer);
    }

    private static ContentResolver resolver(Context context) {
        return (context != null ? context : AppContext.getContext()).getContentResolver();
    }
}
