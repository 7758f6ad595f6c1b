/*
 * Checks the data the app keeps on the phone: the billboard lists online and from the preloaded
 * database, the billboard slot table, the search input's history, recommendations and suggestions,
 * and favourites and visit history. Screens are reached from the located home screen through the
 * bottom buttons, where 0 opens the billboard, 1 the search input and 2 the menu, and then through
 * menu items. The data-provider and database checks read the stored state directly. Counts such as
 * 1 and 2 depend on the store starting without earlier history or favourites.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.database.CollectionDbAdapter;
import com.draronia.android.apps.aiguang.database.CollectionRecommendDbAdapter;
import com.draronia.android.apps.aiguang.database.HistoryCommonDbAdapter;
import com.draronia.nightlife.activity.BillboardActivity;
import com.draronia.nightlife.activity.BizDetailInfoActivity;
import com.draronia.nightlife.activity.BizSearchListActivity;
import com.draronia.nightlife.activity.FavoritesActivity;
import com.draronia.nightlife.activity.MainActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.activity.SearchInputActivity;
import com.draronia.nightlife.activity.VisitHistoryActivity;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.types.Biz;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The billboard, the search input, favourites and visit history: what the phone keeps. */
public class PhoneDataTest extends AppTestCase {

    /**
     * Builds a fresh row view for index i and reads its text child, so the list never has to be
     * laid out.
     */
    static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString();
    }

    /**
     * Opens the menu with the third bottom button and taps the item on the same activity. It
     * returns main so callers can pass it to follow.
     */
    static MainActivity menu(MainActivity main, int item) {
        ((ViewGroup) main.findViewById(R.id.panel_bottom_buttons)).getChildAt(2).performClick();
        main.findViewById(item).performClick();
        return main;
    }

    @Test
    public void billboardListsOpenTheirTopPlaces() throws Exception {
        MainActivity main = HomeTest.located();
        ((ViewGroup) main.findViewById(R.id.panel_bottom_buttons)).getChildAt(0).performClick();
        BillboardActivity billboard = follow(main, BillboardActivity.class);
        ((ViewGroup) billboard.findViewById(R.id.list_panel)).getChildAt(2).performClick();
        BizSearchListActivity list = follow(billboard, BizSearchListActivity.class);
        assertEquals("康体保健  TOP10", ((TextView) list.findViewById(R.id.title)).getText().toString());
        List<Biz> rows = scrollToEnd(ListTest.list(list));
        assertEquals(4, rows.size());
        // Rows fall in descending order of net remark count, and equal counts may sit in either
        // order.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getNetRemarkCount() >= rows.get(i).getNetRemarkCount());
        }
    }

    @Test
    public void offlineTheBillboardComesFromThePreloadedDatabase() throws Exception {
        BillboardActivity billboard = follow(HomeTest.startOffline(), BillboardActivity.class);
        ((ViewGroup) billboard.findViewById(R.id.list_panel)).getChildAt(1).performClick();
        BizSearchListActivity list = follow(billboard, BizSearchListActivity.class);
        // Runs pending main-thread work before the offline rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Biz> rows = scrollToEnd(ListTest.list(list));
        assertEquals(5, rows.size());
        assertEquals("三里屯餐吧", rows.get(0).getName());
    }

    @Test
    public void billboardDetailIsKeptInItsSlot() throws Exception {
        CollectionRecommendDbAdapter db = new CollectionRecommendDbAdapter(RuntimeEnvironment.getApplication());
        // The copied database is opened only to check that its version is 9. It is closed before
        // the adapter opens its own connection.
        android.database.sqlite.SQLiteDatabase copied =
                com.draronia.common.utils.DBUtils.openDatabase(RuntimeEnvironment.getApplication());
        assertEquals(9, copied.getVersion());
        copied.close();
        db.open();
        db.deleteCollection(24);
        ContentValues values = new ContentValues();
        values.put("bid", "1001");
        values.put("name", "工体影城");
        values.put("city", "北京");
        values.put("girl_num", 5);
        // insertCollection(values, 2, 3) fills slot 3 of list 2, which getBizList(2) returns at
        // index 3.
        assertTrue(db.insertCollection(values, 2, 3));
        assertEquals("工体影城", db.getBizList(2).getBizs().get(3).getName());
        values.put("name", "新名字");
        db.open();
        // Inserting into the same slot again replaces the entry. Slot 3 then has the new name and
        // list 2 still holds 4 entries, not 5.
        assertTrue(db.insertCollection(values, 2, 3));
        List<Biz> slots = db.getBizList(2).getBizs();
        assertEquals("新名字", slots.get(3).getName());
        assertEquals(4, slots.size());
    }

    @Test
    public void searchInputOffersHistoryRecommendationsAndSuggestions() throws Exception {
        MainActivity main = HomeTest.located();
        ((ViewGroup) main.findViewById(R.id.panel_bottom_buttons)).getChildAt(1).performClick();
        SearchInputActivity input = follow(main, SearchInputActivity.class);
        ListView list = input.findViewById(R.id.list_view);
        // Before any search the input shows 3 rows, and the first is a recommended place name.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("夜色粥铺国贸店", row(list, 0));

        input.findViewById(R.id.search).performClick();
        // An empty keyword is refused with a toast and starts no screen.
        assertEquals("关键词输入框不能为空", ShadowToast.getTextOfLatestToast());
        EditText edit = input.findViewById(R.id.edit);
        edit.setText("KTV");
        // Enter searches once, as it goes down.
        edit.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        follow(input, BizSearchListActivity.class);
        // After follow has taken the one search started, nothing else is queued, so the key-up
        // started none.
        assertNull(shadowOf(input).getNextStartedActivity());

        ((ViewGroup) main.findViewById(R.id.panel_bottom_buttons)).getChildAt(1).performClick();
        final SearchInputActivity again = follow(main, SearchInputActivity.class);
        final ListView list2 = again.findViewById(R.id.list_view);
        // The new word heads the history rows, and the last row is the clear-history entry.
        assertEquals("KTV", row(list2, 0));
        assertEquals("清除历史词", row(list2, list2.getAdapter().getCount() - 1));

        ((EditText) again.findViewById(R.id.edit)).setText("酒");
        // Typing a partial word replaces the rows with suggestions, and the wait ends once the
        // first one contains it.
        waitFor(() -> row(list2, 0).contains("酒"));

        ((EditText) again.findViewById(R.id.edit)).setText("");
        // With the box emptied the history rows return. Tapping the last one, the clear entry,
        // leaves the 3 starting rows and empties the stored history for the city.
        tapRow(list2, list2.getAdapter().getCount() - 1);
        assertEquals(3, list2.getAdapter().getCount());
        assertEquals(0, Env.getDataProvider().getSearchKeywordHistory("北京").size());
    }

    @Test
    public void searchHistoryKeepsTheFiveNewestWordsOnce() throws Exception {
        // Seven updates with c twice: the second c moves to the front instead of being added
        // again, and the oldest, a, drops out, leaving c, f, e, d, b with the newest first.
        for (String word : new String[] {"a", "b", "c", "d", "e", "f", "c"}) {
            Env.getDataProvider().updateSearchKeywordHistory("北京", word);
        }
        assertEquals(java.util.Arrays.asList("c", "f", "e", "d", "b"),
                Env.getDataProvider().getSearchKeywordHistory("北京"));
    }

    @Test
    public void favouritesListOpenDeleteAndFollowChanges() throws Exception {
        BizDetailInfoActivity detail = DetailTest.openFirst(R.id.bar);
        detail.findViewById(R.id.collect).performClick();
        // The first bar row is expected to be place 1032, so the wait ends once the provider
        // reports it collected.
        waitFor(() -> Env.getDataProvider().isBizCollected("1032"));

        MainActivity main = HomeTest.located();
        FavoritesActivity favourites = follow(menu(main, R.id.collect), FavoritesActivity.class);
        ListView list = favourites.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        assertEquals(BizDetailInfoActivity.class.getName(),
                shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

        Biz other = new Biz();
        other.setId("1001");
        other.setName("工体影城");
        // A place collected through the data provider, not the screen, must still reach the open
        // favourites list once the main looper idles.
        Env.getDataProvider().collectBiz(other);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());

        TextView edit = favourites.findViewById(R.id.right_btn_text);
        assertEquals("编辑", edit.getText().toString());
        // The button switches the list into edit mode and its label changes with it.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        // In edit mode the last child of a freshly built row is the delete control, and it is
        // visible.
        View delete = row.getChildAt(row.getChildCount() - 1);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // The delete removes the entry from storage as well as from the list.
        assertEquals(1, Env.getDataProvider().getCollectedBizList().size());
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
    }

    @Test
    public void visitHistoryListsNewestFirstOpensAndClears() throws Exception {
        DetailTest.openFirst(R.id.bar);
        DetailTest.openFirst(R.id.ktv);
        MainActivity main = HomeTest.located();
        VisitHistoryActivity history = follow(menu(main, R.id.browser_history), VisitHistoryActivity.class);
        ListView list = history.findViewById(R.id.list_view);
        List<Biz> rows = scrollToEnd(list);
        assertEquals(2, rows.size());
        // The KTV place was opened last, so it comes first.
        assertEquals("三里屯KTV夜总会", rows.get(0).getName());
        tapRow(list, 1);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals("三里屯餐吧", ((Biz) open.getParcelableExtra("com.draronia.android.intent.extra.biz")).getName());
        // Opening from history marks the intent with log_from_page set to history.
        assertEquals("history", open.getStringExtra("log_from_page"));

        // The clear menu item empties the history, and scrolling the list finds no rows.
        shadowOf(history).clickMenuItem(R.id.clear);
        assertEquals(0, scrollToEnd(history.findViewById(R.id.list_view)).size());
    }

    @Test
    public void visitHistoryKeepsFiftyReplacingTheOldest() throws Exception {
        // Visit history is written through a CollectionDbAdapter held as a HistoryCommonDbAdapter.
        HistoryCommonDbAdapter db = new CollectionDbAdapter(RuntimeEnvironment.getApplication());
        db.open();
        for (int i = 0; i < 51; i++) {
            ContentValues values = new ContentValues();
            values.put("bid", "b" + i);
            values.put("name", "place " + i);
            values.put("city", "北京");
            values.put("girl_num", 0);
            assertTrue(db.insertCollection(values));
            // The 2 ms pause keeps the inserts apart in time, and the newest-first order checked
            // below depends on that.
            Thread.sleep(2);
        }
        List<Biz> kept = db.getCollection(1, 100).getBizs();
        db.close();
        // 51 inserts against a cap of 50: b0, the oldest, is dropped, so the newest, b50, comes
        // first and b1 comes last.
        assertEquals(50, kept.size());
        assertEquals("b50", kept.get(0).getId());
        assertEquals("b1", kept.get(49).getId());
    }
}
