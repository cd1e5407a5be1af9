/*
 * Hosts the four store tabs in a ViewPager. Its adapter creates one PlaceholderFragment per tab
 * and records each instance by position, so the filter button and the tablet spinner can reach the
 * fragment for a tab. The static pro_version and tablet flags are set at the start of each
 * onCreate and read elsewhere; the floating menu is shared the same way. On tablets, a page change
 * refills the toolbar spinner with that tab's menu and restores its remembered entry; on phones it
 * only shows the filter menu again. onCreate also loads or hides the banner ad and schedules the
 * daily alarm.
 */
package privino.tablifiedmarket;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import privino.tablifiedmarket.alaram.AlarmReceiver;
import privino.tablifiedmarket.model.MenuItem;
import privino.tablifiedmarket.model.SavedData;
import privino.tablifiedmarket.model.Urls;

/**
 * Main screen: four tabs of PlaceholderFragment, the floating filter menu and the options menu.
 * On tablets the current tab's menu sits in a toolbar spinner instead of inside the fragment.
 */
public class MyActivity extends AppCompatActivity {

    /**
     * Read by other screens, such as App_Detail_Activity, to choose between loading the banner ad
     * and hiding its layout.
     */
    public static boolean pro_version;
    /**
     * Set from isTablet. It decides both how the adapter builds fragments and whether the spinner
     * is used.
     */
    public static boolean tablet;
    /**
     * Static so code outside this activity can reach the menu. It is assigned in onCreate after
     * the page listener is added, and that listener only uses it when the page changes.
     */
    public static FloatingActionMenu frag_placeholder_fabmenu;

    /**
     * Its length sets the tab count and the sizes of fragments and selectedItem. The other per-tab
     * arrays are indexed by the same tab position.
     */
    private static final String[] TAB_TITLES = {"Spotlight", "Apps", "Games", "Trending"};
    /**
     * Each tab's menu titles, icons and URLs, as PlaceholderFragment.setSpinnerItem picks them.
     */
    private static final int[] TAB_MENUS = {R.array.spotlight_menu, R.array.apps_menu, R.array.game_menu, R.array.trending_menu};
    private static final int[] TAB_MENU_ICONS = {R.array.spotlight_menu_icon, R.array.apps_menu_icon, R.array.game_menu_icon, R.array.trending_menu_icon};
    /**
     * TAB_URLS[tab][i] is the URL for menu entry i of that tab, so each row needs at least as many
     * URLs as its menu array has titles.
     */
    private static final String[][] TAB_URLS = {Urls.tabletSpotlightURL, Urls.appsURL, Urls.gamesURL, Urls.trendingURL};

    private ViewPager viewPager;
    private AppCompatSpinner spinner;
    private ArrayList<MenuItem> menuArray;
    /**
     * True when the activity was started from the notification, through NotificationService's
     * extra.
     */
    private boolean open_recent;
    /**
     * The fragments the adapter instantiated, by tab position.
     */
    private PlaceholderFragment[] fragments = new PlaceholderFragment[TAB_TITLES.length];
    /**
     * Tablets: the spinner position each tab's fragment is showing.
     */
    private int[] selectedItem = new int[TAB_TITLES.length];

    /**
     * Masks out the size bits of screenLayout. Large and extra-large screens compare at or above
     * SIZE_LARGE; small and normal screens fall below it.
     */
    public static boolean isTablet(Context ctx) {
        return (ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may already restore the fragments that read them.
        pro_version = SavedData.getPurchased(this);
        tablet = isTablet(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my);

        open_recent = getIntent().getBooleanExtra("open_recent", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.act_my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        viewPager = (ViewPager) findViewById(R.id.act_my_pager);
        viewPager.setAdapter(new TabsAdapter());
        ((TabLayout) findViewById(R.id.act_my_tabs)).setupWithViewPager(viewPager);

        if (tablet) {
            // The tablet fragment for Spotlight starts on the recent list when opened from the
            // notification, as the phone one does.
            if (open_recent) {
                // getItem reads selectedItem to choose the Spotlight fragment's starting URL, so
                // this makes it start on entry 1.
                selectedItem[0] = 1;
            }
            spinner = (AppCompatSpinner) findViewById(R.id.act_my_spinner);
            spinner.setVisibility(View.VISIBLE);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // menuArray is the list that setSpinnerItem last built, so position indexes
                    // the current tab's entries.
                    MenuItem item = menuArray.get(position);
                    int tab = item.getTabPosition();
                    // Fires also after the menu is rebuilt; that position is already shown.
                    if (selectedItem[tab] == position) {
                        return;
                    }
                    selectedItem[tab] = position;
                    // Loads the chosen URL into the tab's existing fragment rather than creating a
                    // new one. fragments[tab] was filled in by instantiateItem.
                    fragments[tab].update_fragment(item.getUrl());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Fills the spinner for tab 0, the page the pager shows first.
            setSpinnerItem(0);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (tablet) {
                    // Rebuilds the spinner for the newly shown tab. That tab's own position in
                    // selectedItem is restored, so each tab keeps its own entry.
                    setSpinnerItem(position);
                } else {
                    // A scroll down on the last page may have hidden the filter menu.
                    frag_placeholder_fabmenu.showMenu(true);
                }
            }
        });

        frag_placeholder_fabmenu = (FloatingActionMenu) findViewById(R.id.act_my_fabmenu);
        FloatingActionButton filter = (FloatingActionButton) findViewById(R.id.act_my_fab_filter);
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frag_placeholder_fabmenu.close(true);
                // The click goes to the fragment for the page on screen. The menu is closed first
                // and then handed to that fragment.
                fragments[viewPager.getCurrentItem()].filter_clicked(frag_placeholder_fabmenu);
            }
        });

        if (!pro_version) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            findViewById(R.id.adViewlayout).setVisibility(View.GONE);
        }

        // Runs on every onCreate. Because the same PendingIntent replaces the earlier alarm, the
        // alarm is rescheduled rather than added twice.
        AlarmReceiver.setAlarm(this);
    }

    /**
     * Tablets: fills the toolbar spinner with the tab's menu, built as PlaceholderFragment builds
     * its own, and shows the entry the tab's fragment is on.
     */
    private void setSpinnerItem(int tab) {
        // The menu, icon and URL arrays of a tab are read by the same index i, so they must line
        // up entry for entry.
        String[] menuList = getResources().getStringArray(TAB_MENUS[tab]);
        TypedArray icons = getResources().obtainTypedArray(TAB_MENU_ICONS[tab]);
        String[] urls = TAB_URLS[tab];
        menuArray = new ArrayList<>();
        for (int i = 0; i < menuList.length; i++) {
            MenuItem item = new MenuItem();
            item.setTitle(menuList[i]);
            // If the icon array has no resource at index i, the launcher icon is used instead.
            item.setDrawable(icons.getResourceId(i, R.drawable.ic_launcher));
            item.setUrl(urls[i]);
            item.setTabPosition(tab);
            menuArray.add(item);
        }
        // Releases the TypedArray once every icon id has been read.
        icons.recycle();
        spinner.setAdapter(new SpinnerMenuAdapter(this, R.layout.list_menu_template, menuArray));
        // Restores the tab's remembered entry. The selection listener then returns early, because
        // selectedItem already holds this position.
        spinner.setSelection(selectedItem[tab]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my, menu);
        // The tick shows the saved preference each time the menu is built.
        menu.findItem(R.id.action_notifications).setChecked(SavedData.isNotificationEnabled(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorites:
                startActivity(new Intent(this, Favorite.class));
                return true;
            case R.id.action_notifications:
                // The new state is the opposite of the current tick. setChecked has to be called
                // so the tick itself changes.
                boolean enabled = !item.isChecked();
                item.setChecked(enabled);
                SavedData.setNotificationEnabled(this, enabled);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * FragmentPagerAdapter keeps a fragment once it is created, so getItem runs only the first
     * time a position is needed.
     */
    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (tablet) {
                // Tablets pass a ready URL, the one for the tab's remembered spinner entry. For
                // example, Spotlight opened from the notification gets TAB_URLS[0][1].
                return PlaceholderFragment.newInstance(TAB_URLS[position][selectedItem[position]]);
            }
            // Phones pass the tab index and the recent flag instead of a URL.
            return PlaceholderFragment.newInstance(position, open_recent);
        }

        // Also called for fragments the manager already holds, so the array stays current.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PlaceholderFragment fragment = (PlaceholderFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // The tab count follows TAB_TITLES, which every other per-tab array is indexed
            // alongside.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
