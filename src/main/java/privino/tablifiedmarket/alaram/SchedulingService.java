/*
 * Checks a remotely fetched list of apps for entries not seen on the previous check, and posts a
 * notification counting them. onHandleIntent queues a Volley request built by loadFromNetwork. The
 * request finishes later, so the wakeful intent is completed in its listeners rather than when
 * onHandleIntent returns. On success the response listener fills appsInfo and passes the raw array
 * to onGetData. onGetData swaps that array with the stored list through SavedData.getRecent and
 * compares ids.
 */
package privino.tablifiedmarket.alaram;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

import privino.tablifiedmarket.NotificationService;
import privino.tablifiedmarket.R;
import privino.tablifiedmarket.TablifiedApplication;
import privino.tablifiedmarket.model.AppInfo;
import privino.tablifiedmarket.model.SavedData;
import privino.tablifiedmarket.model.Urls;

public class SchedulingService extends IntentService {
    public static final String URL = "http://www.google.com";

    public static final String TAG = "Scheduling Demo";

    public static final String SEARCH_STRING = "doodle";

    private JsonArrayRequest arryRequest;
    /**
     * Filled by the response listener just before onGetData runs, and read by onGetData, which
     * relies on that order.
     */
    private ArrayList<AppInfo> appsInfo;
    private ArrayList<AppInfo> oldData;

    public SchedulingService() {
        super("SchedulingService");
    }

    // An ID used to post the notification.
    public static final int NOTIFICATION_ID = 1;
    // The NotificationManager used to show the notification message
    private NotificationManager mNotificationManager;

    NotificationCompat.Builder builder;

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // url to request
        String url = Urls.DOMAIN + "/gplayapps.php?recent=100";
        // loadFromNetwork only queues the request, so this returns before any response arrives; an
        // IOException here is dropped.
        try {
            loadFromNetwork(url, intent);
        } catch (IOException e) {
        }
    }

    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification starts NotificationService; the request code and the flags are
        // both 0.
        PendingIntent contentIntent = PendingIntent.getService(this, 0,
                new Intent(this, NotificationService.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        // Because NOTIFICATION_ID is fixed, a later notification replaces the earlier one instead
        // of adding a second.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void loadFromNetwork(String urlString, final Intent intent) throws IOException {

        arryRequest = new JsonArrayRequest(urlString,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Entries whose name is the literal text "null", or missing, are
                            // skipped, matching the filter SavedData.getRecent applies to the
                            // stored list.
                            appsInfo = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                // The comparison ignores case, so names such as NULL or Null are
                                // dropped as well.
                                if (response.getJSONObject(i).optString(AppInfo.name, "null") != null && !response.getJSONObject(i).optString(AppInfo.name, "null").equalsIgnoreCase("null")) {
                                    AppInfo appInfo = new AppInfo();
                                    appInfo.setData(response.getJSONObject(i));
                                    appsInfo.add(appInfo);
                                }
                            }
                            // Passes the unfiltered array, which getRecent stores for the next
                            // check; the filtered list stays in appsInfo.
                            onGetData(intent, response);

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request nothing is compared or stored, and no notification is
                // posted.
                AlarmReceiver.completeWakefulIntent(intent);
            }
        });

        // Caching is enabled, and any entry this DiskBasedCache holds under the URL key is
        // attached; it may be null when nothing is stored.
        arryRequest.setShouldCache(true);
        DiskBasedCache cache = new DiskBasedCache(getExternalCacheDir());

        // get cached data
        arryRequest.setCacheEntry(cache.get(urlString));

        // Adding request to request queue
        TablifiedApplication.getInstance().addToRequestQueue(arryRequest);

    }

    public void onGetData(Intent intent, JSONArray response) {
        try {
            int mCount = 0;
            // This also replaces the stored list with response, so each check compares against the
            // one before it. On the first check it returns null: no notification is posted and the
            // response only becomes the baseline.
            oldData = SavedData.getRecent(getApplicationContext(), response);
            if (oldData != null) {
                // Counts the new entries whose id matches no stored id, ignoring case. Example:
                // stored ids a and b with new ids b, c and d give mCount 2, and a message starting
                // "2 new tablet apps/games".
                for (int i = 0; i < appsInfo.size(); i++) {
                    Boolean isNew = true;
                    for (int k = 0; k < oldData.size(); k++) {
                        if (oldData.get(k).getString(AppInfo.id).equalsIgnoreCase(appsInfo.get(i).getString(AppInfo.id)))
                            isNew = false;
                    }
                    if (isNew) mCount++;
                }

                // Nothing is shown when no new ids were found or when the user has turned
                // notifications off.
                if (mCount > 0 && SavedData.isNotificationEnabled(this)) {
                    sendNotification(mCount + " new tablet apps/games have been added! Tap to see what's new.");
                }
            }
        } catch (Exception e) {
        } finally {
            // Release the wake lock provided by the BroadcastReceiver.
            AlarmReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Given a string representation of a URL, sets up a connection and gets
     * an input stream.
     */
    private InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Reads time out after 10 s and connecting after 15 s; the caller owns the returned stream
        // and must close it.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Starts the query
        conn.connect();
        return conn.getInputStream();
    }

    /**
     * Reads an InputStream and converts it to a String.
     */
    private String readIt(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        // Lines are joined without separators, so "a", newline, "b" becomes "ab". The reader uses
        // the platform default charset, and closing it also closes stream.
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            sb.append(line);
        reader.close();

        return sb.toString();
    }
}
