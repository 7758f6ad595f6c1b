/*
 * Drives the search list the way a user reaches it. searchFor goes from the located home screen
 * through the search input, and tile taps a home tile. Each test then scrolls the list to its end
 * before it checks rows, banners and panels. The counts such as 18 and 2 are tied to the results
 * the app returns for the fixed position. boxes walks any view tree to collect its MyCheckBox
 * widgets, which the filter tests click by their position in that walk.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.widgets.RoundPanel;
import com.draronia.nightlife.activity.BizDetailInfoActivity;
import com.draronia.nightlife.activity.BizMapActivity;
import com.draronia.nightlife.activity.BizSearchFilterActivity;
import com.draronia.nightlife.activity.BizSearchListActivity;
import com.draronia.nightlife.activity.MainActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.activity.SearchInputActivity;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.widgets.MyCheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** The search list: pages, banners, the sub-category strip, the filter screen and the rows. */
public class ListTest extends AppTestCase {

    /**
     * Goes home, taps the second bottom button, types the keyword and taps search, then returns
     * the list screen that the search starts.
     */
    static BizSearchListActivity searchFor(String keyword) throws Exception {
        MainActivity main = HomeTest.located();
        ((ViewGroup) main.findViewById(R.id.panel_bottom_buttons)).getChildAt(1).performClick();
        SearchInputActivity input = follow(main, SearchInputActivity.class);
        ((EditText) input.findViewById(R.id.edit)).setText(keyword);
        input.findViewById(R.id.search).performClick();
        return follow(input, BizSearchListActivity.class);
    }

    /**
     * Taps the home tile with this id and returns the list screen it opens.
     */
    static BizSearchListActivity tile(int id) throws Exception {
        MainActivity main = HomeTest.located();
        main.findViewById(id).performClick();
        return follow(main, BizSearchListActivity.class);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.list_view);
    }

    /**
     * Casts the view to TextView, so an id that names any other kind of view throws
     * ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void keywordSearchPagesThroughEveryResultWithACountBanner() throws Exception {
        BizSearchListActivity results = searchFor("夜色");
        // Rows are counted after scrolling to the end, so every page the list loads is included,
        // and the banner must report the same total.
        List<Biz> rows = scrollToEnd(list(results));
        assertEquals(18, rows.size());
        for (Biz biz : rows) {
            assertTrue(biz.getName(), biz.getName().contains("夜色"));
        }
        assertEquals("在全市范围有18个结果", text(results, R.id.result_num));
    }

    @Test
    public void nothingFoundShowsTheNoResultPanel() throws Exception {
        BizSearchListActivity results = searchFor("潜水艇");
        // The list stays empty after scrolling, and the result panel is visible with the message
        // in place of rows.
        assertEquals(0, scrollToEnd(list(results)).size());
        assertEquals(View.VISIBLE, results.findViewById(R.id.result_panel).getVisibility());
        assertEquals("抱歉，全市内没有符合条件的潜水艇", text(results, R.id.empty));
    }

    @Test
    public void widenedResultsOfferToExpandAndExpandingSearchesAgain() throws Exception {
        BizSearchListActivity results = tile(R.id.hotel);
        assertEquals(2, scrollToEnd(list(results)).size());
        // Two hotels come back although the message says none lie within 1000 m, so these rows are
        // the widened results, and the expand text reports how many were found.
        assertEquals("抱歉，1000米内没有符合条件的酒店", text(results, R.id.empty));
        assertTrue(text(results, R.id.result_expand_view).endsWith("找到符合条件的酒店2家"));
        // Tapping the expand panel searches again. The same two rows return and the result panel
        // is hidden.
        results.findViewById(R.id.no_result_click_panle).performClick();
        assertEquals(2, scrollToEnd(list(results)).size());
        assertEquals(View.GONE, results.findViewById(R.id.result_panel).getVisibility());
    }

    @Test
    public void subCategoryStripNarrowsTheList() throws Exception {
        // Registers an orientation sensor so the list has a compass to follow, and the final check
        // counts the listeners on it.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        BizSearchListActivity results = tile(R.id.bar);
        scrollToEnd(list(results));
        // The strip sits two levels inside top_h_view. Its first child is the catch-all entry and
        // child 2, the third, is the PUB sub-category.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) results.findViewById(R.id.top_h_view)).getChildAt(0)).getChildAt(0);
        assertEquals("全部", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("PUB", ((TextView) strip.getChildAt(2)).getText().toString());
        strip.getChildAt(2).performClick();
        // After the tap the list reloads, and the single row left is named for that sub-category.
        List<Biz> rows = scrollToEnd(list(results));
        assertEquals(1, rows.size());
        for (Biz biz : rows) {
            assertTrue(biz.getName(), biz.getName().contains("PUB") || biz.getName().contains("酒馆"));
        }
        // Only the shown list's pointers follow the compass.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void filterScreenSetsRangeAtmosphereAndSort() throws Exception {
        BizSearchListActivity results = searchFor("夜色");
        scrollToEnd(list(results));
        results.findViewById(R.id.right_btn).performClick();
        // peek leaves the started activity queued for follow, and this request intent is handed
        // back to receiveResult below.
        Intent asked = shadowOf(results).peekNextStartedActivityForResult().intent;
        BizSearchFilterActivity filter = follow(results, BizSearchFilterActivity.class);
        // Boxes are picked by their position in each group: the fifth range box, the second
        // atmosphere box and the first sort box.
        boxes(filter.findViewById(R.id.top_radiobtns)).get(4).performClick();
        boxes(filter.findViewById(R.id.mid_radiobtns)).get(1).performClick();
        boxes(filter.findViewById(R.id.bottom_radiobtns)).get(0).performClick();
        filter.findViewById(R.id.right_btn_text).performClick();
        assertTrue(filter.isFinishing());
        // The filter's result intent is delivered to the list screen by hand, paired with the
        // request intent read above.
        shadowOf(results).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        List<Biz> rows = scrollToEnd(list(results));
        // Strictly between 1 and 18, so the filter must narrow the 18 keyword results without
        // emptying them.
        assertTrue(rows.size() > 1 && rows.size() < 18);
        for (int i = 0; i < rows.size(); i++) {
            assertTrue(rows.get(i).getAtmosphere().contains("朋友聚会"));
            // Each price is at most the one before it, so the chosen sort orders by price from
            // highest down.
            assertTrue(i == 0 || rows.get(i - 1).getPrice() >= rows.get(i).getPrice());
        }
    }

    @Test
    public void rowOpensDetailAndA24HourRowOpensTheMap() throws Exception {
        BizSearchListActivity bars = tile(R.id.bar);
        List<Biz> rows = scrollToEnd(list(bars));
        Biz first = rows.get(0);
        tapRow(list(bars), 0);
        Intent detail = shadowOf(bars).getNextStartedActivity();
        assertEquals(BizDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped row's Biz under this extra key, matched by id.
        assertEquals(first.getId(), ((Biz) detail.getParcelableExtra("com.draronia.android.intent.extra.biz")).getId());

        BizSearchListActivity open24 = tile(R.id.hour24);
        scrollToEnd(list(open24));
        tapRow(list(open24), 0);
        // A row from the 24-hour tile opens the map screen instead of detail.
        assertEquals(BizMapActivity.class.getName(), shadowOf(open24).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterPanelsAnswerForTheBoxesShownAfterARebuild() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener records the index it is told about. It starts at -1 so a missing call fails
        // the check.
        final int[] told = {-1};
        RoundPanel.AbstractItem.RadioButtonsCheckListener listener = (which, name) -> told[0] = which;
        RoundPanel radio = new RoundPanel(screen, null);
        radio.addItems(new RoundPanel.RadioButtons(Arrays.asList("500M", "1KM"), false, listener));
        RoundPanel toggles = new RoundPanel(screen, null);
        // Both toggles share one group list.
        List<MyCheckBox> group = new ArrayList<MyCheckBox>();
        toggles.addItems(new RoundPanel.TongleItem("a", "按价格", listener, false, group),
                new RoundPanel.TongleItem("b", "不限", listener, false, group));
        // Adding a hint item after the boxes rebuilds each panel. The box at index 1 of the
        // rebuilt tree must still report index 1 and show as checked after a click.
        for (RoundPanel panel : new RoundPanel[] {radio, toggles}) {
            panel.addItems(new RoundPanel.HintTextItem("hint", "范围"));
            MyCheckBox shown = boxes(panel).get(1);
            shown.performClick();
            assertEquals(1, told[0]);
            assertTrue(shown.getCheck());
        }
    }

    @Test
    public void rowsPointFromTheUserToThePlaceAndShowOnlyTheirOwnHours() throws Exception {
        BizSearchListActivity bars = tile(R.id.bar);
        // The type witness fixes scrollToEnd's element type to Biz, so get(0) returns a Biz.
        Biz first = ListTest.<Biz>scrollToEnd(list(bars)).get(0);
        first.setWorktime("20:00-02:00");
        // The test relies on the adapter holding the same Biz objects that scrollToEnd returned,
        // so the new work time shows in this freshly built row.
        View row = list(bars).getAdapter().getView(0, null, list(bars));
        GpsCoord user = Preference.getInstance().getAddress().getGpsCoord();
        GpsCoord place = first.getGpsCoord();
        // distanceBetween writes the distance to bearing[0] and the initial bearing in degrees to
        // bearing[1]. Coordinates are stored as degrees times 1E6, so for example 39916000 becomes
        // 39.916.
        float[] bearing = new float[2];
        Location.distanceBetween(user.getLatE6() / 1E6, user.getLngE6() / 1E6,
                place.getLatE6() / 1E6, place.getLngE6() / 1E6, bearing);
        // The pointer's tag holds the bearing from the user to the place, and it must match within
        // 0.01 degrees.
        assertEquals(bearing[1], (Float) row.findViewById(R.id.pointer).getTag(), 0.01);

        assertEquals("20:00-02:00", ((TextView) row.findViewById(R.id.business_hour)).getText().toString());
        first.setWorktime(null);
        // Rebinding into the same row view after clearing the work time must blank the hours text,
        // so a recycled row keeps nothing from its earlier binding.
        row = list(bars).getAdapter().getView(0, row, list(bars));
        assertEquals("", ((TextView) row.findViewById(R.id.business_hour)).getText().toString());
    }

    /**
     * Depth-first in child order, so the indexes follow the order in which boxes appear in the
     * tree. A MyCheckBox is added as itself without looking inside it.
     */
    static List<MyCheckBox> boxes(View v) {
        List<MyCheckBox> found = new ArrayList<MyCheckBox>();
        if (v instanceof MyCheckBox) {
            found.add((MyCheckBox) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(boxes(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }
}
