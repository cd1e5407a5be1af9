/*
 * Shows one app: header (icon, name, developer, price, rating), the six facts in a grid, the
 * rating graph, the description, related apps, the sponsored "may like" list and a button to the
 * reviews. The icon, name and developer come from the extras at once, so the shared-element
 * transition has something to land on; the rest arrives from the storefront's appid= answer.
 */
package privino.tablifiedmarket.app_detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.TransitionInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvino.graph_lib.GraphValues;
import com.welvino.graph_lib.GraphView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.valtarex.loadingview.LoadingView;

import privino.tablifiedmarket.App_Comments;
import privino.tablifiedmarket.Favorite;
import privino.tablifiedmarket.MyActivity;
import privino.tablifiedmarket.MyRequest;
import privino.tablifiedmarket.R;
import privino.tablifiedmarket.Related_Apps_Adapter;
import privino.tablifiedmarket.TablifiedApplication;
import privino.tablifiedmarket.model.AppInfo;
import privino.tablifiedmarket.model.Urls;
import privino.tablifiedmarket.view.CustomWebView;

public class App_Detail_Activity extends AppCompatActivity {

    /**
     * Bar colours of the rating graph, five stars first.
     */
    private int[] graph_colors = {R.color.detail_graph_5, R.color.detail_graph_4, R.color.detail_graph_3, R.color.detail_graph_2, R.color.detail_graph_1};

    private Toolbar toolbar;
    private ImageView icon;
    private TextView name, developer, price;
    private RatingBar rating;
    private LinearLayout grid;
    private GraphView graph;
    private CustomWebView description;
    private RecyclerView related_list, may_like_list;
    private Button reviews;
    private LoadingView loadingView;

    /**
     * Starts out from the intent extras and is replaced by the loaded name in parseDetail. The
     * reviews button passes on whichever value it holds at that moment.
     */
    private String app_name;
    /**
     * The app's comments object as JSON text, set once the detail has loaded.
     */
    private String comments;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Both features are requested before super.onCreate and setContentView, so the
            // shared-element transitions below can take effect.
            requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

            // The same transition is used when this screen is entered and when it is left, so the
            // shared icon animates both ways.
            getWindow().setSharedElementExitTransition(TransitionInflater.from(this).inflateTransition(R.transition.change_trans));
            getWindow().setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.change_trans));
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_detail);

        // Favorite sends the name as "data_app_name" on tablets.
        app_name = getIntent().getStringExtra("data_app_name");
        if (app_name == null) {
            app_name = getIntent().getStringExtra("app_name");
        }

        toolbar = (Toolbar) findViewById(R.id.act_app_detail_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(app_name);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        icon = (ImageView) findViewById(R.id.act_app_detail_icon);
        name = (TextView) findViewById(R.id.act_app_detail_name);
        developer = (TextView) findViewById(R.id.act_app_detail_developer);
        price = (TextView) findViewById(R.id.act_app_detail_price);
        rating = (RatingBar) findViewById(R.id.act_app_detail_rating);
        grid = (LinearLayout) findViewById(R.id.act_app_detail_grid);
        graph = (GraphView) findViewById(R.id.act_app_detail_graph);
        description = (CustomWebView) findViewById(R.id.act_app_detail_description);
        related_list = (RecyclerView) findViewById(R.id.act_app_detail_related);
        may_like_list = (RecyclerView) findViewById(R.id.act_app_detail_may_like);
        reviews = (Button) findViewById(R.id.act_app_detail_reviews);
        loadingView = (LoadingView) findViewById(R.id.act_app_detail_loadingView);

        // What the tapped card already showed, until the detail arrives.
        icon.setImageDrawable(Favorite.tranImg);
        name.setText(app_name);
        developer.setText(getIntent().getStringExtra("dev_name"));

        description.setHorizontalScrollAllowable(false);
        related_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        may_like_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Enabled once the comments have loaded.
        reviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(App_Detail_Activity.this, App_Comments.class);
                in.putExtra("comments", comments);
                in.putExtra("app_name", app_name);
                startActivity(in);
            }
        });

        // The detail URL is the description base URL followed by the "data" extra.
        fetch_detail(Urls.ApplicationDescriptionURL + getIntent().getStringExtra("data"));
        // This request is sent alongside the detail request and does not depend on it.
        fetch_may_like();

        //for none-pro version
        if (!MyActivity.pro_version) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.adViewlayout).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fetch_detail(String url) {
        // Shown while the detail request is in flight.
        loadingView.setLoading(true);
        MyRequest request = new MyRequest(Request.Method.GET, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The loading view is hidden on success and on error alike, so it never stays up
                // after the request ends.
                loadingView.setLoading(false);
                try {
                    // Only the first object of the answer is used. A JSONException partway through
                    // leaves the views set so far as they are, and the reviews button stays
                    // disabled.
                    parseDetail(response.getJSONObject(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingView.setLoading(false);
            }
        });
        TablifiedApplication.getInstance().addToRequestQueue(request);
    }

    private void fetch_may_like() {
        MyRequest request = new MyRequest(Request.Method.GET, Urls.MAY_LIKE, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    ArrayList<AppInfo> list = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        AppInfo mAppInfo = new AppInfo();
                        mAppInfo.setData(response.getJSONObject(i));
                        list.add(mAppInfo);
                    }
                    // Each object in the answer becomes one card. If the request fails, the error
                    // listener does nothing and no adapter is set.
                    may_like_list.setAdapter(new Related_Apps_Adapter(App_Detail_Activity.this, list, true));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        TablifiedApplication.getInstance().addToRequestQueue(request);
    }

    private void parseDetail(JSONObject jObj) throws JSONException {
        AppInfo app = new AppInfo();
        app.setData(jObj);

        // A favourite saved from a related card has no name in its extras, so the title and the
        // reviews screen take the loaded one.
        app_name = app.getString(AppInfo.name);
        name.setText(app_name);
        getSupportActionBar().setTitle(app_name);
        developer.setText(app.getString(AppInfo.developer));

        // Same icon URL and price text as the list cards.
        String img_url;
        if (app.getString(AppInfo.icon).startsWith("//")) {
            img_url = "https:" + app.getString(AppInfo.icon);
        } else {
            img_url = app.getString(AppInfo.icon);
        }
        if (!img_url.startsWith("http")) {
            img_url = "https://" + img_url;
        }
        // No loading image, so the card's icon stays until this one is in.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(img_url, icon, options);

        // "Free" in any case is shown as "FREE". "$1.5" becomes "1.5" and is shown as "$ 1.50". A
        // text that does not parse, such as "Varies", is shown as it came.
        if (app.getString(AppInfo.price).equalsIgnoreCase("free")) {
            price.setText(app.getString(AppInfo.price).toUpperCase());
        } else {
            String justPrice = app.getString(AppInfo.price).replace("$", "");
            try {
                price.setText("$ " + String.format("%.2f", Float.parseFloat(justPrice)));
            } catch (NumberFormatException e) {
                price.setText(app.getString(AppInfo.price));
            }
        }
        try {
            // A rating that is not numeric shows zero stars.
            rating.setRating(Float.parseFloat(app.getString(AppInfo.rating)));
        } catch (NumberFormatException e) {
            rating.setRating(0);
        }

        // The order Grid_Expanded_Adapter labels them in.
        ArrayList<String> facts = new ArrayList<>();
        // The six facts are added in a fixed order, because the grid adapter labels them by
        // position.
        facts.add(app.getString(AppInfo.version));
        facts.add(app.getString("size"));
        facts.add(app.getString(AppInfo.downloads));
        facts.add(app.getString(AppInfo.rating));
        facts.add(app.getString(AppInfo.lastUpdated));
        facts.add(app.getString(AppInfo.inAppPurchase_price));
        // Rows of three cells; each row is as tall as its tallest cell, so a wrapped date shows.
        Grid_Expanded_Adapter grid_adp = new Grid_Expanded_Adapter(this, facts);
        // The grid is cleared first, so loading again does not stack extra rows.
        grid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < grid_adp.getCount(); i++) {
            // A new row starts at indexes 0 and 3, so the six facts make two rows of three.
            if (i % 3 == 0) {
                row = new LinearLayout(this);
                grid.addView(row);
            }
            // A width of 0 with weight 1 splits each row into three equal cells.
            row.addView(grid_adp.getView(i, null, row), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        // Only the first five entries are read. A histogram shorter than five throws, which ends
        // the parse before the graph is drawn.
        JSONArray histogram = jObj.getJSONArray("histogram");
        ArrayList<GraphValues> values = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            values.add(new GraphValues(histogram.getInt(i), ContextCompat.getColor(this, graph_colors[i])));
        }
        setGraph(values);

        // The description is rendered as HTML with no base URL, so it is loaded as inline HTML
        // text.
        description.loadDataWithBaseURL(null, app.getString("description"), "text/html", "utf-8", null);

        ArrayList<AppInfo> related = new ArrayList<>();
        JSONArray jRelated = jObj.getJSONArray("related");
        for (int i = 0; i < jRelated.length(); i++) {
            AppInfo mAppInfo = new AppInfo();
            mAppInfo.setData(jRelated.getJSONObject(i));
            related.add(mAppInfo);
        }
        related_list.setAdapter(new Related_Apps_Adapter(this, related, false));

        // The comments are kept as text so they fit in the reviews intent's extra. This is set
        // last, so the button is enabled only after every step above has parsed.
        comments = jObj.getJSONObject("comments").toString();
        reviews.setEnabled(true);
    }

    /**
     * GraphView sizes its bars from its own width, so the values go in only once it has one. With
     * no ratings at all there is nothing to scale, and the bars stay empty.
     */
    private void setGraph(final ArrayList<GraphValues> values) {
        // For example, a histogram of all zeros has a maximum of 0, so no values are set.
        if (graph.getMaximumValue(values) == 0) {
            return;
        }
        // If the view is already laid out, the values go in at once.
        if (graph.getWidth() > 0) {
            graph.setValues(values);
        } else {
            // Global layout can fire several times. The listener stays until the width is
            // positive, then removes itself, so the values are set only once.
            graph.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (graph.getWidth() > 0) {
                        graph.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        graph.setValues(values);
                    }
                }
            });
        }
    }
}
