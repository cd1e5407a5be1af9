/*
 * Exercises browsing on a phone under Robolectric: each pager page fills a list from the network,
 * and the tests scroll, pick spinner entries, pull to refresh and apply the filter dialog, then
 * compare the app names shown with expected lists. scan underlies most checks: it scrolls a list
 * to its top and then down half a screen at a time, gathering names by adapter position so cards
 * seen twice count once. waitForNames repeats that until the names match and reports the last
 * names seen on timeout. Other helpers reach the refresh listener by reflection and count Volley's
 * cache threads.
 */
package privino.tablifiedmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import com.android.volley.CacheDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import privino.tablifiedmarket.model.MenuItem;
import privino.tablifiedmarket.model.SavedData;

/** Browsing on a phone: the tabs' lists, the filter dialog, the ad. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestSupport {

    /**
     * The full featured list in order, 28 names; the first 18 arrive with the first response and
     * the rest only after load-more.
     */
    static final List<String> FEATURED = Arrays.asList("Roamly Trip Planner", "Skyglass Weather",
            "Bubble Bakery", "Starling Maths", "Tunehaven Player", "Lanterns of Vell", "Taskmeadow",
            "Solitaire Orchard", "Pocket Toolbox", "Chirpline Messenger", "Tilelauncher Pro", "Harbor Chess",
            "Letterloom", "Shards of Everdeep", "Lexa Language Coach", "Frameflow Video Player",
            "Tiny Zoo Keepers", "Lumen Camera", "Fruit Stack Pro", "Dust Trail Rally", "Inkwell Reader",
            "Hearth Recipes", "Panelcraft Comics", "Ironclad Rush", "Knights of Amberfall", "Gridlock Gems",
            "Bedtime Story Lantern", "Pennywise Budget");
    /**
     * The list the spinner's third entry loads, in order; the filter tests below narrow it.
     */
    static final List<String> EDITORS_CHOICE = Arrays.asList("Lanterns of Vell", "Shards of Everdeep",
            "Lexa Language Coach", "Lumen Camera", "Inkwell Reader", "Gridlock Gems", "Pennywise Budget");

    static void idleFor(long ms) {
        // Advances the paused main-looper clock by ms, running every message and delayed task due
        // by then; 16 ms is used below as about one frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View page(MyActivity a, int tab) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.act_my_pager + ":" + tab).getView();
    }

    static RecyclerView list(MyActivity a, int tab) {
        return (RecyclerView) page(a, tab).findViewById(R.id.frag_placeholder_card_list);
    }

    /** Scrolls the list down from the top as a finger does; returns the card named find, else null. */
    static View scan(RecyclerView list, String find, List<String> names) {
        // At the top when row 0 (the header) is laid out.
        for (int i = 0; i < 500 && (list.getChildCount() == 0 || list.getChildAdapterPosition(list.getChildAt(0)) != 0); i++) {
            list.scrollBy(0, -list.getHeight());
            idleFor(16);
        }
        // A TreeMap keyed by adapter position sorts names top to bottom and overwrites repeats,
        // since half-screen steps show most cards twice.
        TreeMap<Integer, String> seen = new TreeMap<>();
        while (true) {
            idleFor(16);
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                TextView name = (TextView) card.findViewById(R.id.adp_card_list_appname);
                // Rows without an app-name view are skipped, and position 0 is skipped as the
                // header.
                if (name != null && list.getChildAdapterPosition(card) > 0) {
                    if (name.getText().toString().equals(find)) {
                        return card;
                    }
                    seen.put(list.getChildAdapterPosition(card), name.getText().toString());
                }
            }
            // Once the list cannot scroll further down, every card has passed through view.
            if (!list.canScrollVertically(1)) {
                names.addAll(seen.values());
                return null;
            }
            // Stepping half a height keeps each card on screen for at least one read, so none is
            // skipped between two passes.
            list.scrollBy(0, list.getHeight() / 2);
        }
    }

    /** App names on the list's cards, top to bottom. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        scan(list, null, names);
        return names;
    }

    static void waitForNames(final RecyclerView list, final List<String> expected) throws Exception {
        // A one-element array lets the lambda keep the latest names, since a lambda can only
        // capture effectively final locals.
        final List<String>[] last = new List[1];
        try {
            waitFor(() -> expected.equals(last[0] = names(list)));
        } catch (AssertionError e) {
            // On timeout this replaces waitFor's bare failure with a diff of the expected and
            // last-seen names.
            assertEquals(expected, last[0]);
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void spotlightListsFeaturedThenMoreOnScrollAndPullRefreshes() throws Exception {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        // texts returns only text shown on screen, so all four tab titles are visible.
        assertTrue(texts(a.findViewById(R.id.act_my_tabs)).containsAll(Arrays.asList("Spotlight", "Apps", "Games", "Trending")));
        RecyclerView list = list(a, 0);
        // 18 cards; scrolling to the last one asks for more, which come 7 s later.
        waitForNames(list, FEATURED.subList(0, 18));
        // scan starts from the top each time, so a card is found wherever the previous scan left
        // the list.
        View card = scan(list, "Roamly Trip Planner", null);
        assertEquals("Wayfarer Labs", text(card, R.id.adp_card_list_developer));
        assertEquals("FREE", text(card, R.id.adp_card_list_pricetv));
        assertEquals(4.3f, ((RatingBar) card.findViewById(R.id.adp_card_list_rating)).getRating(), 0.01f);
        assertEquals("$ 2.99", text(scan(list, "Tilelauncher Pro", null), R.id.adp_card_list_pricetv));
        // After idling past the load-more delay, the full 28 names are expected, appended after
        // the first 18.
        idleFor(7000);
        assertEquals(FEATURED, names(list));
        // Scrolling down hid the filter menu; another page shows it again.
        assertFalse(MyActivity.frag_placeholder_fabmenu.isShown());
        ((ViewPager) a.findViewById(R.id.act_my_pager)).setCurrentItem(1);
        assertTrue(MyActivity.frag_placeholder_fabmenu.isShown());
        ((ViewPager) a.findViewById(R.id.act_my_pager)).setCurrentItem(0);

        // The reload is detected by adapter identity, since a refresh installs a new adapter.
        RecyclerView.Adapter before = list.getAdapter();
        long queues = volleyQueues();
        SwipeRefreshLayout pull = pull(page(a, 0));
        waitFor(() -> list.getAdapter() != before);
        assertFalse(pull.isRefreshing());
        // The refreshed list holds only the first 18 again, so the load-more items are dropped.
        assertEquals(FEATURED.subList(0, 18), names(list));
        // The fragment fetches through one queue, so a reload starts no more threads.
        assertEquals(queues, volleyQueues());
    }

    static long volleyQueues() {
        // Counts live Volley CacheDispatcher threads; each started RequestQueue runs one, so a new
        // queue would raise the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    /**
     * A pull shows the spinner and calls the layout's listener (whose view animation the sandbox
     * does not end).
     */
    static SwipeRefreshLayout pull(View page) throws Exception {
        SwipeRefreshLayout pull = (SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout);
        // setRefreshing(true) only shows the spinner and does not call the listener, so the
        // listener is read from the private mListener field and invoked by hand.
        pull.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        return pull;
    }

    @Test
    public void aFailedLoadStopsTheIndicatorsAndAPullLoadsAgain() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // A ServerSocket on port 0 takes a free port; closing it leaves a port that refuses
        // connections, so each request through the proxy fails fast.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        SwipeRefreshLayout pull;
        try {
            View loading = page(a, 0).findViewById(R.id.frag_placeholder_loadingView);
            // The loading view hides once the first request has failed, which is the failure path
            // under test.
            waitFor(() -> !loading.isShown());
            // A pull before any list has come in, failing too.
            pull = pull(page(a, 0));
            waitFor(() -> !pull.isRefreshing());
        } finally {
            // Restored in finally so later tests, which read the same system property, reach the
            // server again even if this part fails.
            System.setProperty("http.proxyPort", port);
        }
        // With the real port back, a second pull must load the list from nothing.
        pull(page(a, 0));
        waitForNames(list(a, 0), FEATURED.subList(0, 18));
    }

    /** Opens the filter from the floating menu; returns the Filter_View dialog's view. */
    static View openFilter(MyActivity a) {
        a.findViewById(R.id.act_my_fab_filter).performClick();
        // The 500 ms idle runs posted work, including the dialog's fragment transaction, before it
        // is looked up by its "dialog" tag.
        idleFor(500);
        return ((Filter_View) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    @Test
    public void spinnerEntryLoadsItsListAndFilterDialogFiltersIt() throws Exception {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        RecyclerView list = list(a, 0);
        waitForNames(list, FEATURED.subList(0, 18));
        Spinner spinner = (Spinner) page(a, 0).findViewById(R.id.frag_placeholder_spinner);
        assertEquals(12, spinner.getCount());
        // A scroll down hid the filter menu; a new list shows it again.
        assertFalse(MyActivity.frag_placeholder_fabmenu.isShown());
        // Index 2 is the Editors' choice entry, as the spinner text checked below shows.
        spinner.setSelection(2);
        // Waiting for the first card to change means the new list has replaced the featured one
        // before the menu's visibility is checked.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && text(list.findViewHolderForAdapterPosition(1).itemView, R.id.adp_card_list_appname).equals(EDITORS_CHOICE.get(0)));
        assertTrue(MyActivity.frag_placeholder_fabmenu.isShown());
        waitForNames(list, EDITORS_CHOICE);
        assertEquals("Editors' choice", texts(spinner).get(0));
        // The Featured list's load-more, asked for at its end, must not touch this list.
        idleFor(7000);
        assertEquals(EDITORS_CHOICE, names(list));

        View filter = openFilter(a);
        filter.findViewById(R.id.act_filter_game_cb).performClick();
        filter.findViewById(R.id.act_filter_free_cb).performClick();
        ((EditText) filter.findViewById(R.id.act_filter_exclude_et)).setText("GEMS");
        filter.findViewById(R.id.act_filter_btn).performClick();
        waitForNames(list, Arrays.asList("Lanterns of Vell"));

        // A new filter replaces the last one. Both type boxes mean any type, a second tap clears
        // in-app, and the downloads bar sets the least downloads.
        filter = openFilter(a);
        filter.findViewById(R.id.act_filter_app_cb).performClick();
        filter.findViewById(R.id.act_filter_game_cb).performClick();
        filter.findViewById(R.id.act_filter_inapp_rb).performClick();
        filter.findViewById(R.id.act_filter_inapp_rb).performClick();
        ((SeekBar) filter.findViewById(R.id.act_filter_download_sb)).setProgress(7);
        // The label shows the download threshold the bar's position maps to, which the filter then
        // applies.
        assertEquals("1000000", text(filter, R.id.act_filter_download_tv));
        filter.findViewById(R.id.act_filter_btn).performClick();
        waitForNames(list, Arrays.asList("Lanterns of Vell", "Lumen Camera", "Inkwell Reader", "Gridlock Gems", "Pennywise Budget"));
    }

    @Test
    public void filterDialogKeptThroughRotationFiltersTheFeaturedList() throws Exception {
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        waitForNames(list(c.get(), 0), FEATURED.subList(0, 18));
        openFilter(c.get());
        // recreate destroys and rebuilds the activity as a rotation does; the fragment manager
        // restores the dialog under its tag, and it must act on the new activity's list.
        c.recreate();
        MyActivity a = c.get();
        RecyclerView list = list(a, 0);
        waitForNames(list, FEATURED.subList(0, 18));
        View filter = ((Filter_View) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        filter.findViewById(R.id.act_filter_paid_cb).performClick();
        filter.findViewById(R.id.act_filter_btn).performClick();
        waitForNames(list, Arrays.asList("Tilelauncher Pro", "Shards of Everdeep", "Lexa Language Coach",
                "Fruit Stack Pro", "Knights of Amberfall"));
        // Still the featured list, under its header.
        list.scrollToPosition(0);
        idleFor(16);
        // The header's only visible text is the featured list's own, showing the filter acted on
        // that list and not on another spinner entry.
        assertEquals(Arrays.asList("Don't miss"), texts(list.findViewHolderForAdapterPosition(0).itemView));
    }

    @Test
    public void trendingTopPaidGamesArePaidGamesRatedFourOrMore() throws Exception {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.act_my_pager)).setCurrentItem(3);
        RecyclerView list = list(a, 3);
        // The first card being a known app signals that the tab's default list has arrived before
        // the spinner is used.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && text(list.findViewHolderForAdapterPosition(1).itemView, R.id.adp_card_list_appname).equals("Dosewise Reminder"));
        Spinner spinner = (Spinner) page(a, 3).findViewById(R.id.frag_placeholder_spinner);
        // Spinner items are MenuItem objects, so the entry's title is read directly.
        assertEquals("Top paid games", ((MenuItem) spinner.getItemAtPosition(6)).getTitle());
        spinner.setSelection(6);
        // The same paid games as the next entry, less those rated under 4.
        waitForNames(list, Arrays.asList("Shards of Everdeep", "Knights of Amberfall"));
    }

    @Test
    public void freeVersionShowsTheAdAndProDoesNot() {
        MyActivity free = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertTrue(free.findViewById(R.id.adView).isShown());
        assertTrue(texts(free.findViewById(R.id.adViewlayout)).contains("Ad"));

        // The flag is set before a second activity is built, and that activity hides the whole ad
        // layout, not only the ad view.
        SavedData.setPurchased(RuntimeEnvironment.getApplication(), true);
        MyActivity pro = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(View.GONE, pro.findViewById(R.id.adViewlayout).getVisibility());
    }
}
