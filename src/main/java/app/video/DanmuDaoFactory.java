/*
 * Hands out one shared DanmuInfoStore, creating a DanmuDao from the first non-null helper it is
 * given.
 */
package app.video;

import android.database.sqlite.SQLiteOpenHelper;

public class DanmuDaoFactory {

    private static class SingletonHolder {
        public static DanmuDaoFactory INSTANCE = new DanmuDaoFactory();
    }

    public static DanmuDaoFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private DanmuInfoStore dao;

    /**
     * Returns null for a null helper. After the first DAO exists, later helpers are ignored and
     * the cached DAO is returned.
     */
    public DanmuInfoStore getDao(SQLiteOpenHelper dbHelper) {
        if (null == dbHelper) {
            return null;
        }
        if (dao == null) {
            dao = new DanmuDao(dbHelper);
        }
        return dao;
    }
}
