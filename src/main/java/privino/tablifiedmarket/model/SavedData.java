/*
 * Reads and writes app settings kept in one private SharedPreferences file. These cover text size,
 * notification hour and on/off switch, purchase and restore flags, a first-run flag and the last
 * fetched list of recent apps. Every setter commits synchronously before returning. Reads fall
 * back to defaults when a key was never written, such as text size 0, notification hour 6,
 * notifications on and first run true.
 */
package privino.tablifiedmarket.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;

public class SavedData {

    /**
     * Every accessor opens this same file, so all the keys below share one namespace.
     */
    private static final String PREF_NAME = "PrefName";
    private static final String CHECKED_USERS = "CheckedUsers";
    private static final String PURCHASED = "Purchased";
    private static final String RESTORED_PURCHASES = "RestoredPurchases";
    private static final String TEXT_SIZE = "TextSize";
    private static final String NOTIFICATION_HOUR = "NotificationHour";
    public static final int RESET_FONT_SIZE = 0;
    private static final String FIRST_TIME = "firstTime";
    /**
     * The default notification hour, returned before any hour is set and written back by
     * resetNotificationHours.
     */
    private static final int RESET_NOTIFY_HOUR = 6;

    public static int getTextSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(TEXT_SIZE, RESET_FONT_SIZE);
    }

    public static void setTextSize(Context context, int fontSize) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TEXT_SIZE, fontSize);
        editor.commit();
    }

    public static void resetTextSize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(TEXT_SIZE, RESET_FONT_SIZE);
        editor.commit();
    }

    public static boolean hasCheckedUsers(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // False until setCheckedUsers stores a value.
        return prefs.getBoolean(CHECKED_USERS, false);
    }

    public static void setCheckedUsers(Context context, boolean checked) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CHECKED_USERS, checked);
        editor.commit();
    }

    /**
     * False until setPurchased stores a value.
     */
    public static boolean getPurchased(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PURCHASED, false);
    }

    public static boolean isNotificationEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The key is a literal here and in setNotificationEnabled, so both must change together;
        // an unset value means notifications are on.
        return prefs.getBoolean("isNotificationOn", true);
    }

    public static void setNotificationEnabled(Context context, boolean isEnable) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isNotificationOn", isEnable);
        editor.commit();
    }

    public static void setPurchased(Context context, boolean purchased) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PURCHASED, purchased);
        editor.commit();
    }

    public static boolean purchasesRestored(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // False until setPurchasesRestored stores a value.
        return prefs.getBoolean(RESTORED_PURCHASES, false);
    }

    public static void setPurchasesRestored(Context context, boolean restored) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(RESTORED_PURCHASES, restored);
        editor.commit();
    }

    // Notification hours
    public static int getNotificationHours(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns the stored hour, or 6 if none is stored; setNotificationHours stores any int
        // exactly as given.
        return prefs.getInt(NOTIFICATION_HOUR, RESET_NOTIFY_HOUR);
    }

    public static void setNotificationHours(Context context, int hour) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NOTIFICATION_HOUR, hour);
        editor.commit();
    }

    public static void resetNotificationHours(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NOTIFICATION_HOUR, RESET_NOTIFY_HOUR);
        editor.commit();
    }

    /**
     * SharedPreferences keeps registered listeners only weakly, so the caller must hold its own
     * reference. The listener fires for changes to any key in this file.
     */
    public static void setListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(listener);

    }

    // Returns the previously stored list (null if none yet) and stores the given data as the new one.
    public static ArrayList<AppInfo> getRecent(Context context, JSONArray myData) {
        // Reads the stored list and replaces it in one call. Calling it twice with the same array
        // therefore makes the second call return that array's entries.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        ArrayList<AppInfo> appsInfo = new ArrayList<>();
        try {
            // Returning here still runs the finally block, so the very first call stores myData
            // and returns null.
            if (!prefs.contains("recent")) {
                return null;
            } else {
                JSONArray jArray = new JSONArray(prefs.getString("recent", null));
                for (int i = 0; i < jArray.length(); i++) {
                    // Entries with no name, or with the name null in any letter case, are dropped.
                    if (jArray.getJSONObject(i).optString(AppInfo.name, "null") != null && !jArray.getJSONObject(i).optString(AppInfo.name, "null").equalsIgnoreCase("null")) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.setData(jArray.getJSONObject(i));
                        appsInfo.add(appInfo);

                    }
                }
                return appsInfo;

            }
        } catch (Exception e) {
            // If the stored text cannot be parsed, the entries read before the failure are
            // returned, possibly none.
            return appsInfo;
        } finally {
            // The new array replaces the stored one whether reading succeeded or failed, unless
            // serialising it runs out of memory; in that case the old list stays.
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("recent", myData.toString());
                editor.commit();
            } catch (OutOfMemoryError ex) {

            }
        }
    }

    public static boolean getFirstTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // True until setFirstTime stores false.
        return prefs.getBoolean(FIRST_TIME, true);
    }

    public static void setFirstTime(Context context, boolean firstTime) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FIRST_TIME, firstTime);
        editor.commit();
    }


}
