/*
 * Callback that UpgradeDbHelper forwards its version changes to.
 */
package app.video;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库升级监听器
 */
public interface DbUpgradeListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
