/*
 * Stores a static reference to itself when created, so screens can reach one shared Volley queue,
 * which is built lazily on first use. It also configures the global image loader so images are
 * cached in memory and on disk by default.
 */
package privino.tablifiedmarket;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the app's single Volley queue and sets up Universal Image Loader, which the adapters use.
 */
public class TablifiedApplication extends Application {

    private static TablifiedApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity starts, so getInstance returns this
        // instance wherever the screens call it.
        mInstance = this;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static synchronized TablifiedApplication getInstance() {
        return mInstance;
    }

    /**
     * The queue is built on the first call and reused afterwards. It uses the application context,
     * so it holds no reference to an activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
