/*
 * Drives the detail screen end to end under Robolectric: the main activity loads its lists over
 * HTTP, a tap on a list card yields an intent, and that intent starts the phone or tablet detail
 * activity, whose header, fact grid, rating graph, description and card lists are checked. Static
 * helpers share the work: inkwellCard and tap produce the intent, open waits until both card lists
 * have loaded, and text, card and rows read the views. Further tests cover the reviews screen,
 * adapters bound to JSON that lacks a price or rating, and a rating graph built in code.
 */
package privino.tablifiedmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.welvino.graph_lib.GraphValues;
import com.welvino.graph_lib.GraphView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import privino.tablifiedmarket.app_detail.App_Detail_Activity;
import privino.tablifiedmarket.app_detail.App_Detail_Activity_Tab;
import privino.tablifiedmarket.model.AppInfo;

/** The detail screen and its reviews, for Inkwell Reader from the Apps tab's Books list. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest extends AppTestSupport {

    /** Inkwell Reader's card, second in the Apps tab's first list (Books: Pageturn Library, Inkwell Reader). */
    static View inkwellCard(MyActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.act_my_pager)).setCurrentItem(1);
        // The page is found by the tag format FragmentPagerAdapter gives its pages,
        // "android:switcher:" plus the pager id and page index, so index 1 is the second tab's
        // page.
        View page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.act_my_pager + ":1").getView();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.frag_placeholder_card_list);
        // The list fills only after the network answer arrives, so position 2 is polled for;
        // position 0 is the list's header row, which makes position 2 the second app card.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        View card = list.findViewHolderForAdapterPosition(2).itemView;
        // Checking the card's text first means a changed list order fails here instead of silently
        // tapping a different app.
        assertEquals("Inkwell Reader, Bluefen Studio, FREE", card(card));
        return card;
    }

    /** A single tap: DoubleClickListener waits 500 ms for a second one. */
    static Intent tap(Activity a, View v) {
        v.performClick();
        // Idling for the listener's whole wait moves the paused looper clock far enough for its
        // delayed single-tap action to run; without it the next line would find no started
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent tapInkwellCard() throws Exception {
        // setup() runs create, start, resume and the first layout, so the pager and its fragments
        // exist before inkwellCard looks them up.
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        return tap(main, inkwellCard(main));
    }

    /** Starts the detail screen from the intent and waits for the detail and the sponsored list. */
    static <T extends Activity> T open(Class<T> cls, Intent in) throws Exception {
        // Fails fast when the tap chose the other detail class, for example the tablet screen
        // under a phone configuration.
        assertEquals(cls.getName(), in.getComponent().getClassName());
        T detail = Robolectric.buildActivity(cls, in).setup().get();
        // Both lists fill asynchronously; waiting for the sponsored list to hold exactly 7 rows,
        // not just any, means its adapter has the full response before checkDetail reads it.
        waitFor(() -> rows(detail, R.id.act_app_detail_related) > 0 && rows(detail, R.id.act_app_detail_may_like) == 7);
        return detail;
    }

    static int rows(Activity a, int id) {
        RecyclerView list = (RecyclerView) a.findViewById(id);
        // A list with no adapter yet counts as 0 rows, so waitFor keeps polling instead of
        // throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Searching from the decor view finds the id anywhere in the window, not only under the
        // content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    /** Name, developer and price of an app card. */
    static String card(View v) {
        // Joining the three fields into one string lets a single assertEquals compare a card and
        // makes a failure show all three values at once.
        return text(v, R.id.adp_card_list_appname) + ", " + text(v, R.id.adp_card_list_developer) + ", " + text(v, R.id.adp_card_list_pricetv);
    }

    /** Inkwell Reader's detail: header, the six facts, the rating graph, description, related and sponsored cards. */
    static void checkDetail(Activity detail) {
        assertEquals("Inkwell Reader", text(detail, R.id.act_app_detail_name));
        assertEquals("Bluefen Studio", text(detail, R.id.act_app_detail_developer));
        assertEquals("FREE", text(detail, R.id.act_app_detail_price));
        assertEquals(4.6f, ((RatingBar) detail.findViewById(R.id.act_app_detail_rating)).getRating(), 0.01f);
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.act_app_detail_grid);
        List<String> cells = new ArrayList<>();
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            // Each grid row must hold exactly three cells, so the six facts form two rows; cells
            // are read row by row, left to right.
            assertEquals(3, row.getChildCount());
            for (int c = 0; c < 3; c++) {
                cells.add(text(row.getChildAt(c), R.id.adp_app_detail_expanded_head) + " " + text(row.getChildAt(c), R.id.adp_app_detail_expanded_detail));
            }
        }
        assertEquals(Arrays.asList("Version 2.1.18", "Size 50.8M", "Downloads 1,000,000+",
                "Rating 4.6", "Updated May 1, 2015", "In-App $ none"), cells);

        // Bars in proportion to the histogram, five stars first; the counts beside them.
        int[] histogram = {4003, 454, 253, 152, 151};
        int[] bars = {R.id.graph_v1, R.id.graph_v2, R.id.graph_v3, R.id.graph_v4, R.id.graph_v5};
        // Bar widths are relative to the graph's full width, so that width must already be laid
        // out, here over 100 px, for the ratios to mean anything.
        int full = detail.findViewById(R.id.graph_lin_lay).getWidth();
        assertTrue(full > 100);
        for (int i = 0; i < 5; i++) {
            // Each bar is its count times the full width divided by the largest count, in integer
            // arithmetic: with a full width of 400, the 454 bar is 454*400/4003 = 181600/4003,
            // truncated to 45 px, and the largest bar equals the full width.
            assertEquals(histogram[i] * full / 4003, detail.findViewById(bars[i]).getWidth());
        }
        // Labels carry grouping separators, so 4003 shows as "4,003" while 151 needs none.
        assertEquals("4,003", text(detail, R.id.graph_label_1));
        assertEquals("151", text(detail, R.id.graph_label_5));

        // The description goes into a WebView as HTML data, so the shadow's last
        // loadDataWithBaseURL call is searched for a fragment of the text.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.act_app_detail_description))
                .getLastLoadDataWithBaseURL().data.contains("A calm e-book reader"));

        RecyclerView related = (RecyclerView) detail.findViewById(R.id.act_app_detail_related);
        assertEquals("Pageturn Library, Quillmark Labs, FREE", card(related.getChildAt(0)));
        assertEquals("Lexa Language Coach, Tandem Minds, $4.99", card(related.getChildAt(1)));
        RecyclerView mayLike = (RecyclerView) detail.findViewById(R.id.act_app_detail_may_like);
        assertEquals("Roamly Trip Planner, Wayfarer Labs, FREE", card(mayLike.getChildAt(0)));
    }

    @Test
    public void phoneDetailShowsFactsGraphRelatedAndSponsored() throws Exception {
        App_Detail_Activity detail = open(App_Detail_Activity.class, tapInkwellCard());
        checkDetail(detail);
        // The ad layout shows because no purchase has been recorded in this run; BrowseTest checks
        // that a purchase hides it.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.adViewlayout).getVisibility());

        // A tap on a related card opens that app's detail.
        ((RecyclerView) detail.findViewById(R.id.act_app_detail_related)).getChildAt(1).performClick();
        // A related card starts its activity straight from performClick, so the intent is read
        // with no 500 ms tap delay.
        Intent next = shadowOf(detail).getNextStartedActivity();
        App_Detail_Activity lexa = open(App_Detail_Activity.class, next);
        // The "data" extra carries the app's id, not its name; the new screen still shows the
        // right name and price.
        assertEquals("com.tandemminds.lexa", next.getStringExtra("data"));
        assertEquals("Lexa Language Coach", text(lexa, R.id.act_app_detail_name));
        // The detail screen writes a space after the currency sign, while the related card showed
        // the price as "$4.99".
        assertEquals("$ 4.99", text(lexa, R.id.act_app_detail_price));
    }

    @Test
    public void reviewsListTheAppsReviews() throws Exception {
        App_Detail_Activity detail = open(App_Detail_Activity.class, tapInkwellCard());
        detail.findViewById(R.id.act_app_detail_reviews).performClick();
        Intent in = shadowOf(detail).getNextStartedActivity();
        // The reviews entry starts App_Comments; its intent is then used to build that activity
        // directly.
        assertEquals(App_Comments.class.getName(), in.getComponent().getClassName());
        App_Comments comments = Robolectric.buildActivity(App_Comments.class, in).setup().get();
        ListView lv = (ListView) comments.findViewById(R.id.act_app_comments_lv);
        // Idling the main looper lets the ListView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Inkwell Reader", comments.getSupportActionBar().getTitle());
        // getChildCount counts only laid-out rows, so 3 also means all three reviews fit on
        // screen.
        assertEquals(3, lv.getChildCount());
        assertEquals(Arrays.asList("dev_null", "Stopped working", "Will not open since the update on my tablet."),
                texts(lv.getChildAt(0)));
        assertEquals(Arrays.asList("rhea", "Just what I wanted", "Clean, quick and easy to use. The tablet layout is great."),
                texts(lv.getChildAt(1)));
        assertEquals(5f, ((RatingBar) lv.getChildAt(1).findViewById(R.id.adp_comment_rating)).getRating(), 0f);
        assertEquals("annika", text(lv.getChildAt(2), R.id.adp_comment_name));
        // Empty avatars show no_profile; annika's avatar URL loads a picture instead.
        for (int i = 0; i < 2; i++) {
            ImageView avatar = (ImageView) lv.getChildAt(i).findViewById(R.id.adp_comment_avtar);
            // getCreatedFromResId names the resource a drawable came from, which shows the
            // empty-avatar fallback was used.
            assertEquals(R.drawable.no_profile, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        }
        final ImageView annika = (ImageView) lv.getChildAt(2).findViewById(R.id.adp_comment_avtar);
        // Picasso batches its results for 200 ms of the (paused) clock.
        waitFor(() -> {
            // Each poll advances the paused clock by the batch delay before checking, while
            // waitFor's sleep between polls gives the download thread time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return annika.getDrawable() != null && shadowOf(annika.getDrawable()).getCreatedFromResId() != R.drawable.no_profile;
        });
    }

    static AppInfo app(String json) throws Exception {
        AppInfo app = new AppInfo();
        // org.json accepts the unquoted keys and single-quoted strings used in these literals, so
        // adapters get data without the network.
        app.setData(new JSONObject(json));
        return app;
    }

    @Test
    public void aCardOrReviewWithoutANumberForPriceOrRatingStillShowsItsOwnApp() throws Exception {
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        // One list card, bound to one app and then, recycled, to the next.
        ArrayList<AppInfo> apps = new ArrayList<>(Arrays.asList(
                app("{name: 'Inkwell Reader', app_id: 'a', price: '$1.99', rating: '4.6'}"),
                app("{name: 'Odd Notes', app_id: 'b', price: 'Varies'}")));
        PlaceholderAdapter adapter = new PlaceholderAdapter(main, apps, new RecyclerView(main), true, 2);
        // One holder is created and bound twice, as a recycled view is; position 0 is the header,
        // so positions 1 and 2 hold the first and second apps.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), 1);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 2);
        // The second app has no developer, so that field is empty, and its non-numeric price
        // "Varies" shows as given; none of the first app's text stays on the card.
        assertEquals("Odd Notes, , Varies", card(holder.itemView));
        // With no rating key the bar drops to 0 instead of keeping the previous 4.6.
        assertEquals(0f, ((RatingBar) holder.itemView.findViewById(R.id.adp_card_list_rating)).getRating(), 0f);
        // The tap's intent carries "b", so the click handler reads the app bound last, not the one
        // first bound to this holder.
        assertEquals("b", tap(main, holder.itemView).getStringExtra("data"));

        // A related card likewise.
        Related_Apps_Adapter related = new Related_Apps_Adapter(main, Arrays.asList(
                app("{app_name: 'Inkwell Reader', app_id: 'a', price: '0', rating: '4.6'}"),
                app("{app_name: 'Odd Notes', app_id: 'b'}")), false);
        RelatedAppsViewHolder relatedHolder = related.onCreateViewHolder(new FrameLayout(main), 0);
        related.onBindViewHolder(relatedHolder, 0);
        related.onBindViewHolder(relatedHolder, 1);
        // With no developer or price keys both fields are empty, and neither keeps the first app's
        // text.
        assertEquals("Odd Notes, , ", card(relatedHolder.itemView));

        // A review with no rating.
        Intent in = new Intent().putExtra("comments", "{Review: [{title: 'Fine', username: 'kai', avatar: ''}]}");
        // The review JSON has no rating key; the screen must still build and list the review.
        App_Comments comments = Robolectric.buildActivity(App_Comments.class, in).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) comments.findViewById(R.id.act_app_comments_lv);
        // texts skips empty TextViews, so only the name and the title appear for this review.
        assertEquals(Arrays.asList("kai", "Fine"), texts(lv.getChildAt(0)));
    }

    @Test
    public void graphMadeInCodeTakesFiveZeros() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code rather than inflated, so setValues is checked on a view that got no layout
        // attributes.
        GraphView graph = new GraphView(a);
        a.setContentView(graph);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<GraphValues> none = new ArrayList<>();
        // All five counts are zero, leaving no nonzero largest count to scale by; the test expects
        // a "0" label and a zero-width first bar.
        for (int i = 0; i < 5; i++) {
            none.add(new GraphValues(0, Color.GRAY));
        }
        graph.setValues(none);
        assertEquals("0", text(graph, R.id.graph_label_1));
        assertEquals(0, graph.findViewById(R.id.graph_v1).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletDetailFromListCard() throws Exception {
        App_Detail_Activity_Tab detail = open(App_Detail_Activity_Tab.class, tapInkwellCard());
        checkDetail(detail);
        ((RecyclerView) detail.findViewById(R.id.act_app_detail_related)).getChildAt(0).performClick();
        // Related child 0 is the first related app, so the second tablet screen must show that
        // app.
        App_Detail_Activity_Tab pageturn = open(App_Detail_Activity_Tab.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("Pageturn Library", text(pageturn, R.id.act_app_detail_name));
    }
}
