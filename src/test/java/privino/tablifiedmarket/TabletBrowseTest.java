/*
 * Tablet browsing tests in a landscape xlarge configuration, built on BrowseTest's helpers for
 * reading the card list, its names and the filter panel. The first test walks the toolbar spinner
 * and the filter panel in order, so each step starts from the state the previous one left. The
 * portrait test overrides the qualifiers on its method to check loading more only near the end.
 * The last test checks card spacing after repeated category changes.
 */
package privino.tablifiedmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static privino.tablifiedmarket.BrowseTest.EDITORS_CHOICE;
import static privino.tablifiedmarket.BrowseTest.FEATURED;
import static privino.tablifiedmarket.BrowseTest.idleFor;
import static privino.tablifiedmarket.BrowseTest.list;
import static privino.tablifiedmarket.BrowseTest.names;
import static privino.tablifiedmarket.BrowseTest.page;
import static privino.tablifiedmarket.BrowseTest.scan;
import static privino.tablifiedmarket.BrowseTest.text;
import static privino.tablifiedmarket.BrowseTest.waitForNames;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Browsing on a tablet: the toolbar's menu, the grid and the filter panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletBrowseTest extends AppTestSupport {

    @Test
    public void toolbarMenuLoadsGridAndFilterPanelFiltersIt() throws Exception {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        RecyclerView list = list(a, 0);
        // The first batch is the first 18 FEATURED apps, shown in one column.
        waitForNames(list, FEATURED.subList(0, 18));
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(text(scan(list, FEATURED.get(0), null), R.id.adp_card_list_description)
                .startsWith("Roamly Trip Planner: Plan trips, keep bookings and maps offline."));

        Spinner menu = (Spinner) a.findViewById(R.id.act_my_spinner);
        // The spinner has 12 entries; entry 2 is Editor's choice, and its grid has 3 columns.
        assertEquals(12, menu.getCount());
        menu.setSelection(2);
        waitForNames(list, EDITORS_CHOICE);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        a.findViewById(R.id.act_my_fab_filter).performClick();
        // The idle gives the panel a second to finish opening before it is read.
        idleFor(1000);
        View panel = page(a, 0).findViewById(R.id.filter_lay);
        assertTrue(panel.isShown());
        panel.findViewById(R.id.act_filter_game_cb).performClick();
        ((SeekBar) panel.findViewById(R.id.act_filter_download_sb)).setProgress(7);
        assertEquals("1,000,000+", text(panel, R.id.act_filter_download_tv));
        // Filter leaves only the two games with that download floor, hides the panel and brings
        // the FAB menu placeholder back.
        panel.findViewById(R.id.act_filter_btn).performClick();
        waitForNames(list, Arrays.asList("Lanterns of Vell", "Gridlock Gems"));
        idleFor(1000);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(MyActivity.frag_placeholder_fabmenu.isShown());

        // Applied again, the panel sends what it shows: any type and price, still 1,000,000+.
        a.findViewById(R.id.act_my_fab_filter).performClick();
        idleFor(1000);
        // Each click toggles a box, and the result widens to five apps while still keeping the
        // download floor.
        panel.findViewById(R.id.act_filter_game_cb).performClick();
        panel.findViewById(R.id.act_filter_free_cb).performClick();
        panel.findViewById(R.id.act_filter_paid_cb).performClick();
        panel.findViewById(R.id.act_filter_btn).performClick();
        waitForNames(list, Arrays.asList("Lanterns of Vell", "Lumen Camera", "Inkwell Reader", "Gridlock Gems", "Pennywise Budget"));

        // After another menu entry, the next Filter still sends the panel's downloads.
        menu.setSelection(0);
        waitForNames(list, FEATURED.subList(0, 18));
        idleFor(1000);
        a.findViewById(R.id.act_my_fab_filter).performClick();
        idleFor(1000);
        // Filter is pressed without touching the panel, and 15 apps match.
        panel.findViewById(R.id.act_filter_btn).performClick();
        waitForNames(list, Arrays.asList("Skyglass Weather", "Bubble Bakery", "Tunehaven Player", "Lanterns of Vell",
                "Solitaire Orchard", "Pocket Toolbox", "Chirpline Messenger", "Frameflow Video Player", "Lumen Camera",
                "Dust Trail Rally", "Inkwell Reader", "Hearth Recipes", "Ironclad Rush", "Gridlock Gems", "Pennywise Budget"));
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void portraitListLoadsMoreOnlyNearItsEnd() throws Exception {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        RecyclerView list = list(a, 0);
        waitFor(() -> list.getChildCount() > 1);
        // A 20-pixel scroll is not near the end, so after 7 s only the header and 18 cards are
        // loaded.
        list.scrollBy(0, 20);
        idleFor(7000);
        // The header and the first 18 cards, nothing more.
        assertEquals(19, list.getAdapter().getItemCount());
        // At the end, the rest comes.
        names(list);
        idleFor(7000);
        assertEquals(FEATURED, names(list));
    }

    @Test
    public void repeatedCategoryChangesKeepTheCardSpacing() throws Exception {
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        RecyclerView list = list(a, 0);
        Spinner menu = (Spinner) a.findViewById(R.id.act_my_spinner);
        for (int entry = 2; entry <= 4; entry++) {
            menu.setSelection(entry);
            final RecyclerView.Adapter before = list.getAdapter();
            // Waits until the adapter object is replaced and has more than one child, so each
            // change is complete before the next.
            waitFor(() -> list.getAdapter() != before && list.getChildCount() > 1);
        }
        View card = scan(list, "Inkwell Reader", null);
        // The left decoration is still 10 after three changes, so the spacing did not grow with
        // each new adapter.
        assertEquals(10, list.getLayoutManager().getLeftDecorationWidth(card));
    }
}
