/*
 * Opens a place's detail screen through DetailTest.openFirst and follows it to the map, the
 * picture gallery, the reviews list and the review form, driving each screen as a user would. The
 * map test lays out and draws the map at 480 by 640 before tapping, and tap sends a down and an up
 * event at one point. Publishing is checked for a valid review, which must come first in the
 * reloaded list, and for three refused inputs. Each refused input raises its own toast and leaves
 * the form open.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;

import com.baidu.mapapi.MapView;
import com.draronia.android.apps.aiguang.maps.BizOverlay;
import com.draronia.android.apps.aiguang.maps.MapUtils;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.activity.BizDetailInfoActivity;
import com.draronia.nightlife.activity.BizMapActivity;
import com.draronia.nightlife.activity.BizPictureGalleryActivity;
import com.draronia.nightlife.activity.PublishRemarkActivity;
import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.activity.RemarksListActivity;
import com.draronia.nightlife.types.BizRemark;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The map, the pictures and the reviews of a place, and publishing a review. */
public class MapPicturesReviewsTest extends AppTestCase {

    /**
     * Both events share the down time t and the up comes 50 ms later, so the view sees a short
     * press at (x, y).
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mapShowsThePlaceWithItsBalloonAndTheDevicePosition() throws Exception {
        BizDetailInfoActivity detail = DetailTest.openFirst(R.id.bar);
        detail.findViewById(R.id.trffic).performClick();
        BizMapActivity map = follow(detail, BizMapActivity.class);
        MapView mapView = map.findViewById(R.id.map_view);
        // The place's BizOverlay must be the second of exactly two overlays.
        assertEquals(2, mapView.getOverlays().size());
        assertTrue(mapView.getOverlays().get(1) instanceof BizOverlay);
        // The balloon is the map's first child and is already shown when the screen opens.
        View balloon = mapView.getChildAt(0);
        assertEquals(View.VISIBLE, balloon.getVisibility());
        assertEquals("三里屯餐吧", DetailTest.text(balloon.findViewById(R.id.balloon_item_title)));

        // The layout and the draw give the map a size before any tap, so the projection and the
        // touch handling work in real pixel coordinates.
        mapView.layout(0, 0, 480, 640);
        mapView.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));
        // A tap near the corner, away from the marker, hides the balloon.
        tap(mapView, 5, 5);
        assertEquals(View.GONE, balloon.getVisibility());
        Biz biz = map.getIntent().getParcelableExtra("com.draronia.android.intent.extra.biz");
        // The marker's pixel is found by projecting the place's coordinates, and the tap lands 5
        // pixels above that point to show the balloon again.
        Point marker = mapView.getProjection().toPixels(MapUtils.toBaiduGeoPoint(biz.getGpsCoord()), null);
        tap(mapView, marker.x, marker.y - 5);
        assertEquals(View.VISIBLE, balloon.getVisibility());
    }

    @Test
    public void picturesPageInWithoutLosingThePlace() throws Exception {
        BizDetailInfoActivity detail = DetailTest.openFirst(R.id.entermaint);
        ViewGroup thumbs = DetailTest.thumbnails(detail);
        // The detail screen shows 12 thumbnails.
        assertEquals(12, thumbs.getChildCount());
        thumbs.getChildAt(1).performClick();
        final BizPictureGalleryActivity pictures = follow(detail, BizPictureGalleryActivity.class);
        final Gallery gallery = pictures.findViewById(R.id.gallery);
        // A view is requested before waiting, and the wait ends when the adapter holds 11
        // pictures. The selection must then be index 1, the thumbnail that was tapped.
        gallery.getAdapter().getView(0, null, gallery);
        waitFor(() -> gallery.getAdapter().getCount() == 11);
        assertEquals(1, gallery.getSelectedItemPosition());
        gallery.setSelection(9);
        // Scrolling to the end brings the count to 12 and must keep the selection at 9 rather than
        // resetting it.
        assertEquals(12, scrollToEnd(gallery).size());
        assertEquals(9, gallery.getSelectedItemPosition());
    }

    @Test
    public void aPictureOnTheSecondPageOpensAtItsIndex() throws Exception {
        BizDetailInfoActivity detail = DetailTest.openFirst(R.id.entermaint);
        ViewGroup thumbs = DetailTest.thumbnails(detail);
        // Index 11 is the last of the 12 thumbnails and lies past the 11 pictures the gallery
        // holds at first.
        thumbs.getChildAt(11).performClick();
        final Gallery gallery = follow(detail, BizPictureGalleryActivity.class).findViewById(R.id.gallery);
        waitFor(() -> {
            // Each check advances the main looper by 20 ms so that delayed work can run before the
            // selection is read.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return gallery.getSelectedItemPosition() == 11;
        });
        assertEquals(12, gallery.getAdapter().getCount());
    }

    @Test
    public void reviewsPageAndAPublishedReviewComesFirst() throws Exception {
        BizDetailInfoActivity detail = DetailTest.openFirst(R.id.entermaint);
        detail.findViewById(R.id.more_reviews).performClick();
        final RemarksListActivity reviews = follow(detail, RemarksListActivity.class);
        List<BizRemark> all = scrollToEnd(ListTest.list(reviews));
        // At least 12 reviews load once the list is scrolled to its end.
        assertTrue(all.size() >= 12);

        // The current adapter is kept so that the wait below ends only when the list has been
        // reloaded with a new one.
        final android.widget.ListAdapter before = ListTest.list(reviews).getAdapter();
        reviews.findViewById(R.id.right_btn).performClick();
        PublishRemarkActivity publish = follow(reviews, PublishRemarkActivity.class);
        ((EditText) publish.findViewById(R.id.price)).setText("120");
        ((EditText) publish.findViewById(R.id.content)).setText("周五晚上人很多，电影不错");
        publish.findViewById(R.id.right_btn_text).performClick();
        waitFor(() -> ListTest.list(reviews).getAdapter() != before);
        List<BizRemark> after = scrollToEnd(ListTest.list(reviews));
        // The list grew by exactly one, and the new review is first with the price and text
        // entered.
        assertEquals(all.size() + 1, after.size());
        assertEquals("周五晚上人很多，电影不错", after.get(0).getReview());
        assertEquals(120, after.get(0).getPrice());
        assertEquals("点评成功，客官要常来", ShadowToast.getTextOfLatestToast());
        assertTrue(publish.isFinishing());
    }

    @Test
    public void publishingRefusesAZeroPriceEmptyAndOverlongContent() throws Exception {
        BizDetailInfoActivity detail = DetailTest.openFirst(R.id.bar);
        detail.findViewById(R.id.review).performClick();
        PublishRemarkActivity publish = follow(detail, PublishRemarkActivity.class);
        EditText price = publish.findViewById(R.id.price);
        EditText content = publish.findViewById(R.id.content);
        // The first attempt refuses a zero price.
        price.setText("0");
        content.setText("不错");
        publish.findViewById(R.id.right_btn_text).performClick();
        assertEquals("客官，消费价格真的可以有，否则店家要哭死了", ShadowToast.getTextOfLatestToast());
        price.setText("80");
        // With a valid price of 80, empty content is refused next.
        content.setText("");
        publish.findViewById(R.id.right_btn_text).performClick();
        assertEquals("客官，你要说点什么才能发表点评", ShadowToast.getTextOfLatestToast());
        // new char[501] is filled with NUL characters, which replace turns into 501 copies of one
        // character, refused under the limit of 500 named in the toast.
        content.setText(new String(new char[501]).replace('\0', '好'));
        publish.findViewById(R.id.right_btn_text).performClick();
        assertEquals("评论内容需小于500", ShadowToast.getTextOfLatestToast());
        // The form stays open after all three refusals.
        assertTrue(!publish.isFinishing());
    }
}
