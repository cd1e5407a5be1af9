/*
 * Robolectric tests for favourites across MyActivity, App_Detail_Activity and the Favorite screen,
 * plus the AppDBInterface store behind them. The helpers chain together: addFour marks apps
 * through four different cards, favorites opens the Favorite screen from the intent the menu
 * starts, and rows reads back each card's summary. The purchase flag in SavedData decides the
 * outcome: with it set, the hearts turn blue and rows appear; without it, nothing is stored. The
 * database test checks that rows are keyed by app_id and that they survive forgetDatabase.
 */
package privino.tablifiedmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privino.tablifiedmarket.AppDetailTest.card;
import static privino.tablifiedmarket.AppDetailTest.inkwellCard;
import static privino.tablifiedmarket.AppDetailTest.open;
import static privino.tablifiedmarket.AppDetailTest.tap;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privino.tablifiedmarket.app_detail.App_Detail_Activity;
import privino.tablifiedmarket.db.AppDBInterface;
import privino.tablifiedmarket.model.AppInfo;
import privino.tablifiedmarket.model.SavedData;

/** Favourites, added in the pro version only, listed on the Favorite screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends AppTestSupport {

    /**
     * Both clicks run back to back, then the main looper is idled so any work they posted has run
     * before the caller asserts.
     */
    static void doubleTap(View v) {
        v.performClick();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads, through Robolectric's shadow, the resource id the heart's drawable was created from,
     * so tests can compare it with ids such as R.drawable.card_heart_blue or
     * R.drawable.ic_fav_unmark.
     */
    static int heart(View card) {
        return shadowOf(((ImageView) card.findViewById(R.id.adp_card_list_fav)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Adds Inkwell Reader by a double tap on its list card, then on its detail screen Pageturn
     * Library (free) and Lexa Language Coach (paid) by the related cards' hearts and Roamly Trip
     * Planner by a double tap on its sponsored card.
     */
    static App_Detail_Activity addFour(MyActivity main) throws Exception {
        View card = inkwellCard(main);
        // The list card itself takes the double tap, and the same card is then single-tapped to
        // open the detail screen.
        doubleTap(card);
        App_Detail_Activity detail = open(App_Detail_Activity.class, tap(main, card));
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.act_app_detail_related);
        // Related children 0 and 1 each get one click on their heart view, not a double tap.
        related.getChildAt(0).findViewById(R.id.adp_card_list_fav).performClick();
        related.getChildAt(1).findViewById(R.id.adp_card_list_fav).performClick();
        RecyclerView mayLike = (RecyclerView) detail.findViewById(R.id.act_app_detail_may_like);
        // The sponsored card takes a double tap on the whole card.
        doubleTap(mayLike.getChildAt(0));
        return detail;
    }

    /** Opens the Favorite screen from MyActivity's options menu. */
    static Favorite favorites(MyActivity main) {
        // Pending main-thread work is idled before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.act_my_toolbar)).getMenu().findItem(R.id.action_favorites));
        // Robolectric records the started intent instead of launching it, so the Favorite activity
        // is built from that very intent.
        Intent in = shadowOf(main).getNextStartedActivity();
        assertEquals(Favorite.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(Favorite.class, in).setup().get();
    }

    static List<String> rows(Favorite fav) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) fav.findViewById(R.id.act_fav_card_list);
        List<String> out = new ArrayList<>();
        // With no adapter, the loop never runs and an empty list comes back.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and idled so findViewHolderForAdapterPosition
            // returns a bound holder rather than null.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            out.add(card(list.findViewHolderForAdapterPosition(i).itemView));
        }
        // Ends scrolled back to the top so that callers' later lookups of low positions find their
        // holders.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    @Test
    public void proAddsFromListsAndFavoriteScreenShowsAndRemoves() throws Exception {
        // The flag is set before the activity is built; the free-version test leaves it unset and
        // gets no favourites.
        SavedData.setPurchased(RuntimeEnvironment.getApplication(), true);
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        App_Detail_Activity detail = addFour(main);
        assertEquals(View.GONE, detail.findViewById(R.id.adViewlayout).getVisibility());
        assertEquals(R.drawable.card_heart_blue, heart(inkwellCard(main)));
        RecyclerView related = (RecyclerView) detail.findViewById(R.id.act_app_detail_related);
        assertEquals(R.drawable.card_heart_blue, heart(related.getChildAt(1)));

        // A related card saves a free app's price as "0".
        Favorite fav = favorites(main);
        // The rows keep the order in which addFour added the apps.
        assertEquals(List.of("Inkwell Reader, Bluefen Studio, FREE", "Pageturn Library, Quillmark Labs, FREE",
                "Lexa Language Coach, Tandem Minds, PAID", "Roamly Trip Planner, Wayfarer Labs, FREE"), rows(fav));

        // A double tap on a heart removes that app; a single tap opens its detail, which takes the
        // title from the loaded detail when the related card saved no name.
        RecyclerView list = (RecyclerView) fav.findViewById(R.id.act_fav_card_list);
        // Position 2 is Lexa, the paid app, so three rows remain.
        doubleTap(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.adp_card_list_fav));
        assertEquals(List.of("Inkwell Reader, Bluefen Studio, FREE", "Pageturn Library, Quillmark Labs, FREE",
                "Roamly Trip Planner, Wayfarer Labs, FREE"), rows(fav));
        // After the removal, position 1 is still Pageturn; a single tap yields an intent whose
        // "data" extra is the package id.
        Intent in = tap(fav, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adp_card_list_fav));
        assertEquals("com.quillmark.pageturn", in.getStringExtra("data"));
        App_Detail_Activity pageturn = open(App_Detail_Activity.class, in);
        assertEquals("Pageturn Library", ((Toolbar) pageturn.findViewById(R.id.act_app_detail_toolbar)).getTitle());
        pageturn.findViewById(R.id.act_app_detail_reviews).performClick();
        assertEquals("Pageturn Library", shadowOf(pageturn).getNextStartedActivity().getStringExtra("app_name"));

        // Back on the Favorite screen, removing the last one leaves no card, only the empty text.
        fav = favorites(main);
        list = (RecyclerView) fav.findViewById(R.id.act_fav_card_list);
        // Position 0 is tapped each time because every removal shifts the rest up; three rows need
        // three double taps.
        for (int left = 3; left > 0; left--) {
            doubleTap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.adp_card_list_fav));
        }
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, fav.findViewById(R.id.act_fav_noresult).getVisibility());
    }

    @Test
    public void freeVersionAddsNoneAndFavoriteScreenIsEmpty() throws Exception {
        // No purchase flag is set, so this runs as the free version.
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        addFour(main);
        // The heart stays unmarked even after the double tap.
        assertEquals(R.drawable.ic_fav_unmark, heart(inkwellCard(main)));
        assertTrue(AppDBInterface.getIntance(main).getAllFavorites().isEmpty());

        Favorite fav = favorites(main);
        // With no favourites, the list gets no adapter at all, and only the empty text shows.
        assertNull(((RecyclerView) fav.findViewById(R.id.act_fav_card_list)).getAdapter());
        TextView empty = (TextView) fav.findViewById(R.id.act_fav_noresult);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No favourites yet", empty.getText().toString());
    }

    /**
     * The JSON holds only app_id and name, which is enough for the database calls below.
     */
    static AppInfo app(String appId, String name) throws Exception {
        AppInfo app = new AppInfo();
        app.setData(new JSONObject().put("app_id", appId).put("name", name));
        return app;
    }

    @Test
    public void databaseKeepsOneRowPerAppId() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppDBInterface db = AppDBInterface.getIntance(ctx);
        AppInfo inkwell = app("com.bluefen.inkwell", "Inkwell Reader");
        AppInfo lexa = app("com.tandemminds.lexa", "Lexa Language Coach");
        assertFalse(db.isFav(inkwell));
        assertTrue(db.addToFav(inkwell));
        // Same app_id with a different name: addToFav returns false, so one row stays per app_id.
        assertFalse(db.addToFav(app("com.bluefen.inkwell", "Other name")));
        assertTrue(db.addToFav(lexa));
        assertTrue(db.isFav(inkwell));

        assertTrue(db.removeFav(inkwell));
        // A second remove of the same app returns false.
        assertFalse(db.removeFav(inkwell));
        assertFalse(db.isFav(inkwell));
        assertTrue(db.isFav(lexa));

        // Stored on disk: a new AppDBInterface still finds Lexa, with its data.
        forgetDatabase();
        // The instance fetched after forgetDatabase reads what was written to disk, and
        // getString(AppInfo.name) gives the stored name back.
        List<AppInfo> all = AppDBInterface.getIntance(ctx).getAllFavorites();
        assertEquals(1, all.size());
        assertEquals("Lexa Language Coach", all.get(0).getString(AppInfo.name));
    }
}
