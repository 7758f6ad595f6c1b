/*
 * Tests the home screen end to end against NightlifeServer: located() fixes the device's position
 * and starts the app, and the helpers read each tile's count badge and the place button's label.
 * Badge counts are checked against the lists the tiles open. Place changes through the chooser
 * popup, the locating timeout and the offline offer are checked through the label and badge
 * totals. Dialogs are answered by their exact message, and started screens are checked through
 * getNextStartedActivity in the order they were started.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.nightlife.activity.BillboardActivity;
import com.draronia.nightlife.activity.BootActivity;
import com.draronia.nightlife.activity.BizSearchListActivity;
import com.draronia.nightlife.activity.MainActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.activity.VisitHistoryActivity;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizCategoryList;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home screen: locating, the category badges, the tiles, the place chooser and the menu. */
public class HomeTest extends AppTestCase {

    /**
     * The nine category tiles whose badges badgeTotal adds up.
     */
    static final int[] TILES = {R.id.entermaint, R.id.late_snack, R.id.hotel, R.id.helth_care, R.id.ktv,
            R.id.coffe_tea, R.id.pr, R.id.bar, R.id.hour24};

    static TextView badge(MainActivity main, int tile) {
        // The badge is the second child of the tile's parent, so this relies on that layout
        // nesting.
        return (TextView) ((ViewGroup) main.findViewById(tile).getParent()).getChildAt(1);
    }

    static int badgeTotal(MainActivity main) {
        int total = 0;
        for (int id : TILES) {
            // Text is trimmed before parsing because badges are padded with spaces; a badge
            // reading 50+ would throw NumberFormatException here.
            total += Integer.parseInt(badge(main, id).getText().toString().trim());
        }
        return total;
    }

    static String label(MainActivity main) {
        return ((Button) main.findViewById(R.id.place_choose)).getText().toString();
    }

    static MainActivity located() throws Exception {
        setPosition(LAT, LNG, "北京市", "朝阳区", "三里屯路");
        final MainActivity main = startApp();
        // The bar badge becoming visible is taken as the sign that counts have arrived for the
        // located place.
        waitFor(() -> badge(main, R.id.bar).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void leavingTheBootScreenHoldsTheHomeScreenBackUntilItIsShownAgain() {
        ActivityController<BootActivity> boot = Robolectric.buildActivity(BootActivity.class).setup();
        // Pausing and stopping before the 2 s pass must keep the boot screen from starting
        // MainActivity; after a restart it waits another 2 s and then starts it.
        boot.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(boot.get()).getNextStartedActivity());
        boot.restart().start().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(boot.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locatesAndCountsEachTileAroundThePositionAsItsListDoes() throws Exception {
        MainActivity main = located();
        assertEquals("当前位置:北京市朝阳区三里屯路", label(main));
        // 13 is the sum over the nine tiles, and the bar's 2 must equal the rows its list holds
        // once every page is loaded.
        assertEquals(13, badgeTotal(main));
        assertEquals("2", badge(main, R.id.bar).getText().toString().trim());
        main.findViewById(R.id.bar).performClick();
        BizSearchListActivity bars = follow(main, BizSearchListActivity.class);
        assertEquals(2, scrollToEnd(ListTest.list(bars)).size());
    }

    @Test
    public void badgeShowsFiftyPlusOverFiftyAndSkipsUnknownCategories() throws Exception {
        MainActivity main = located();
        BizCategoryList list = new BizCategoryList();
        list.getBizs().add(new BizCategory("酒吧"));
        list.getBizs().get(0).setCount(51);
        list.getBizs().add(new BizCategory("KTV"));
        list.getBizs().get(1).setCount(50);
        list.getBizs().add(new BizCategory("夜市"));
        list.getBizs().get(2).setCount(3);
        // 51 shows as 50+ and exactly 50 as 50, each padded with a space; the third category has
        // no tile and must be passed over. badgeTotal is not used afterwards, since 50+ would not
        // parse.
        main.refreshSmallNum(list);
        assertEquals(" 50+ ", badge(main, R.id.bar).getText().toString());
        assertEquals(" 50 ", badge(main, R.id.ktv).getText().toString());
    }

    @Test
    public void withoutAFixTheTimeoutOffersTheWholeCity() throws Exception {
        final MainActivity main = startApp();
        // No setPosition was called, so there is no last fix and the geocoder has nothing; 15 s of
        // main Looper time pass the app's locating timeout.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("定位失败", label(main));
        // A success told while no address is stored changes nothing.
        main.sendBroadcast(new Intent("com.draronia.android.intent.action.bc.new_location")
                .putExtra("LOCATING_STATE", AbLocationClient.LocatingState.SUCCESS.ordinal()));
        ShadowLooper.idleMainLooper();
        assertEquals("定位失败", label(main));
        // Accepting the offer switches to the whole city, whose badges add up to 38.
        answerDialog("因为无法获取您的定位，现在为您切换为全市区域？", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> badge(main, R.id.bar).getVisibility() == View.VISIBLE);
        assertEquals("当前商圈:全市", label(main));
        assertEquals(38, badgeTotal(main));
    }

    @Test
    public void theCityChosenBeforeAnyFixOutlastsTheStartTimeout() throws Exception {
        final MainActivity main = startApp();
        // The whole-city area is chosen before any fix has come, and letting the same 15 s pass
        // must not replace it with the failure label.
        main.findViewById(R.id.place_choose).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.all_area).performClick();
        ListView areas = popup.getContentView().findViewById(R.id.list_view_area_cirlce);
        areas.performItemClick(areas.getAdapter().getView(0, null, areas), 0, 0);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals("当前商圈:全市", label(main));
    }

    @Test
    public void aWifiOnlyDeviceLocatesAndCounts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Only wifi is connected, with no mobile network and wifi active, yet located() must still
        // reach the same 13.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals(13, badgeTotal(located()));
    }

    @Test
    public void tileOpensItsListWithPlaceRangeAndSort() throws Exception {
        MainActivity main = located();
        main.findViewById(R.id.bar).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BizSearchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("酒吧", ((BizCategory) list.getParcelableExtra("com.draronia.android.intent.extra.biz_search_category")).getName());
        Place place = list.getParcelableExtra("com.draronia.android.intent.extra.place");
        assertTrue(place.isCurrent());
        // Example: LAT 39.9334 is 39933400 in millionths of a degree, and the tolerance of 10000
        // allows 0.01 degree either way.
        assertEquals((int) (LAT * 1E6), place.getCoord().getLatE6(), 10000);
        // The range and sort extras must carry 1|3|5|0 and 2 respectively.
        assertEquals("1|3|5|0", ((BizSearchRange) list.getParcelableExtra("com.draronia.android.intent.extra.range")).getAdvanceRadius());
        assertEquals("2", ((BizSearchSort) list.getParcelableExtra("com.draronia.android.intent.extra.sort")).getId());
    }

    @Test
    public void choosingACircleRelabelsAndRecounts() throws Exception {
        final MainActivity main = located();
        main.findViewById(R.id.place_choose).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView circles = popup.getContentView().findViewById(R.id.list_view_hot_cirlce);
        // Row 8 of the hot circles must carry the expected name before it is clicked; the recount
        // afterwards is asynchronous, hence waitFor.
        View row = circles.getAdapter().getView(8, null, circles);
        assertEquals("三里屯", ((TextView) row.findViewById(R.id.text)).getText().toString());
        circles.performItemClick(row, 8, 8);
        assertEquals("当前商圈:三里屯", label(main));
        waitFor(() -> badgeTotal(main) == 3);

        main.findViewById(R.id.place_choose).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // all_area switches the popup to its area list, whose row 0 is the whole city, back at 38.
        popup.getContentView().findViewById(R.id.all_area).performClick();
        ListView areas = popup.getContentView().findViewById(R.id.list_view_area_cirlce);
        areas.performItemClick(areas.getAdapter().getView(0, null, areas), 0, 0);
        assertEquals("当前商圈:全市", label(main));
        waitFor(() -> badgeTotal(main) == 38);
    }

    @Test
    public void relocatingShowsProgressUntilTheFixArrives() throws Exception {
        MainActivity main = located();
        main.findViewById(R.id.refresh).performClick();
        // The latest dialog after refresh is taken as the progress dialog; it must close once the
        // new fix arrives, and the label stays the same because the position did not change.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals("当前位置:北京市朝阳区三里屯路", label(main));
    }

    /**
     * Starts the app with no network and takes its offer of the billboard; the network is back
     * after.
     */
    static MainActivity startOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offer is answered; with none
        // active, the app shows the billboard offer at start.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startApp();
        answerDialog("目前没有网络，是否为您切换到北京夜生活热门排行榜？", DialogInterface.BUTTON_POSITIVE);
        assertEquals("北京夜生活", label(main));
        shadowOf(cm).setActiveNetworkInfo(network);
        return main;
    }

    @Test
    public void afterTheOfflineBillboardATileSearchesTheWholeCity() throws Exception {
        MainActivity main = startOffline();
        // follow consumes the billboard start, so the next started activity is the tile's list,
        // which must search the whole city and find 5.
        follow(main, BillboardActivity.class);
        main.findViewById(R.id.bar).performClick();
        BizSearchListActivity bars = follow(main, BizSearchListActivity.class);
        assertEquals(5, scrollToEnd(ListTest.list(bars)).size());
        assertEquals("在全市范围有5个结果", ListTest.text(bars, R.id.result_num));
    }

    @Test
    public void newerServerVersionIsOffered() throws Exception {
        MainActivity main = located();
        // The update dialog appears after startup, and accepting it starts a view intent for the
        // served download.
        answerDialog("新版本：排行榜更新更快，搜索更准", DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8555/download/nightlife-2.0.apk", view.getDataString());
    }

    @Test
    public void slideMenuOpensItsScreensAndTheRatePage() throws Exception {
        // After locating, the third bottom button opens the slide menu, and it is pressed again
        // before each menu item.
        MainActivity main = located();
        ((ViewGroup) main.findViewById(R.id.panel_bottom_buttons)).getChildAt(2).performClick();
        main.findViewById(R.id.browser_history).performClick();
        assertEquals(VisitHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) main.findViewById(R.id.panel_bottom_buttons)).getChildAt(2).performClick();
        main.findViewById(R.id.browser_dafen).performClick();
        // Accepting the rating dialog starts an ACTION_VIEW intent for the app download.
        answerDialog("客官，喜欢就支持我们。花1分钟给个全五星好评支持吧", DialogInterface.BUTTON_POSITIVE);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://127.0.0.1:8555/download/nightlife.apk", rate.getDataString());
    }
}
