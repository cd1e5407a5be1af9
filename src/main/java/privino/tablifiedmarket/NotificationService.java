package privino.tablifiedmarket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the new-apps notification: opens MyActivity on the Spotlight tab's recent list.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent in = new Intent(this, MyActivity.class);
        in.putExtra("open_recent", true);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
