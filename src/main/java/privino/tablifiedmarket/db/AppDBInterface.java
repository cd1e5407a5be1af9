/*
 * Keeps a table of favourite apps through one shared instance. Each row holds an app's app_id as
 * the package name and its full JSON as text. addToFav, removeFav and isFav match rows on that
 * app_id, and getAllFavorites rebuilds AppInfo objects from the stored JSON. Every method catches
 * its own exceptions, so a failure shows up as false or as a shorter list rather than as an error.
 */
package privino.tablifiedmarket.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONObject;

import privino.tablifiedmarket.model.AppInfo;

public class AppDBInterface {

    private ApplicationDB database;
    private SQLiteDatabase mWriteableDB;
    private SQLiteDatabase mReadableDB;
    private static AppDBInterface mCacheDBInterface;

    private AppDBInterface(Context context) {
        database = new ApplicationDB(context);
        mWriteableDB = database.getWritableDatabase();
        mReadableDB = database.getReadableDatabase();
    }

    /**
     * Created on the first call and reused after that; the context from that first call is the one
     * given to ApplicationDB, and later contexts are ignored.
     */
    public static AppDBInterface getIntance(Context context) {
        if (mCacheDBInterface == null) {
            mCacheDBInterface = new AppDBInterface(context);

        }
        return mCacheDBInterface;
    }

    /**
     * Returns true only when a new row was inserted; a second call for the same app_id finds the
     * existing row and writes nothing.
     */
    public boolean addToFav(AppInfo appInfo) {
        boolean returnValue = false;
        try {
            ContentValues values = new ContentValues();
            values.put(ApplicationDB.PACKAGE_NAME, appInfo.getString(AppInfo.app_id));
            values.put(ApplicationDB.JDATA, appInfo.getData().toString());

            String selection = ApplicationDB.PACKAGE_NAME + "=?";
            String[] selectionArgs = new String[]{appInfo.getString(AppInfo.app_id)};
            Cursor mCursor = mReadableDB.query(ApplicationDB.TABLE_NAME, null, selection, selectionArgs, null, null, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                // if already exist
                mCursor.close();
                returnValue = false;
            } else {
                mCursor.close();
                // else add to db
                mWriteableDB.insert(ApplicationDB.TABLE_NAME, null, values);
                returnValue = true;
            }
            if (!(mCursor == null || mCursor.isClosed())) {
                mCursor.close();
            }
        } catch (Exception exp) {

        }
        return returnValue;
    }

    public boolean removeFav(AppInfo appInfo) {
        boolean returnValue = false;
        try {

            String selection = ApplicationDB.PACKAGE_NAME + "=?";
            String[] selectionArgs = new String[]{appInfo.getString(AppInfo.app_id)};
            // Removes every row with this app_id. The result is true when at least one row was
            // deleted, and false when none matched or an error occurred.
            int count = mWriteableDB.delete(ApplicationDB.TABLE_NAME,selection , selectionArgs);
            if (count>0)
                returnValue=true;
        } catch (Exception expt) {
        }
        return returnValue;
    }

    /**
     * True when a row for this app_id exists; false also covers query errors.
     */
    public boolean isFav(AppInfo appInfo) {
        boolean returnValue = false;
        try {
            String selection = ApplicationDB.PACKAGE_NAME + "=?";
            String[] selectionArgs = new String[]{appInfo.getString(AppInfo.app_id)};
            Cursor mCursor = mReadableDB.query(ApplicationDB.TABLE_NAME, null, selection, selectionArgs, null, null, null);

            if (mCursor != null && mCursor.getCount() > 0) {
                // if already exist
                returnValue = true;
            }
            if (mCursor != null) {
                mCursor.close();
            }
        } catch (Exception eception) {

        }
        return returnValue;
    }

    public ArrayList<AppInfo> getAllFavorites() {
        ArrayList<AppInfo> appInfos = new ArrayList<>();
        try {
            // No ordering is requested, so the list comes back in whatever order the query
            // returns.
            Cursor mCursor = mReadableDB.query(ApplicationDB.TABLE_NAME, null, null, null, null, null, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                while (mCursor.moveToNext()) {
                    AppInfo app = new AppInfo();
                    // A row whose JSON fails to parse ends the loop through the catch below, which
                    // returns the apps read before it.
                    app.setData(new JSONObject(mCursor.getString(mCursor.getColumnIndex(ApplicationDB.JDATA))));
                    appInfos.add(app);
                }
            }
            mCursor.close();
        } catch (Exception e) {

        }
        return appInfos;
    }

}
