/*
 * A SQLiteOpenHelper whose file name and schema version come from ManifestUtil, and whose create
 * and upgrade steps are delegated to DbManager. getDB opens the writable database on its first
 * call and returns that same instance afterwards. It is synchronized, so concurrent first calls
 * open the database once.
 */
package cn.briletia.common.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.briletia.common.orm.utils.ManifestUtil;

public class MartinDb extends SQLiteOpenHelper {
    private SQLiteDatabase sqLiteDatabase;
    private final DbManager dbManager;

    public MartinDb(Context context) {
        super(context,
                ManifestUtil.getDatabaseName(context),
                null,
                ManifestUtil.getDatabaseVersion(context));
        dbManager = new DbManager(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("martin_orm", "onCreate");
        dbManager.createDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dbManager.doUpgrade(db, oldVersion, newVersion);
    }

    public synchronized SQLiteDatabase getDB() {
        if (sqLiteDatabase == null) {
            sqLiteDatabase = getWritableDatabase();
        }
        return sqLiteDatabase;
    }
}
