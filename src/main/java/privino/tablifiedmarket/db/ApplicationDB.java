/*
 * Keeps a SQLite database with one table of two TEXT columns, an id and a JSON string per row;
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version is below
 * DATABASE_VERSION.
 */
package privino.tablifiedmarket.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites database: one table holding each app's app_id and its JSON text.
 */
public class ApplicationDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tablified_market.db";
    /**
     * Raising this makes onUpgrade run, which drops the table with every stored row and then
     * recreates it empty.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "favorites";
    public static final String PACKAGE_NAME = "package_name";
    public static final String JDATA = "jdata";

    public ApplicationDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + PACKAGE_NAME + " TEXT, " + JDATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
