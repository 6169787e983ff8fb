/*
 * Implements SharedPreferences by forwarding every read, write and listener registration to a
 * content provider addressed by authority and preference name, so that several processes see one
 * store. Each read builds a URI for its method and queries with version, key and default. The
 * value is taken from the cursor extras, falling back to the default. Writes collect in EditorImpl
 * and go out as a single update. Listener registration asks the provider first, then registers one
 * broadcast receiver that fans change notifications out to weakly held listeners. Any call throws
 * MultiProcessSharedPreferenceException in safe mode or when the provider cannot be reached.
 */
package com.syravel.video.setting;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/***
 * Inter process SharedPreferences based on a {@link android.content.ContentProvider}.
 *
 */
public class MultiProcessSharedPreferences implements SharedPreferences, ProviderConstants {

    /**
     * Only controls whether logError prints stack traces.
     */
    private boolean debugEnabled = false;
    /***
     * Placeholder value for the entries of the {@link #listeners weak hash map}.
     */
    private static final Object LOCK_TOKEN = new Object();

    private final Context context;

    /***
     * A flag whether the application process is running in safe mode or not.
     * If it's running in safe mode, {@link #callProvider(String, String, Object) remote calls} throw instead.
     */
    private final boolean safeMode;

    /***
     * The authority which identifies the remote content provider. The name is assumed to be unique in the Android system.
     */
    private final String authorityPkg;

    /***
     * The base content URI built from {@link #authorityPkg}.
     */
    private final Uri baseUri;

    /***
     * Preference name used when creating an instance.
     */
    private final String prefName;

    /**
     * Sent as the first selection argument of every query and update.
     */
    private final int prefVersion;

    /***
     * Special field to track registered listeners in a memory safe manner.
     * Note: Since {@link WeakHashMap} isn't thread-safe simultaneous access must be synchronized externally.
     */
    private WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners;

    /**
     * Created on the first successful registration and unregistered when the last listener is
     * removed.
     */
    private BroadcastReceiver changeReceiver;

    /***
     * Constructor.
     */
    private MultiProcessSharedPreferences(Context context, String authorityPkg, String prefName, int version) {
        this.context = context;
        this.authorityPkg = authorityPkg;
        this.baseUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + this.authorityPkg);
        this.prefName = prefName;
        this.prefVersion = version;
        // Read once; if the package manager throws, safe mode counts as off.
        this.safeMode = isSafeMode2(this.context);
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static SharedPreferences create(Context context, String authorityPkg, String prefName, int version,
                                           boolean debugEnabled) {
        MultiProcessSharedPreferences prefs = new MultiProcessSharedPreferences(context, authorityPkg, prefName, version);
        prefs.setDebugEnabled(debugEnabled);
        return prefs;
    }

    /**
     * Scans the package's declared providers for an exact authority match; null providers or a
     * null authority give false.
     */
    public static boolean hasProvider(PackageInfo packageInfo, String authority) {
        ProviderInfo[] providers = packageInfo.providers;
        if ((providers == null) || (authority == null)) {
            return false;
        }
        for (ProviderInfo providerInfo : providers) {
            String auth = providerInfo.authority;
            if (authority.equals(auth)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSafeMode2(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.isSafeMode();
        } catch (Exception ex) {
            logError(ex);
            return false;
        }
    }

    public void setDebugEnabled(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public Map<String, ?> getAll() throws MultiProcessSharedPreferenceException {
        // A missing answer yields an empty map rather than null.
        Object o = callProvider(METHOD_GET_ALL, null, null);
        if (o == null) {
            return new HashMap<String, Object>();
        }
        return (Map<String, ?>) o;
    }

    @Override
    public String getString(String key, String defValue) throws MultiProcessSharedPreferenceException {
        return (String) callProvider(METHOD_GET_STRING, key, defValue);
    }

    @Override
    public Set<String> getStringSet(String s, Set<String> set)
            throws MultiProcessSharedPreferenceException {
        return (Set<String>) callProvider(METHOD_GET_STRING, s, set);
    }

    @Override
    public int getInt(String key, int defValue) throws MultiProcessSharedPreferenceException {
        // The cast unboxes, so the provider must answer with an Integer; a missing answer falls
        // back to the boxed defValue.
        return (Integer) callProvider(METHOD_GET_INT, key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) throws MultiProcessSharedPreferenceException {
        return (Long) callProvider(METHOD_GET_LONG, key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) throws MultiProcessSharedPreferenceException {
        return (Float) callProvider(METHOD_GET_FLOAT, key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) throws MultiProcessSharedPreferenceException {
        return (Boolean) callProvider(METHOD_GET_BOOLEAN, key, defValue);
    }

    @Override
    public boolean contains(String key) throws MultiProcessSharedPreferenceException {
        // The default false makes a missing answer read as not contained.
        return (Boolean) callProvider(METHOD_CONTAINS, key, false);
    }

    @Override
    public Editor edit() {
        // Each call gives a fresh editor with no pending changes.
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
            throws MultiProcessSharedPreferenceException {
        // The lock guards listeners and changeReceiver against concurrent register and unregister
        // calls.
        synchronized (this) {
            if (listeners == null) {
                listeners = new WeakHashMap<OnSharedPreferenceChangeListener, Object>();
            }
            // The provider is asked first; the listener is kept only when it answers true.
            Boolean result = (Boolean) callProvider(METHOD_REGISTER_LISTENER, null, false);
            if (result != null && result) {
                // Weak keys let a listener be collected without being unregistered; the value is
                // just the shared placeholder.
                listeners.put(listener, LOCK_TOKEN);
                if (changeReceiver == null) {
                    changeReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Broadcasts for other preference names, or without a key list, are
                            // ignored.
                            String preName = getIntentString(intent, EXTRA_NAME);
                            List<String> changedKeys = (List<String>) intent.getSerializableExtra(EXTRA_VALUE);
                            if (!prefName.equals(preName) || changedKeys == null)
                                return;

                            Set<OnSharedPreferenceChangeListener> set;
                            synchronized (MultiProcessSharedPreferences.this) {
                                // A snapshot is taken under the lock, so callbacks run without
                                // holding it and may register or unregister.
                                set = new HashSet<OnSharedPreferenceChangeListener>(listeners.keySet());
                            }
                            // Keys are delivered last to first, each to every listener; keys [a,
                            // b] with two listeners give four callbacks, starting with b.
                            for (int i = changedKeys.size() - 1; i >= 0; i--) {
                                String key = changedKeys.get(i);
                                for (OnSharedPreferenceChangeListener listener : set) {
                                    if (listener != null) {
                                        listener.onSharedPreferenceChanged(MultiProcessSharedPreferences.this, key);
                                    }
                                }
                            }
                        }
                    };
                    // The action is the authority and the pref name joined by an underscore; only
                    // broadcasts from senders holding the package's change permission are
                    // received.
                    context.registerReceiver(changeReceiver, new IntentFilter(AuthorityBuilder.buildAuthority(authorityPkg, prefName)),
                            context.getPackageName() + PERMISSION_CHANGED, null);
                }
            }
        }
    }

    /**
     * Any Throwable from reading the extra gives null.
     */
    public static String getIntentString(Intent intent, String extra) {
        try {
            return intent.getStringExtra(extra);
        } catch (Throwable t) {
        }
        return null;
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener)
            throws MultiProcessSharedPreferenceException {
        synchronized (this) {
            // The provider is told on every call, even for a listener that was never added.
            callProvider(METHOD_UNREGISTER_LISTENER, null, false);
            if (listeners != null) {
                listeners.remove(listener);
                // The receiver goes away with the last listener, so a later register creates a new
                // one.
                if (listeners.isEmpty() && changeReceiver != null) {
                    context.unregisterReceiver(changeReceiver);
                    changeReceiver = null;
                }
            }
        }

    }

    /**
     * ContentValues has no public put for a Set, so its non-public HashMap constructor is called
     * by reflection to wrap the map; any failure is rethrown.
     */
    private ContentValues toContentValues(HashMap<String, Object> map)
            throws MultiProcessSharedPreferenceException {
        try {
            Constructor<ContentValues> constructor = ContentValues.class
                    .getDeclaredConstructor(new Class[]{HashMap.class});
            constructor.setAccessible(true);
            return constructor.newInstance(new Object[]{map});
        } catch (Exception e) {
            logError(e);
            throw new MultiProcessSharedPreferenceException("contentValuesNewInstance", e);
        }
    }

    /***
     * Calls an underlying {@link android.content.ContentProvider content provider's} {@link android.content.ContentResolver#acquireUnstableContentProviderClient(Uri) client}.
     */
    private Object callProvider(String method, String key, Object defValue)
            throws MultiProcessSharedPreferenceException {
        // Safe mode rejects the call before the provider is touched.
        if (safeMode) {
            throw new MultiProcessSharedPreferenceException("in Safe mode");
        }
        ContentProviderClient client = null;
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(Uri.withAppendedPath(baseUri, prefName), method);
        Object result = null;
        try {
            // Arguments are the version, the key and the default as text; version 2, key k and
            // default 5 give {"2", "k", "5"}, and a null default stays null.
            String[] selectionArgs = new String[]{String.valueOf(prefVersion), key,
                    defValue == null ? null : String.valueOf(defValue)};
            // An unstable client lets a provider crash surface here as an exception rather than
            // ending this process.
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                // The value comes back in the cursor's extras under EXTRA_VALUE, not in rows.
                cursor = client.query(uri, null, null, selectionArgs, null);
                if (cursor != null) {
                    Bundle b = cursor.getExtras();
                    if (b != null)
                        result = b.get(EXTRA_VALUE);
                    if (b != null)
                        b.clear();
                }
            } else {
                // Thrown inside the try, so it reaches the caller rewrapped as getValue.
                throw new MultiProcessSharedPreferenceException("client null");
            }
        } catch (Exception e) {
            logError(e);
            throw new MultiProcessSharedPreferenceException("getValue", e);
        } finally {
            // Cursor and client are released on every path, including failures.
            if (cursor != null) {
                cursor.close();
            }
            if (client != null) {
                client.release();
            }
        }
        // A null answer, including a missing cursor, gives back defValue.
        if (result == null) {
            result = defValue;
        }
        return result;
    }

    private void logError(Throwable t) {
        if (debugEnabled) {
            t.printStackTrace();
        }
    }

    /**
     * Collects pending changes and sends them in one provider update; pending values are not
     * cleared after a commit, so committing the same editor again resends them.
     */
    final class EditorImpl implements Editor {

        /**
         * Holds string sets, copied on put so that later changes to the caller's set are not
         * picked up.
         */
        private final Map<String, Object> modified = new HashMap<String, Object>();
        /**
         * Holds scalars and removals.
         */
        private final ContentValues modifiedContent = new ContentValues();
        /**
         * Sent as the second selection argument; once set, it stays true for this editor.
         */
        private boolean clear = false;

        @Override
        public Editor putString(String key, String value) {
            synchronized (this) {
                modifiedContent.put(key, value);
                return this;
            }
        }

        @Override
        public Editor putStringSet(String s, Set<String> set) {
            synchronized (this) {
                modified.put(s, set == null ? null : new HashSet<String>(set));
                return this;
            }
        }

        @Override
        public Editor putInt(String key, int value) {
            synchronized (this) {
                modifiedContent.put(key, value);
                return this;
            }
        }

        @Override
        public Editor putLong(String key, long value) {
            synchronized (this) {
                modifiedContent.put(key, value);
                return this;
            }
        }

        @Override
        public Editor putFloat(String key, float value) {
            synchronized (this) {
                modifiedContent.put(key, value);
                return this;
            }
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            synchronized (this) {
                modifiedContent.put(key, value);
                return this;
            }
        }

        @Override
        public Editor remove(String key) {
            synchronized (this) {
                // A null value marks the key for removal.
                modifiedContent.putNull(key);
                return this;
            }
        }

        @Override
        public Editor clear() {
            synchronized (this) {
                clear = true;
                return this;
            }
        }

        @Override
        public void apply() throws MultiProcessSharedPreferenceException {
            // Runs the same synchronous provider update as commit under the apply method name, and
            // drops the result.
            commitInternal(METHOD_APPLY);
        }

        @Override
        public boolean commit() throws MultiProcessSharedPreferenceException {
            return commitInternal(METHOD_COMMIT);
        }

        private boolean commitInternal(String method) throws MultiProcessSharedPreferenceException {
            if (safeMode) {
                throw new MultiProcessSharedPreferenceException("in Safe mode");
            }
            // Version 2 with clear set gives {"2", "true"}.
            String[] selectionArgs = new String[]{String.valueOf(prefVersion), String.valueOf(clear)};
            ContentProviderClient client = null;
            synchronized (this) {
                Uri uri = Uri.withAppendedPath(
                        Uri.withAppendedPath(baseUri, prefName),
                        method);
                // Set values go in first and scalars are merged over them, so a key put both ways
                // ends with the scalar.
                ContentValues values = (modified.size() > 0 ? toContentValues((HashMap<String, Object>) modified) : new ContentValues());
                values.putAll(modifiedContent);
                int result = 0;
                try {
                    client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                    if (client != null) {
                        // The provider's row count decides the return value; 0 makes commit report
                        // false.
                        result = client.update(uri, values, null, selectionArgs);
                    } else {
                        throw new MultiProcessSharedPreferenceException("client null");
                    }
                } catch (IllegalArgumentException e) {
                    logError(e);
                    throw new MultiProcessSharedPreferenceException("setValue_" + method, e);
                } catch (RuntimeException e) {
                    logError(e);
                    throw new MultiProcessSharedPreferenceException("setValue1_" + method, e);
                } catch (Exception e) {
                    logError(e);
                    throw new MultiProcessSharedPreferenceException("setValue2_" + method, e);
                } finally {
                    if (client != null) {
                        client.release();
                    }
                }
                return result > 0;
            }
        }
    }
}
