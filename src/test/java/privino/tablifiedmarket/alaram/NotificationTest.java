/*
 * Tests of the new-app notification chain. MyActivity sets a daily alarm at SavedData's hour, and
 * AlarmReceiver starts SchedulingService. The service compares the catalogue's recent list with
 * the one stored in the "PrefName" preferences under "recent", and posts a count of the new apps.
 * Tapping the notification goes through NotificationService to MyActivity with open_recent set.
 * The tests share that preference through runService, stored and seedWithoutNewest; dropping the
 * newest entries makes the next run see them as new.
 */
package privino.tablifiedmarket.alaram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import privino.tablifiedmarket.AppTestSupport;
import privino.tablifiedmarket.MyActivity;
import privino.tablifiedmarket.NotificationService;
import privino.tablifiedmarket.R;
import privino.tablifiedmarket.model.SavedData;

/** The daily alarm, SchedulingService's count of new apps, and the notification's tap. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void myActivitySetsDailyAlarmWhoseReceiverStartsTheService() throws Exception {
        // The hour is set before the activity is built, so the alarm uses it.
        SavedData.setNotificationHours(app, 9);
        Robolectric.buildActivity(MyActivity.class).setup();

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // With hour 9 and a trigger time in the future, a run after 09:00 expects tomorrow's
        // 09:00.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        // The alarm's PendingIntent keeps the intent it will send, and that intent targets
        // AlarmReceiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // The receiver is called directly with the alarm's own intent.
        new AlarmReceiver().onReceive(app, fired);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void countsNewAppsAndTapOpensRecentList() throws Exception {
        // First run: nothing to compare with, so it only records the list.
        runService();
        // On the first run there is no earlier list, so nothing is posted; element 0 of the stored
        // list is the newest app.
        assertEquals(0, shadowOf(nm).size());
        assertEquals("Dosewise Reminder", stored().getJSONObject(0).getString("name"));

        // The three newest are dropped, so the next run counts 3 new apps.
        seedWithoutNewest(3);
        runService();
        Notification n = shadowOf(nm).getNotification(SchedulingService.NOTIFICATION_ID);
        assertEquals("3 new tablet apps/games have been added! Tap to see what's new.",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tap: the content intent starts NotificationService, which opens MyActivity.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), tap.getComponent().getClassName());
        // Starts the command with flags 0 and start id 1.
        Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("open_recent", false));

        final MyActivity activity = Robolectric.buildActivity(MyActivity.class, open).setup().get();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.act_my_pager)).getCurrentItem());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.frag_placeholder_card_list);
        // Waits until the header and two cards are bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        AppCompatSpinner sp = (AppCompatSpinner) activity.findViewById(R.id.frag_placeholder_spinner);
        // This MenuItem is the app's model class, not Android's.
        assertEquals("Recently added",
                ((privino.tablifiedmarket.model.MenuItem) sp.getSelectedItem()).getTitle());
        // Row 0 is the header; the first batch is 18 of the catalogue's 60, newest first.
        assertEquals(19, list.getAdapter().getItemCount());
        String[] newest = {"Dosewise Reminder", "Roamly Trip Planner"};
        for (int i = 0; i < newest.length; i++) {
            assertEquals(newest[i], ((TextView) list.findViewHolderForAdapterPosition(i + 1).itemView
                    .findViewById(R.id.adp_card_list_appname)).getText().toString());
        }
    }

    @Test
    public void notificationsSwitchedOffInMenuPostNothing() throws Exception {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.act_my_toolbar)).getMenu()
                .findItem(R.id.action_notifications);
        // Notifications start enabled; one selection turns them off, and the second at the end
        // turns them back on.
        assertTrue(item.isChecked());
        activity.onOptionsItemSelected(item);
        assertFalse(item.isChecked());
        assertFalse(SavedData.isNotificationEnabled(app));

        runService();
        seedWithoutNewest(3);
        runService();
        // Even when switched off, the service still stores all 60 entries, but it posts nothing.
        assertEquals(60, stored().length());
        assertEquals(0, shadowOf(nm).size());

        activity.onOptionsItemSelected(item);
        assertTrue(SavedData.isNotificationEnabled(app));
    }

    /** Runs SchedulingService as the alarm would and waits until it stores the full recent list. */
    private void runService() throws Exception {
        Robolectric.buildIntentService(SchedulingService.class,
                new Intent(app, SchedulingService.class)).create().handleIntent();
        // The stored list may arrive after handleIntent returns, so the wait lasts until all 60
        // entries are stored.
        waitFor(() -> stored() != null && stored().length() == 60);
    }

    /** The list the last run stored (SavedData keeps it as JSON text). */
    private JSONArray stored() throws Exception {
        String s = app.getSharedPreferences("PrefName", Context.MODE_PRIVATE).getString("recent", null);
        // Before any run, the key is absent and null comes back.
        return s == null ? null : new JSONArray(s);
    }

    /** Stores, as the app does, the recorded list without its n newest apps. */
    private void seedWithoutNewest(int n) throws Exception {
        JSONArray all = stored();
        JSONArray older = new JSONArray();
        // Element 0 is the newest, so skipping the first n drops the n newest; n=3 leaves 57.
        for (int i = n; i < all.length(); i++) {
            older.put(all.getJSONObject(i));
        }
        assertNotNull(SavedData.getRecent(app, older));
        assertEquals(60 - n, stored().length());
    }
}
