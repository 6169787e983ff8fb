/*
 * SQLiteOpenHelper configured per instance: onCreate runs the supplied create statement when the
 * database file is new, and onUpgrade passes version changes to an optional DbUpgradeListener.
 */
package app.video;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库版本管理类
 */
public class UpgradeDbHelper extends SQLiteOpenHelper {

    protected String dbName;
    protected String tableName;
    protected String createSql;
    private final DbUpgradeListener upgradeListener;

    public UpgradeDbHelper(Context context, String dbName, String tableName, String createSql, int version, DbUpgradeListener listener) {
        super(context, dbName, null, version);

        this.dbName = dbName;
        this.tableName = tableName;
        this.createSql = createSql;
        upgradeListener = listener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created; an existing file at an older version goes
        // through onUpgrade instead.
        db.execSQL(createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without a listener, a version change alters nothing in the schema.
        if(null != upgradeListener) {
            upgradeListener.onUpgrade(db, oldVersion, newVersion);
        }
    }

}
