/*
 * Serves cross-process preference reads and writes for clients that put the preferences file name
 * and the operation in the URI path. query opens that file in this process, turns the answer into
 * a Serializable value and returns it in the extras of an empty cursor. update collects every key
 * it clears or writes, then commits or applies, then broadcasts that list on an action built from
 * the authority and the file name. Both methods read selectionArgs[1], so callers must always pass
 * at least two arguments.
 */
package com.syravel.video.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The provider {@link MultiProcessSharedPreferences} calls, at content://authority/prefName/method.
 * It keeps the values in its own process's SharedPreferences of that name, answers a read in the
 * cursor extras under EXTRA_VALUE (nothing when the key is absent, so the caller's default applies)
 * and broadcasts the keys a write changed.
 */
public class MultiProcessSharedPreferencesProvider extends ContentProvider implements ProviderConstants {

    @Override
    public boolean onCreate() {
        // Returning true only marks the provider as loaded; each call opens its preferences file
        // when it arrives.
        return true;
    }

    private SharedPreferences prefs(Uri uri) {
        return getContext().getSharedPreferences(uri.getPathSegments().get(0), Context.MODE_PRIVATE);
    }

    /** selectionArgs: version, key, default value */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SharedPreferences prefs = prefs(uri);
        // This is read even for the operations that ignore the key, so a selectionArgs shorter
        // than two throws here.
        String key = selectionArgs[1];
        Object value;
        // The second path segment picks the operation; any name not matched below falls to the
        // default single-key read.
        switch (uri.getPathSegments().get(1)) {
            case METHOD_GET_ALL:
                // Put in a HashMap so that the value stored in the Bundle is a Serializable type.
                value = new HashMap<>(prefs.getAll());
                break;
            case METHOD_CONTAINS:
                value = prefs.contains(key);
                break;
            case METHOD_REGISTER_LISTENER:
            case METHOD_UNREGISTER_LISTENER:
                // Registering or unregistering a listener stores nothing here; the answer true
                // only confirms the call.
                value = true;
                break;
            default:
                // Reading through getAll returns the stored object whatever its type, so one
                // branch serves every typed getter and the caller casts the result.
                value = prefs.getAll().get(key);
                if (value instanceof Set) {
                    // A stored set is put in a HashSet for the same reason, so that the extras
                    // hold a Serializable set.
                    value = new HashSet<>((Set<?>) value);
                }
        }
        final Bundle extras = new Bundle();
        if (value != null) {
            extras.putSerializable(EXTRA_VALUE, (Serializable) value);
        }
        // The cursor has no rows; the answer travels only in the extras, which this override
        // returns.
        return new MatrixCursor(new String[]{EXTRA_VALUE}) {
            @Override
            public Bundle getExtras() {
                return extras;
            }
        };
    }

    /** selectionArgs: version, clear; a null value removes its key. Answers the number of keys written. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences prefs = prefs(uri);
        SharedPreferences.Editor editor = prefs.edit();
        ArrayList<String> changed = new ArrayList<>();
        // With the clear flag "true", every existing key counts as changed; SharedPreferences runs
        // clear before the puts, so values written in this same call survive it.
        if (Boolean.parseBoolean(selectionArgs[1])) {
            changed.addAll(prefs.getAll().keySet());
            editor.clear();
        }
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, String.valueOf(value));
            }
            // A key that is both cleared and written is listed once: clearing keys a and b, then
            // writing b, gives [a, b] and a return of 2.
            if (!changed.contains(key)) {
                changed.add(key);
            }
        }
        // commit writes synchronously and reports failure, in which case nothing is broadcast and
        // 0 is returned; apply writes in the background and is counted as a success.
        if (METHOD_COMMIT.equals(uri.getPathSegments().get(1))) {
            if (!editor.commit()) {
                return 0;
            }
        } else {
            editor.apply();
        }
        // Nothing is broadcast when no key changed, for example a clear on an empty file with no
        // values.
        if (!changed.isEmpty()) {
            String name = uri.getPathSegments().get(0);
            Intent intent = new Intent(AuthorityBuilder.buildAuthority(uri.getAuthority(), name));
            intent.putExtra(EXTRA_NAME, name);
            intent.putExtra(EXTRA_VALUE, changed);
            getContext().sendBroadcast(intent);
        }
        // The count of distinct keys cleared or written.
        return changed.size();
    }

    @Override
    public String getType(Uri uri) {
        // Only query and update do any work; type lookup, insert and delete answer null or 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
