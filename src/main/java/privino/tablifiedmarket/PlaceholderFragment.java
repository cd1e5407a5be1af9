/*
 * Shows one tab's list of app records fetched as a JSON array and, on tablets, a side filter panel
 * whose choices become a query suffix on the list URL. On phones the tab position picks a spinner
 * menu of titles, icons and URLs, and each selection fetches its URL; on tablets the URL comes
 * from the arguments or update_fragment. fetch_list queues a GET on a Volley queue built on first
 * use, parseResponse turns each element into an AppInfo, and updateUI installs a fresh adapter
 * that shows 18 rows at first and adds up to 18 more per load-more after a 7-second delay.
 * current_url holds the list URL last chosen, and applyfilter appends a filter suffix to it. The
 * suffix comes from the tablet panel's button or from the phone dialog through onFinishDialog.
 */
package privino.tablifiedmarket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonArrayRequest;
import com.baoyz.widget.PullRefreshLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.recyclerview.animators.adapters.SlideInBottomAnimationAdapter;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.valtarex.loadingview.LoadingView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privino.tablifiedmarket.model.AppInfo;
import privino.tablifiedmarket.model.FilterOption;
import privino.tablifiedmarket.model.MenuItem;
import privino.tablifiedmarket.model.Urls;

/**
 * Implements the dialog listener so that Filter_View, opened on phones, can hand its filter suffix
 * back through onFinishDialog.
 */
public class PlaceholderFragment extends Fragment implements Filter_View.FilterDialogListener {
    /**
     * Bundle keys for the arguments. The tablet path reads only ARG_TAB_URL, and the phone path
     * reads only ARG_TAB_POS and ARG_TAB_RECENT (see onCreate).
     */
    private static final String ARG_TAB_POS = "param1";
    private static final String ARG_TAB_URL = "param2";
    private static final String ARG_TAB_RECENT = "open_recent";
    private int tabPosition;
    private String tabUrl;
    protected JsonArrayRequest arryRequest;
    private RecyclerView recList;
    private Context ctx;
    private ArrayList<AppInfo> al_info;
    private PlaceholderAdapter pha;
    private LoadingView loadingView;
    private Handler handler;
    private AppCompatSpinner sp;
    /**
     * Base URL of the list now shown, without any filter suffix. Pull-to-refresh and applyfilter
     * both build their requests from it.
     */
    private String current_url;
    private ArrayList<MenuItem> menuArray;
    /**
     * When set on the first phone tab, the spinner opens on its second entry instead of the first.
     */
    private boolean open_recent;
    private PullRefreshLayout layout;
    private RequestQueue queue;
    private ImageView close;

    private View filterview, fill_view;
    private AppCompatCheckBox app_cb, free_cb, game_cb, paid_cb;
    private AppCompatRadioButton inapp_rb;
    /**
     * Mirrors the in-app radio button so a second tap can uncheck it, since a radio button stays
     * checked once it is clicked.
     */
    private boolean inapp = false;
    private Button filter_btn;
    private TextView download_tv;
    private EditText exclude_et;
    private RatingBar rating_rb;
    boolean featured;
    /**
     * Collects the tablet panel's choices. The seek bars and the exclude text write into it as
     * they change, and check_condition fills in the rest just before a request.
     */
    private FilterOption filter_option;
    /**
     * Download thresholds indexed by the download seek bar position, so position 3 means 10,000+.
     * The position is used directly as an index, so it must stay within 0 to 7.
     */
    private int[] downloadsLimit = {0, 1000, 5000, 10000, 50000, 100000, 500000, 1000000};

    /**
     * Returns a new instance of this fragment for the given tab
     * position.
     */
    public static PlaceholderFragment newInstance(int tabPosition, boolean open_recent) {
        // Phone form: the position selects the spinner menu in setSpinnerItem, and open_recent is
        // read only for position 0.
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB_POS, tabPosition);
        args.putBoolean(ARG_TAB_RECENT, open_recent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tablet form: the URL is loaded directly by initUI, with no spinner.
     */
    public static PlaceholderFragment newInstance(String url) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAB_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Left empty because the arguments go through setArguments in newInstance, so they survive the
     * framework recreating the fragment.
     */
    public PlaceholderFragment() {
    }

    /**
     * Replaces the tab URL and reloads. On tablets the filter panel keeps its choices, and the
     * next Filter sends them on the new list.
     */
    public void update_fragment(String url) {
        tabUrl = url;
        initUI(url);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Which keys are read depends on MyActivity.tablet, so the factory method used must match
        // the device mode.
        if (getArguments() != null) {
            if (MyActivity.tablet) {
                tabUrl = getArguments().getString(ARG_TAB_URL);
            } else {
                tabPosition = getArguments().getInt(ARG_TAB_POS);
                open_recent = getArguments().getBoolean(ARG_TAB_RECENT, false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_placeholder, container, false);

        recList = (RecyclerView) v.findViewById(R.id.frag_placeholder_card_list);
        loadingView = (LoadingView) v.findViewById(R.id.frag_placeholder_loadingView);

        // The tablet layout holds the filter panel and the phone layout the spinner; only the
        // matching field is set, and the other stays null.
        if (MyActivity.tablet) {
            filterview = v.findViewById(R.id.filter_lay);
        } else
            sp = (AppCompatSpinner) v.findViewById(R.id.frag_placeholder_spinner);

        // initUI runs before layout is looked up. This works because layout is used only in
        // request callbacks, which Volley delivers on the main thread after this method has
        // returned.
        initUI(tabUrl);

        layout = (PullRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);

        layout.setRefreshStyle(0);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (MyActivity.tablet) {
                    // The tablet decides from tabUrl, not current_url, so a refresh after a
                    // filter still follows the tab URL. The featured field always receives the
                    // same value as the flag passed to fetch_list. pha is null until a first
                    // list has come in.
                    if (tabUrl.contains("featured")) {
                        featured = false;
                        fetch_list(current_url, false);
                        if (pha != null) pha.notifyDataSetChanged();

                    } else {
                        featured = true;
                        fetch_list(current_url, true);
                        if (pha != null) pha.notifyDataSetChanged();
                    }
                } else {
                    // pos holds the last position passed to onItemSelected, and is 0 before any.
                    if (menuArray.get(pos).getTitle().equalsIgnoreCase("Featured")) {
                        featured = false;

                        fetch_list(current_url, false);
                        if (pha != null) pha.notifyDataSetChanged();

                    } else {
                        featured = true;
                        fetch_list(current_url, true);
                        if (pha != null) pha.notifyDataSetChanged();
                    }
                }
            }
        });
        fill_view = v;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * On tablets this sets current_url and starts a load for url. On phones url is ignored, and
     * the spinner setup starts its own load. A new Handler is created on each call, and load-more
     * runnables use the one that was current when their list arrived.
     */
    public void initUI(String url) {
        ctx = getActivity();

        handler = new Handler();
        if (MyActivity.tablet) {
            current_url = url;
            loadingView.setLoading(true);
            // A URL ending in featured loads with is_not_featured false; every other URL loads
            // with true.
            if (url.endsWith("featured")) {
                fetch_list(url, false);
            } else {
                fetch_list(url, true);
            }
            // Rebinds the panel's views and listeners on every call, while filter_option keeps the
            // values already written to it.
            setup_filterView(filterview);
        } else {
            setSpinnerItem(tabPosition);
        }
        if (!MyActivity.tablet) {
            // Only phones hide and show the fab menu while the list scrolls.
            recList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // The 4-pixel threshold ignores tiny scrolls. Scrolling down hides the fab
                        // menu and scrolling up shows it.
                        if (Math.abs(dy) > mScrollOffset) {
                            if (dy > 0) {
                                MyActivity.frag_placeholder_fabmenu.hideMenu(true);

                            } else {
                                MyActivity.frag_placeholder_fabmenu.showMenu(true);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    /**
     * Toggles the tablet filter panel with a circular animation anchored at its bottom-right
     * corner, or opens the filter dialog on phones. fab is hidden while the panel is open and
     * shown again once it closes.
     */
    @SuppressLint("NewApi")
    public void filter_clicked(final View fab) {
        if (MyActivity.tablet) {
            if (filterview.getVisibility() == View.GONE) {
                fab.setVisibility(View.INVISIBLE);

                // The centre is the panel's bottom-right corner and the final radius is its larger
                // side; for example, a 400×900 panel reveals from (400, 900) out to radius 900.
                int cx = filterview.getWidth();
                int cy = filterview.getHeight();

                int finalRadius = Math.max(filterview.getWidth(), filterview.getHeight());
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                    Animator anim = ViewAnimationUtils.createCircularReveal(filterview, cx, cy, 0, finalRadius);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }
                    });
                    anim.start();
                    // Visibility is switched right after start, so the reveal draws on a visible
                    // view. Devices that skip the animation change visibility at once.
                    filterview.setVisibility(View.VISIBLE);
                } else
                    filterview.setVisibility(View.VISIBLE);

            } else {
                int cx = filterview.getWidth();
                int cy = filterview.getHeight();
                // Hiding shrinks from the panel's width down to 0. Only when the animation ends
                // does the panel go GONE and the fab come back, so the panel stays on screen while
                // it shrinks.
                int initialRadius = filterview.getWidth();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                    Animator anim = ViewAnimationUtils.createCircularReveal(filterview, cx, cy, initialRadius, 0);
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            filterview.setVisibility(View.GONE);
                            fab.setVisibility(View.VISIBLE);

                        }
                    });
                    anim.start();
                } else {
                    filterview.setVisibility(View.GONE);
                    fab.setVisibility(View.VISIBLE);
                }
            }
        } else {
            openFilterSystemDialog();

        }
    }

    /**
     * Groups digits with US separators whatever the device locale; for example, 1000000 becomes
     * 1,000,000.
     */
    public String change_num(int num) {
        return NumberFormat.getNumberInstance(Locale.US).format(num);
    }

    /**
     * Creates the FilterOption on the first call only. initUI calls this for each tablet URL, and
     * the panel's controls keep what they show, so the choices they wrote stay with them.
     */
    public void setup_filterView(View filterview) {
        if (filter_option == null) {
            filter_option = new FilterOption();
        }
        app_cb = (AppCompatCheckBox) filterview.findViewById(R.id.act_filter_app_cb);
        free_cb = (AppCompatCheckBox) filterview.findViewById(R.id.act_filter_free_cb);
        game_cb = (AppCompatCheckBox) filterview.findViewById(R.id.act_filter_game_cb);
        paid_cb = (AppCompatCheckBox) filterview.findViewById(R.id.act_filter_paid_cb);

        inapp_rb = (AppCompatRadioButton) filterview.findViewById(R.id.act_filter_inapp_rb);

        filter_btn = (Button) filterview.findViewById(R.id.act_filter_btn);

        download_tv = (TextView) filterview.findViewById(R.id.act_filter_download_tv);
        exclude_et = (EditText) filterview.findViewById(R.id.act_filter_exclude_et);
        rating_rb = (RatingBar) filterview.findViewById(R.id.act_filter_rating_rb);
        DiscreteSeekBar rating_sb = (DiscreteSeekBar) filterview.findViewById(R.id.act_filter_rating_sb);
        DiscreteSeekBar download_sb = (DiscreteSeekBar) filterview.findViewById(R.id.act_filter_download_sb);

        close = (ImageView) filterview.findViewById(R.id.act_filter_close);


        // Toggles by hand using the inapp flag: checked turns unchecked and the reverse, and the
        // flag flips to match.
        inapp_rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inapp)
                    inapp_rb.setChecked(false);
                else
                    inapp_rb.setChecked(true);
                inapp = inapp ? false : true;
            }
        });


        // Closing goes through filter_clicked with the activity's fab menu, the same path the
        // apply button takes, so the fab is restored.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter_clicked(MyActivity.frag_placeholder_fabmenu);
            }
        });

        // The transformer serves as a change hook. Each value it receives is copied into the
        // rating bar and into filter_option as text, and is returned unchanged for display.
        rating_sb.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                rating_rb.setRating(value);
                filter_option.setRating(value + "");
                return value;
            }
        });
        // The bar position is an index into downloadsLimit. Position 2 writes 5,000+ to the text
        // view and stores index 2, while the bar's own label shows 5000.
        download_sb.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                download_tv.setText(change_num(downloadsLimit[value]) + "+");
                filter_option.setDownloadIndex(value);
                return downloadsLimit[value];
            }
        });
        // Only onTextChanged acts. Each edit stores the trimmed text, so leading and trailing
        // spaces never reach the request.
        exclude_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (filter_option != null) {
                    filter_option.setExclude(exclude_et.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Applying builds the suffix from the current controls, reloads current_url with it, and
        // then closes the panel.
        filter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String request = check_condition();
                applyfilter(request);
                filter_clicked(MyActivity.frag_placeholder_fabmenu);
            }
        });

    }

    /**
     * Type, price and in-app go back to no filter first; a field is then set only when exactly one
     * box of its pair is checked, so each apply sends what the boxes show.
     */
    public String check_condition() {
        filter_option.setType("ALL");
        filter_option.setPrice("ALL");
        filter_option.setIsInAPP("NO");
        // Both app and game checked, or neither, leaves type at ALL; app alone gives app. Price
        // works the same way with free and paid.
        if (app_cb.isChecked() && !game_cb.isChecked()) {
            filter_option.setType("app");
        }
        if (game_cb.isChecked() && !app_cb.isChecked()) {
            filter_option.setType("game");
        }
        if (free_cb.isChecked() && !paid_cb.isChecked()) {
            filter_option.setPrice("free");
        }
        if (paid_cb.isChecked() && !free_cb.isChecked()) {
            filter_option.setPrice("paid");
        }
        if (inapp_rb.isChecked()) {
            filter_option.setIsInAPP("yes");
        }
        // Turns the stored seek index into its threshold; for example, index 4 becomes 50000.
        filter_option.setDownload(downloadsLimit[filter_option.getDownloadIndex()]+"");

        // The returned suffix is appended to current_url by applyfilter.
        return filter_option.createRequest();
    }

    int pos;

    /**
     * Builds the phone spinner from resource arrays chosen by the tab position. Titles, icons and
     * URLs are paired by index, so each URL array must be at least as long as its title array. Any
     * exception in setup is caught, and the tab is then left without a menu.
     */
    public void setSpinnerItem(int tabPosition) {
        boolean is_not_featured = true;
        try {
            String[] menuList = null;
            String[] urls = null;
            TypedArray icons = null;
            // Position 0 loads with is_not_featured false, and positions 1 to 3 with true. The
            // tablet spotlight URL list is shared by the phone's first tab.
            switch (tabPosition) {
                case 0:
                    menuList = getResources().getStringArray(R.array.spotlight_menu);
                    icons = getResources()
                            .obtainTypedArray(R.array.spotlight_menu_icon);
                    urls = Urls.tabletSpotlightURL;
                    is_not_featured = false;
                    break;
                case 1:
                    menuList = getResources().getStringArray(R.array.apps_menu);
                    icons = getResources()
                            .obtainTypedArray(R.array.apps_menu_icon);
                    urls = Urls.appsURL;
                    is_not_featured = true;
                    break;
                case 2:
                    menuList = getResources().getStringArray(R.array.game_menu);
                    icons = getResources()
                            .obtainTypedArray(R.array.game_menu_icon);
                    urls = Urls.gamesURL;
                    is_not_featured = true;
                    break;
                case 3:
                    menuList = getResources().getStringArray(R.array.trending_menu);
                    icons = getResources()
                            .obtainTypedArray(R.array.trending_menu_icon);
                    urls = Urls.trendingURL;
                    is_not_featured = true;
                    break;
            }
            menuArray = new ArrayList<>();
            if (menuList != null) {
                for (int i = 0; i < menuList.length; i++) {
                    MenuItem item = new MenuItem();
                    item.setTitle(menuList[i]);
                    // Falls back to ic_launcher where the icon array has no resource at index i.
                    item.setDrawable(icons.getResourceId(i, R.drawable.ic_launcher));
                    item.setUrl(urls[i]);
                    item.setTabPosition(tabPosition);
                    menuArray.add(item);
                }
            }
            // Releases the TypedArray once its resource ids have been copied into the items.
            icons.recycle();
            SpinnerMenuAdapter menuAdapter = new SpinnerMenuAdapter(getActivity(), R.layout.list_menu_template, menuArray);

            sp.setAdapter(menuAdapter);
            loadingView.setLoading(true);
            // When opening recent, entry 1 is selected and its fetch is left to the selection
            // listener set below. Otherwise entry 0 is fetched directly and becomes current_url.
            if (open_recent && tabPosition == 0) {
                sp.setSelection(1);
            } else {
                fetch_list(menuArray.get(0).getUrl(), is_not_featured);
                current_url = menuArray.get(0).getUrl();
            }

            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each selection stores the URL and position that refresh and applyfilter read
                    // later. A title of Featured, in any case, loads with false, and any other
                    // title loads with true.
                    current_url = menuArray.get(position).getUrl();
                    pos = position;
                    if (menuArray.get(position).getTitle().equalsIgnoreCase("Featured")) {
                        featured = false;
                        loadingView.setLoading(true);
                        fetch_list(menuArray.get(position).getUrl(), false);
                    } else {
                        featured = true;
                        loadingView.setLoading(true);
                        fetch_list(menuArray.get(position).getUrl(), true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Queues a GET for a JSON array at url. Success parses it and shows it; failure stops both
     * loading indicators and leaves the earlier list in place. is_not_featured passes through to
     * the new adapter.
     */
    private void fetch_list(String url, final boolean is_not_featured) {

        // The first fetch builds and starts the fragment's RequestQueue, with a 1 MiB
        // (1,048,576-byte) disk cache in the app cache directory; onDestroy stops it.
        if (queue == null) {
            Cache cache = new DiskBasedCache(getActivity().getCacheDir(), 1024 * 1024);
            Network network = new BasicNetwork(new HurlStack());
            queue = new RequestQueue(cache, network);
            queue.start();
        }

        // The view is shown here, while the callers start its animation separately.
        loadingView.setVisibility(View.VISIBLE);
        MyRequest jsObjRequest = new MyRequest
                (Request.Method.GET, url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            parseResponse(response, is_not_featured);
                        } catch (Exception e) {
                            loadingView.setVisibility(View.GONE);
                            loadingView.setLoading(false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        layout.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                        loadingView.setLoading(false);
                    }
                });
        // 3 * 60 * 1000 = 180,000 ms, or three minutes. With 0 retries, a failure reaches the
        // error listener after a single attempt.
        int MY_SOCKET_TIMEOUT_MS = 3 * 60 * 1000;
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Responses go into the 1 MiB disk cache set up above.
        jsObjRequest.setShouldCache(true);
        queue.add(jsObjRequest);
    }

    /**
     * Stops both indicators before parsing, then converts every element in order. An element that
     * is not an object throws JSONException, and nothing from that response is shown.
     */
    private void parseResponse(JSONArray jsonArray, boolean is_not_featured) throws JSONException {
        layout.setRefreshing(false);
        loadingView.setLoading(false);

        ArrayList<AppInfo> listmAppInfos = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jObj = jsonArray.getJSONObject(i);
            AppInfo mAppInfo = new AppInfo();
            mAppInfo.setData(jObj);
            listmAppInfos.add(mAppInfo);
        }
        updateUI(listmAppInfos, is_not_featured);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's worker threads once the fragment is destroyed; pending callbacks are
        // not delivered after this.
        if (queue != null) queue.stop();
    }

    private int mScrollOffset = 4;

    private int _getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Replaces the adapter with a fresh one over an empty al_info and fills in the first page. The
     * full response stays in listmAppInfos for load-more, and its size is passed to the adapter.
     */
    public void updateUI(final ArrayList<AppInfo> listmAppInfos, boolean is_not_featured) {
        al_info = new ArrayList<>();
        pha = new PlaceholderAdapter(getActivity(), al_info, recList, is_not_featured, listmAppInfos.size());
        // The load-more below keeps to this response's rows and adapter, even once a newer list
        // has replaced them in the fields.
        final ArrayList<AppInfo> al_info = this.al_info;
        final PlaceholderAdapter pha = this.pha;
        SlideInBottomAnimationAdapter animationAdapter = new SlideInBottomAnimationAdapter(pha);
        animationAdapter.setDuration(150);

        recList.setAdapter(animationAdapter);
        // A scroll down on the last list may have hidden the phone's filter menu.
        if (!MyActivity.tablet) {
            MyActivity.frag_placeholder_fabmenu.showMenu(true);
        }

        // The tablet adapter is told about portrait mode at creation; after that,
        // onConfigurationChanged keeps it updated.
        if (_getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT && MyActivity.tablet) {
            pha.orientation_changed(true);
        }
        loadData(listmAppInfos);

        // While rows remain, a null row is appended as a loading placeholder; 7 seconds later it
        // is removed and up to 18 more rows are added. With 40 rows and 18 shown, the next load
        // adds rows 18–35 and the one after adds rows 36–39.
        pha.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (listmAppInfos.size() > al_info.size()) {
                    al_info.add(null);
                    pha.notifyDataSetChanged();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is removed before counting, so i is the real number
                            // of rows shown.
                            al_info.remove(al_info.size() - 1);
                            pha.notifyDataSetChanged();
                            int i = al_info.size();
                            int max;
                            if (listmAppInfos.size() >= i + 18)
                                max = i + 18;
                            else {
                                max = listmAppInfos.size();
                            }
                            for (; i < max; i++) {
                                al_info.add(listmAppInfos.get(i));
                                pha.notifyDataSetChanged();
                            }
                            // Lets the adapter fire load-more again.
                            pha.setLoaded();
                        }
                    }, 7000);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public void openFilterSystemDialog() {
        try {
            // The dialog is shown through the activity's fragment manager with tag dialog. Any
            // failure, such as a detached fragment, is caught and nothing opens.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Create and show the dialog.
            Filter_View newFragment = Filter_View.newInstance(this);
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
        }
    }

    /**
     * current_url is left unchanged, so a later refresh or filter starts again from the unfiltered
     * URL.
     */
    public void applyfilter(String url_ext) {
        loadingView.setLoading(true);
        // A featured URL keeps the featured layout, as in initUI.
        fetch_list(current_url + url_ext, !current_url.endsWith("featured"));
    }

    @Override
    public void onFinishDialog(String inputText) {
        // Filter_View returns its suffix text, which is applied in the same way as the panel's.
        applyfilter(inputText);
    }

    /**
     * Copies at most the first 18 rows into al_info; for example, 25 rows show 18 and leave 7 for
     * load-more. The notifyDataSetChanged after the loop then redraws the whole list.
     */
    private void loadData(final ArrayList<AppInfo> listmAppInfos) {
        if (listmAppInfos.size() > 18) {
            for (int i = 0; i < 18; i++) {
                al_info.add(listmAppInfos.get(i));
                pha.notifyItemInserted(i + 1);
            }
        } else {
            for (int i = 0; i < listmAppInfos.size(); i++) {
                al_info.add(listmAppInfos.get(i));
                pha.notifyItemInserted(i + 1);
            }
        }
        pha.notifyDataSetChanged();
        // Slides the whole list up over 700 ms each time a new list is shown.
        YoYo.with(Techniques.SlideInUp)
                .duration(700)
                .playOn(recList);
    }

    /**
     * Tells the tablet adapter whether the device is now in portrait. Until a first list arrives
     * pha is null, and the call throws and is caught.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (MyActivity.tablet) {
            try {
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    pha.orientation_changed(true);
                } else {
                    pha.orientation_changed(false);
                }
            } catch (Exception e) {
            }
        }
    }
}
