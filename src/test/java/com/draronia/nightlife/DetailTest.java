/*
 * Drives the place detail screen against NightlifeServer's data: openFirst reaches it through a
 * home tile's list, and each test checks one part of the screen or the intents its buttons start.
 * Every getNextStartedActivity call takes the next started intent off the shadow's queue, so
 * checks of successive clicks must come in click order.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.database.DatabaseService;
import com.draronia.nightlife.activity.BizDetailInfoActivity;
import com.draronia.nightlife.activity.BizMapActivity;
import com.draronia.nightlife.activity.BizPictureGalleryActivity;
import com.draronia.nightlife.activity.BizSearchListActivity;
import com.draronia.nightlife.activity.PublishRemarkActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.activity.RemarksListActivity;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.Place;
import com.draronia.nightlife.widgets.DottedLineDviderH;
import com.draronia.nightlife.widgets.EllipsizingTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A place's detail screen, opened from the first row of a home tile's list. */
public class DetailTest extends AppTestCase {

    static BizDetailInfoActivity openFirst(int tile) throws Exception {
        BizSearchListActivity list = ListTest.tile(tile);
        // Every page is loaded before row 0 is tapped; openFirst then waits until panel_biz_tag is
        // visible, taken as the sign that the detail data has been shown.
        scrollToEnd(ListTest.list(list));
        tapRow(ListTest.list(list), 0);
        final BizDetailInfoActivity detail = follow(list, BizDetailInfoActivity.class);
        waitFor(() -> detail.findViewById(R.id.panel_biz_tag).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The row of picture thumbnails in the detail's gallery panel. */
    static ViewGroup thumbnails(BizDetailInfoActivity detail) {
        // Follows h_list's first child and then that child's first child, so it breaks if that
        // nesting in the layout changes.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.h_list)).getChildAt(0)).getChildAt(0);
    }

    static String text(View v) {
        // Casts to TextView, so it only suits views that are TextViews.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void showsTheServersDetailAndRecordsTheVisit() throws Exception {
        BizDetailInfoActivity detail = openFirst(R.id.bar);
        assertEquals("三里屯餐吧", text(detail.findViewById(R.id.biz_name)));
        assertEquals("人均：500", text(detail.findViewById(R.id.biz_average)));
        assertEquals("新店", text(detail.findViewById(R.id.tag1)));
        assertEquals("夜景好", text(detail.findViewById(R.id.tag4)));
        // tag4 shown and tag5 gone means the place has exactly four tags.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tag4).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tag5).getVisibility());
        assertTrue(text(detail.findViewById(R.id.review_total_num)).startsWith("网友点评（"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.review_panel1).getVisibility());
        // Opening the detail alone must write the place into the visit history, read back here as
        // its first entry.
        assertEquals("1032", new DatabaseService(detail).getVisitHistory(1, 10).getBizs().get(0).getId());
    }

    @Test
    public void aboutExpandsAndCollapses() throws Exception {
        BizDetailInfoActivity detail = openFirst(R.id.bar);
        EllipsizingTextView about = detail.findViewById(R.id.about);
        // The collapsed text holds 6 lines; a click lifts the cap to Integer.MAX_VALUE and a
        // second click restores it.
        assertEquals(6, about.getMaxLines());
        about.performClick();
        assertEquals(Integer.MAX_VALUE, about.getMaxLines());
        about.performClick();
        assertEquals(6, about.getMaxLines());
    }

    @Test
    public void bottomButtonsCallShowTheMapCollectAndReview() throws Exception {
        final BizDetailInfoActivity detail = openFirst(R.id.bar);
        detail.findViewById(R.id.prebook).performClick();
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        // prebook shows a list of numbers, and choosing item 0 starts the call intent.
        shadowOf(numbers).clickOnItem(0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01071348212", call.getDataString());

        detail.findViewById(R.id.trffic).performClick();
        assertEquals(BizMapActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.collect).performClick();
        // Collecting completes asynchronously, so the test waits for the button text before
        // checking the data provider; a second click only shows a toast.
        waitFor(() -> text(detail.findViewById(R.id.collect)).equals("已收藏"));
        assertTrue(Env.getDataProvider().isBizCollected("1032"));
        detail.findViewById(R.id.collect).performClick();
        assertEquals("客官，您已经收藏过本店了，祝您玩的愉快", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.review).performClick();
        assertEquals(PublishRemarkActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.more_reviews).performClick();
        assertEquals(RemarksListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredFavouriteOpensAsCollected() throws Exception {
        Biz bar = new Biz();
        bar.setId("1032");
        bar.setName("三里屯餐吧");
        // The favourite is stored before the screen opens, so the button must read as collected on
        // arrival.
        Env.getDataProvider().collectBiz(bar);
        assertEquals("已收藏", text(openFirst(R.id.bar).findViewById(R.id.collect)));
    }

    @Test
    public void thumbnailsOpenThePicturesAtTheirIndex() throws Exception {
        BizDetailInfoActivity detail = openFirst(R.id.bar);
        ViewGroup thumbs = thumbnails(detail);
        assertEquals(2, thumbs.getChildCount());
        // refresh() must rebuild the row without adding thumbnails: 2 before and 2 after.
        detail.refresh();
        assertEquals(2, thumbs.getChildCount());
        final ImageView first = (ImageView) thumbs.getChildAt(0);
        waitFor(() -> first.getDrawable() != null);
        // The second thumbnail must pass index 1; the default of -1 would expose a missing extra.
        thumbs.getChildAt(1).performClick();
        Intent pictures = shadowOf(detail).getNextStartedActivity();
        assertEquals(BizPictureGalleryActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(1, pictures.getIntExtra("com.draronia.android.intent.extra.biz_picture_index", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dottedDividerDrawsItsLineOnly() {
        DottedLineDviderH divider = new DottedLineDviderH(RuntimeEnvironment.getApplication(), null);
        divider.layout(0, 0, 40, 9);
        Bitmap drawn = Bitmap.createBitmap(40, 9, Bitmap.Config.ARGB_8888);
        divider.draw(new Canvas(drawn));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(20, 0));
    }

    @Test
    public void otherBranchesAndTwentyFourHoursAround() throws Exception {
        BizDetailInfoActivity detail = openFirst(R.id.late_snack);
        detail.findViewById(R.id.other_chain).performClick();
        Intent chain = shadowOf(detail).getNextStartedActivity();
        assertEquals("夜色连锁", ((BizCategory) chain.getParcelableExtra("com.draronia.android.intent.extra.biz_search_query")).getName());
        // The branches list is built from the intent the button sent, and all its pages together
        // must hold 18 places.
        BizSearchListActivity branches = org.robolectric.Robolectric.buildActivity(BizSearchListActivity.class, chain).setup().get();
        assertEquals(18, scrollToEnd(ListTest.list(branches)).size());

        detail.findViewById(R.id.around24).performClick();
        Intent around = shadowOf(detail).getNextStartedActivity();
        assertEquals("24HR", ((BizCategory) around.getParcelableExtra("com.draronia.android.intent.extra.biz_search_category")).getName());
        // The around-24 search must carry the place with its coordinates, not only a category.
        assertTrue(((Place) around.getParcelableExtra("com.draronia.android.intent.extra.place")).getCoord() != null);
    }
}
