/*
 * Shows a business's pictures in a Gallery, starting at a picture index passed in the intent.
 * BizPictureGalleryAdapter loads pictures page by page for the business id and reports each page
 * through onTaskComplete. Each time, the activity moves the selection toward the requested index
 * until that index falls within the loaded items.
 */
package com.draronia.nightlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.draronia.nightlife.adapter.BizPictureGalleryAdapter;
import com.draronia.nightlife.adapter.PageTaskListener;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.types.BizPicture;

import java.util.List;

public class BizPictureGalleryActivity extends BaseActivity implements PageTaskListener<BizPicture> {
    private SpinnerAdapter mListAdapter;

    private Gallery mGallery;
    private String mBid;
    private int mInitialIndex;

    private boolean mInitialIndexShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_biz_picture_gallery);

        setRootViewBackground(R.drawable.ic_bg_activity);

        final Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mBid = intent.getExtras().getString(AblifeIntent.EXTRA_BIZ_ID);
            mInitialIndex = intent.getIntExtra(AblifeIntent.EXTRA_BIZ_PICTURE_INDEX, 0);
        }

        // finish only schedules the close; the rest of onCreate still runs and sets up the
        // gallery.
        if (mBid == null) {
            finish();
        }

        mGallery = (Gallery) findViewById(R.id.gallery);
        // The activity is passed both as context and as the page listener, so every loaded page
        // arrives in onTaskComplete.
        mListAdapter = new BizPictureGalleryAdapter(this, this, true, mBid);
        mGallery.setAdapter(mListAdapter);
    }

    @Override
    public void onTaskComplete(Exception exception, PageTaskListener<BizPicture> taskListener,
            List<BizPicture> newItems, int totalResults, int currentPage, int pageSize, Object data) {
        // Until the page that holds this index has arrived, the pending row is shown, which loads
        // the next page; later pages keep the user's place.
        if (!mInitialIndexShown) {
            // Worked example for index 25 with pages of 10: the first page gives a count of 11 (10
            // pictures plus the pending row), so row 10 is selected and the flag stays false.
            // After pages two and three, 25 is selected and the flag becomes true, because 25 <
            // 30.
            mGallery.setSelection(Math.min(mInitialIndex, mListAdapter.getCount() - 1));
            mInitialIndexShown = mInitialIndex
                    < ((BizPictureGalleryAdapter) mListAdapter).getWrappedAdapter().getCount();
        }
    }

}
