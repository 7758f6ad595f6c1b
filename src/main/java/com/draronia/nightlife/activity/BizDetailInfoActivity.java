/*
 * Shows the detail screen for one business passed as a Parcelable Biz extra. It fills the header,
 * gallery, description, girl-count bar, two review previews, tags, service extras and chain link
 * from that object. onCreate draws the screen at once from the Intent copy, then starts a
 * BizInfoTask. When the task succeeds, the visit is written to local history (and, for billboard
 * entries, to the recommendation table), mBiz is replaced by the fetched object and every panel is
 * redrawn through refresh. Clicks open the gallery, map, review, search and dialer screens, and
 * the collect button starts a FavorBizTask whose listener shows a toast and relabels the button.
 */
package com.draronia.nightlife.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.database.CollectionDbAdapter;
import com.draronia.android.apps.aiguang.database.CollectionRecommendDbAdapter;
import com.draronia.android.apps.aiguang.database.HistoryCommonDbAdapter;
import com.draronia.android.apps.aiguang.stat.StatParam;
import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.NotificationsUtil;
import com.draronia.common.utils.StringUtils;
import com.draronia.common.utils.SystemUtils;
import com.draronia.common.widgets.CompassImageView;
import com.draronia.nightlife.adapter.BizReviewListAdapter;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.task.BizInfoTask;
import com.draronia.nightlife.task.FavorBizTask;
import com.draronia.nightlife.task.TaskListener;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizRemark;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.NoneType;
import com.draronia.nightlife.types.Place;
import com.draronia.nightlife.widgets.EllipsizingTextView;
import com.draronia.nightlife.widgets.HorizontalView;
import com.draronia.nightlife.widgets.MyCheckBox;
import com.draronia.utils.IconUtils;
import com.draronia.utils.UIUtils;
import com.github.droidfu.widgets.WebImageView;

import java.util.List;

/**
 * Implements View.OnClickListener for the controls registered in initView, fillBizOtherChain and
 * fillBiz2Reviews; the bottom-bar buttons go through bottomButtonsClick instead.
 */
public class BizDetailInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Sent as EXTRA_ACTIVITY_FROM when opening the 24-hour search, identifying this screen as the
     * sender.
     */
    public static final String NAME = "BizDetailInfoActivity";

    /**
     * List title used when searching for other branches of the same chain.
     */
    public static final String OTHER_BRANCHES_TITLE = "其他分店";

    public static String OTHER_CHAIN = "OTHER_CHAIN";

    private LayoutInflater mInflater;

    /**
     * Business being shown: it starts as the Intent's copy and is replaced by the fetched result.
     * It is non-null once onCreate passes its check, and every fill method reads it.
     */
    private Biz mBiz;

    /**
     * Running detail fetch, kept so reload can cancel an earlier one before starting another.
     */
    private BizInfoTask mBizInfoTask;

    /**
     * Panel containers are looked up once in initView; the fill methods search inside them for
     * their child views.
     */
    private LinearLayout mPanelBizHead;

    private LinearLayout mPanelBizGallery;

    private LinearLayout mPanelBizAbout;

    private LinearLayout mPanelBizGirlNum;

    private LinearLayout mPanelBiz2Reviews;

    private LinearLayout mPanelBizTags;

    private LinearLayout mPanelBizExtras;

    /**
     * Pointer toward the business; it is started in onResume and stopped in onPause.
     */
    private CompassImageView mCompassImageView;

    /**
     * Billboard positions read from the Intent (0 when absent) and stored with the recommendation
     * record.
     */
    private int mIndexFromBillboardActivity;

    private int mItemIndexFromBillboardActivity;

    /**
     * Shared by all gallery thumbnails. The tag set in fillBizGallery is the picture's position in
     * getBizPicIds, so tapping the third thumbnail (tag 2) opens the gallery at index 2.
     */
    private View.OnClickListener mGalleryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            Intent intent = new Intent(BizDetailInfoActivity.this,
                    BizPictureGalleryActivity.class);
            intent.putExtra(AblifeIntent.EXTRA_BIZ_ID, mBiz.getId());
            intent.putExtra(AblifeIntent.EXTRA_BIZ_PICTURE_INDEX, index);
            startActivity(intent);

        }
    };

    /**
     * Listener for the FavorBizTask started by the collect button. On success the button label is
     * re-read from the data provider; on failure the exception is shown as a toast.
     */
    private TaskListener<NoneType> mFavTaskListener = new TaskListener<NoneType>() {
        @Override
        public void onTaskStart(TaskListener<NoneType> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<NoneType> listener,
                NoneType result, Exception e) {
            if (e != null) {
                NotificationsUtil.ToastReasonForFailure(
                        BizDetailInfoActivity.this, e);
            } else {
                Env.getUiToolkit().showToast("收藏成功，记得找时间去找个乐子哦");
                updateCollectView();
            }
        }
    };

    /**
     * Same shape as mFavTaskListener with a different success toast; updateCollectView relabels
     * the button after the change.
     */
    private TaskListener<NoneType> mDisfavTaskListener = new TaskListener<NoneType>() {
        @Override
        public void onTaskStart(TaskListener<NoneType> listener) {
        }

        @Override
        public void onTaskComplete(TaskListener<NoneType> listener,
                NoneType result, Exception e) {
            if (e != null) {
                NotificationsUtil.ToastReasonForFailure(
                        BizDetailInfoActivity.this, e);
            } else {
                Env.getUiToolkit().showToast("取消收藏成功");
                updateCollectView();
            }
        }
    };

    /**
     * True when opened from the billboard screen. It gates both the offline skip in reload and the
     * extra recommendation insert.
     */
    private boolean isFromBillboardActivity = false;

    /**
     * Reads the billboard flags before the Biz so reload and the task listener can use them. A
     * missing Biz, or one with an empty id, ends the activity without building views; Android then
     * skips onResume, so the compass is not touched.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info);
        setRootViewBackground(R.drawable.ic_bg_activity);

        isFromBillboardActivity = getIntent().getBooleanExtra(
                AblifeIntent.EXTRA_IS_FROM_BILL_ACTIVITY, false);
        mIndexFromBillboardActivity = getIntent().getIntExtra(
                AblifeIntent.EXTRA_BILLBOARD_INDEX, 0);
        mItemIndexFromBillboardActivity = getIntent().getIntExtra(
                AblifeIntent.EXTRA_BILLBOARD_ITEM_INDEX, 0);

        mBiz = (Biz) getIntent().getParcelableExtra(AblifeIntent.EXTRA_BIZ);
        if (mBiz == null || TextUtils.isEmpty(mBiz.getId())) {
            finish();
        } else {
            mInflater = getLayoutInflater();
            initView();

            // reload only starts the fetch. refresh draws right away from the Intent copy, and the
            // listener redraws once the fetched Biz arrives.
            reload();
            refresh();
        }
    }

    /**
     * Rebinds the compass to the current mBiz each time, which picks up the fetched object if it
     * has replaced the Intent copy.
     */
    protected void onResume() {
        super.onResume();
        mCompassImageView.setBiz(mBiz);
        mCompassImageView.start();
    }

    protected void onPause() {
        super.onPause();
        mCompassImageView.stop();
    }

    private boolean isNoNet = false;

    /**
     * Cancels any earlier fetch before starting a new one. The fetch carries the caller's
     * statistics page and index extras, with -1 when no index was passed.
     */
    private void reload() {
        if (mBizInfoTask != null) {
            mBizInfoTask.cancel(true);
        }
        // no fetch when offline and opened from the billboard
        isNoNet = AbApplication.getInstance().getDevice().checkNetWorkInfo() ? false
                : true;
        // The fetch is skipped only when both offline and opened from the billboard; for example,
        // offline but opened elsewhere still starts the task.
        if (!isNoNet || !isFromBillboardActivity) {

            mBizInfoTask = new BizInfoTask(new BizInfoTaskListener(),
                    mBiz.getId(), getIntent().getStringExtra(StatParam.SP_FROM_PAGE),
                    getIntent().getIntExtra(StatParam.SP_FROM_INDEX, -1));
            mBizInfoTask.execute();

        }
    }

    /**
     * Redraws every panel from mBiz and can be called repeatedly; mBiz must be non-null. The
     * 24-hour button is hidden when either map coordinate is empty, matching the check in
     * searchAround24h.
     */
    public void refresh() {
        fillBizHeader();
        fillBizGallery();
        fillBizAbout();
        fillBizGirlNum();
        fillBiz2Reviews();
        fillBizTags();
        fillBizExtras();
        fillBizOtherChain();
        updateCollectView();
        if (TextUtils.isEmpty(mBiz.getMapX())
                || TextUtils.isEmpty(mBiz.getMapY())) {
            findViewById(R.id.around24).setVisibility(View.GONE);
        } else {
            findViewById(R.id.around24).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chain link appears only when the business names a parent; its click goes to
     * searchChainBiz through onClick.
     */
    private void fillBizOtherChain() {
        if (TextUtils.isEmpty(mBiz.getParentName())) {
            findViewById(R.id.other_chain).setVisibility(View.GONE);
        } else {
            findViewById(R.id.other_chain).setOnClickListener(this);
            findViewById(R.id.other_chain).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The volume text appears only for a positive count and is never hidden again here. Each
     * service checkbox gets a pair of drawables for its two states and its checked state from the
     * Biz, and any click listener is removed.
     */
    private void fillBizExtras() {
        if (mBiz != null) {
            if (mBiz.getVolumn() > 0) {
                TextView mVolumeView = (TextView) findViewById(R.id.volume);
                mVolumeView.setText("可容纳" + mBiz.getVolumn() + "人");
                mVolumeView.setVisibility(View.VISIBLE);
            }
            MyCheckBox parkCB = ((MyCheckBox) mPanelBizExtras
                    .findViewById(R.id.park));
            parkCB.setDrable(R.drawable.ic_no_parking,
                    R.drawable.ic_has_parking);
            parkCB.setChecked(mBiz.isParking());
            parkCB.setOnClickListener(null);

            MyCheckBox privateRoomCB = ((MyCheckBox) mPanelBizExtras
                    .findViewById(R.id.private_room));
            privateRoomCB.setDrable(R.drawable.ic_no_private_room,
                    R.drawable.ic_has_private_room);
            privateRoomCB.setChecked(mBiz.isHasPrivateRoom());
            privateRoomCB.setOnClickListener(null);

            MyCheckBox swipCardCB = ((MyCheckBox) mPanelBizExtras
                    .findViewById(R.id.swip_card));
            swipCardCB.setDrable(R.drawable.ic_cannt_swip_card,
                    R.drawable.ic_can_swip_card);
            swipCardCB.setChecked(mBiz.isCanSwipCard());
            swipCardCB.setOnClickListener(null);

        }
    }

    /**
     * Puts the comma-separated tags onto the six tag views in order. For example, "a,b" fills tag1
     * and tag2 and leaves the rest as the layout has them. A seventh tag indexes past ids and
     * throws; the catch ends the loop, so only the first six are shown.
     */
    private void fillBizTags() {
        if (mBiz != null) {
            if (TextUtils.isEmpty(mBiz.getTags())) {
                mPanelBizTags.setVisibility(View.GONE);
            } else {
                try {
                    mPanelBizTags.setVisibility(View.VISIBLE);
                    String[] tags = mBiz.getTags().split(",");
                    int[] ids = {R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4,
                            R.id.tag5, R.id.tag6};
                    for (int i = 0; i < tags.length; i++) {
                        TextView tv = ((TextView) findViewById(ids[i]));
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(tags[i]);
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Records the viewed business through a CollectionDbAdapter held as its HistoryCommonDbAdapter
     * type. It needs an id and a city, otherwise nothing is written, and the insert result is only
     * logged.
     */
    private void insertIntoBrowserDatabase() {
        if (mBiz != null && mBiz.getId() != null && mBiz.getCity() != null) {
            HistoryCommonDbAdapter dbHandler = new CollectionDbAdapter(this);
            dbHandler.open();
            ContentValues values = getCommendValues();
            boolean result = dbHandler.insertCollection(values);
            Log.d("temp", mBiz.getName() + "----------" + result);
            dbHandler.close();

        }
    }

    /**
     * Like insertIntoBrowserDatabase, but also stores the billboard and item indexes taken from
     * the Intent.
     */
    private void insertIntoCollectCommendDatabase() {
        if (mBiz != null && mBiz.getId() != null && mBiz.getCity() != null) {
            CollectionRecommendDbAdapter dbHandler = new CollectionRecommendDbAdapter(
                    this);
            dbHandler.open();
            ContentValues values = getCommendValues();
            boolean result = dbHandler.insertCollection(values,
                    mIndexFromBillboardActivity,
                    mItemIndexFromBillboardActivity);
            Log.d("temp", mBiz.getName() + "----------" + result);
            dbHandler.close();

        }
    }

    /**
     * Builds the row shared by both inserts, one HistoryCommonDbAdapter key per Biz field, from
     * whatever mBiz holds at call time.
     */
    private ContentValues getCommendValues() {
        ContentValues values = new ContentValues();
        values.put(HistoryCommonDbAdapter.KEY_BID,
                mBiz.getId());
        values.put(HistoryCommonDbAdapter.KEY_NAME,
                mBiz.getName());
        values.put(HistoryCommonDbAdapter.KEY_ADDR,
                mBiz.getAddress());
        values.put(HistoryCommonDbAdapter.KEY_CITY,
                mBiz.getCity());
        values.put(HistoryCommonDbAdapter.KEY_TEL,
                mBiz.getTel());
        values.put(HistoryCommonDbAdapter.KEY_MAPX,
                mBiz.getMapX());
        values.put(HistoryCommonDbAdapter.KEY_MAPY,
                mBiz.getMapY());
        values.put(HistoryCommonDbAdapter.KEY_PICID,
                mBiz.getLogo());
        values.put(HistoryCommonDbAdapter.KEY_TAG,
                mBiz.getRankTag());
        values.put(HistoryCommonDbAdapter.KEY_RATING,
                mBiz.getRating());
        values.put(HistoryCommonDbAdapter.KEY_PRICE,
                mBiz.getPrice());
        values.put(HistoryCommonDbAdapter.KEY_DESCRIPTOR,
                mBiz.getSpecial());
        values.put(HistoryCommonDbAdapter.KEY_GIRLNUM,
                mBiz.getGirleNum());
        values.put(HistoryCommonDbAdapter.KEY_FENWEI,
                mBiz.getAtmosphere());
        return values;
    }

    /**
     * Fills the review header count and up to two review previews. The first remark decides
     * whether the whole panel shows; the second controls its own panel and the divider. For
     * example, with one remark the panel shows only panel1 and the divider is gone.
     */
    private void fillBiz2Reviews() {
        TextView mReviewTotalNumView = (TextView) findViewById(R.id.review_total_num);
        mReviewTotalNumView.setText("网友点评（" + mBiz.getTotalRemarkOfWeb()
                + "）");
        View moreReviewView = mPanelBiz2Reviews.findViewById(R.id.more_reviews);
        moreReviewView.setOnClickListener(this);

        View panel1 = mPanelBiz2Reviews.findViewById(R.id.review_panel1);
        View panel2 = mPanelBiz2Reviews.findViewById(R.id.review_panel2);
        if (mBiz != null) {
            BizRemark review;
            // 根据remark的个数，
            review = mBiz.getRemark(0);
            if (review != null) {
                setBizReviewPanel(panel1, review);
                mPanelBiz2Reviews.setVisibility(View.VISIBLE);
            } else {
                mPanelBiz2Reviews.setVisibility(View.GONE);
            }
            review = mBiz.getRemark(1);
            if (review != null) {
                setBizReviewPanel(panel2, review);
                panel2.setVisibility(View.VISIBLE);
                mPanelBiz2Reviews.findViewById(R.id.divder).setVisibility(View.VISIBLE);
            } else {
                panel2.setVisibility(View.GONE);
                mPanelBiz2Reviews.findViewById(R.id.divder).setVisibility(
                        View.GONE);
            }

        }
    }

    /**
     * Runs a 24-hour category search around the business's coordinates. It reuses the current
     * city's Place with the address and coordinates replaced by the business's own. It does
     * nothing when a coordinate is empty, a case refresh also covers by hiding the button.
     */
    private void searchAround24h() {
        if (TextUtils.isEmpty(mBiz.getMapX())
                || TextUtils.isEmpty(mBiz.getMapY())) {

        } else {
            Place place = Place.getCityPlace(Preference.getInstance()
                    .getCityName());
            place.setAddress(mBiz.getAddress());
            GpsCoord coord = new GpsCoord(mBiz.getMapX(), mBiz.getMapY());
            place.setCoord(coord);

            // Range value 5000 paired with its display label "5000米".
            BizSearchRange bizSearchRange = new BizSearchRange(5000, "5000米");
            BizCategory bizSearchCategory = new BizCategory("24HR",
                    BizCategory.SearchKeywordType.CATEGORY);
            Intent intent = new Intent(this, BizSearchListActivity.class);
            intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE, place);
            intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE, bizSearchRange);
            intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_CATEGORY,
                    bizSearchCategory);
            intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE, "周边24小时");
            intent.putExtra(AblifeIntent.EXTRA_ACTIVITY_FROM, NAME);
            startActivity(intent);

        }
    }

    /**
     * Runs a keyword search with the parent chain name as the keyword and the fixed other-branches
     * title. The range keeps 5000 as its value while its label reads "全市".
     */
    private void searchChainBiz() {
        Intent intent = new Intent(this, BizSearchListActivity.class);
        Place place = Place.getCityPlace(Preference.getInstance()
                .getCityName());
        BizCategory mSearchKeyword = new BizCategory();
        mSearchKeyword.setIcon(0);
        mSearchKeyword.setId("100");
        mSearchKeyword.setName(mBiz.getParentName());
        mSearchKeyword.setParentId("0");
        mSearchKeyword.setSearchType(BizCategory.SearchKeywordType.KEYWORD);
        BizSearchRange searchRange = new BizSearchRange(5000, "全市");
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE, place);
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_KEYWORD, mSearchKeyword);
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE, searchRange);
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE, OTHER_BRANCHES_TITLE);
        startActivity(intent);
    }

    /**
     * Fills one review panel: the text, a publish time formatted by
     * BizReviewListAdapter.getPublishTimeDes, and the user's image with ic_head as the fallback
     * drawable.
     */
    public void setBizReviewPanel(View panel, BizRemark review) {
        TextView descView = (TextView) panel.findViewById(R.id.review_desc);
        descView.setText(review.getReview());
        TextView publishedTimeView = (TextView) panel
                .findViewById(R.id.review_published_time);
        publishedTimeView.setText(BizReviewListAdapter.getPublishTimeDes(review
                .getCtime()));
        WebImageView icon = (WebImageView) panel.findViewById(R.id.review_icon);
        icon.setVisibility(View.VISIBLE);
        UIUtils.setWebImageUri(this, icon, Uri.parse(review.getUserImg()),
                R.drawable.ic_head);
    }

    /**
     * The service button toggles the extras panel between VISIBLE and GONE; a panel in any other
     * state is left alone.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.service_button) {
            if (mPanelBizExtras.getVisibility() == View.VISIBLE) {
                mPanelBizExtras.setVisibility(View.GONE);
            } else if (mPanelBizExtras.getVisibility() == View.GONE) {
                mPanelBizExtras.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.other_chain) {
            searchChainBiz();
        } else if (v.getId() == R.id.around24) {
            searchAround24h();
        } else if (v.getId() == R.id.more_reviews) {
            // Opens the remark list with the current mBiz, which after a successful fetch is the
            // fetched object.
            Intent intent = new Intent(this, RemarksListActivity.class);
            intent.putExtra(AblifeIntent.EXTRA_BIZ, mBiz);
            startActivity(intent);
        }
    }

    /**
     * Dispatches the bottom bar by view id: call, map, collect or write a review. The call and map
     * branches check the data they need first and show a toast instead when it is missing.
     */
    public void bottomButtonsClick(View v) {
        if (v.getId() == R.id.prebook) {
            if (TextUtils.isEmpty(mBiz.getTel())) {
                AbApplication.getInstance().getUiToolkit()
                        .showToast("无预定电话，客官请思量 直接杀过去也无妨");
            } else {
                SystemUtils.dial(this, mBiz.getTel());
            }
        } else if (v.getId() == R.id.trffic) {
            if (TextUtils.isEmpty(mBiz.getMapX())
                    || TextUtils.isEmpty(mBiz.getMapY())) {
                Env.getUiToolkit()
                        .showToast("客官，我们费尽九牛二虎之力，没能给您计算出行车路线，"
                                + " 请多包涵！");
            } else {
                Intent intent = new Intent(this, BizMapActivity.class);
                intent.putExtra(AblifeIntent.EXTRA_BIZ, mBiz);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.collect) {
            // An already collected business only gets a toast; otherwise FavorBizTask runs and
            // mFavTaskListener relabels the button on success.
            if (AbApplication.getInstance().getDataProvider()
                    .isBizCollected(mBiz.getId())) {
                Env.getUiToolkit()
                        .showToast("客官，您已经收藏过本店了，祝您玩的愉快");
            } else {
                new FavorBizTask(mFavTaskListener, mBiz).execute();
            }
        } else if (v.getId() == R.id.review) {
            // The review screen receives both the id and the whole Biz.
            Intent intent = new Intent(this, PublishRemarkActivity.class);
            intent.putExtra(AblifeIntent.EXTRA_BIZ_ID, mBiz.getId());
            intent.putExtra(AblifeIntent.EXTRA_BIZ, mBiz);
            startActivity(intent);
        }
    }

    /**
     * The progress bar is set only for a positive count, so zero leaves the bar as it was; the
     * description text is always set.
     */
    private void fillBizGirlNum() {
        if (mBiz != null) {
            if (mBiz.getGirleNum() > 0) {
                ProgressBar pb = (ProgressBar) mPanelBizGirlNum
                        .findViewById(R.id.girl_num);
                pb.setProgress(mBiz.getGirleNum());
            }
            TextView grilDescView = (TextView) mPanelBizGirlNum
                    .findViewById(R.id.girl_desc);
            grilDescView.setText(mBiz.getGirlDesc());
        }

    }

    /**
     * Hides the panel when the description is empty. Otherwise it enlarges the first character 1.5
     * times and limits the view to six lines, with the collapse listener given the same six-line
     * limit. The span covers index 0 to 1, which the non-empty check keeps in range; for example,
     * "Open late" shows its "O" larger.
     */
    private void fillBizAbout() {
        EllipsizingTextView tv = (EllipsizingTextView) mPanelBizAbout
                .findViewById(R.id.about);
        if (TextUtils.isEmpty(mBiz.getDescription())) {
            mPanelBizAbout.setVisibility(View.GONE);
        } else {
            mPanelBizAbout.setVisibility(View.VISIBLE);
            tv.setMaxLines(6);
            if (!TextUtils.isEmpty(mBiz.getDescription())) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(
                        mBiz.getDescription());
                ssb.setSpan(new RelativeSizeSpan(1.5f), 0, 1, 0);
                tv.setText(ssb);
                tv.setOnClickListener(new EllipsizingTextView.TextCollapseClickListener(
                        tv, 6));
            }
        }
    }

    /**
     * Shows one thumbnail per picture id when getPicNum is positive, each tagged with its loop
     * index for mGalleryClickListener. A null id list leaves the panel visible but empty.
     */
    private void fillBizGallery() {
        HorizontalView gallery = (HorizontalView) mPanelBizGallery
                .findViewById(R.id.h_list);
        // Every refresh draws the thumbnails anew.
        gallery.clearView();
        if (mBiz.getPicNum() > 0) {
            mPanelBizGallery.setVisibility(View.VISIBLE);
            List<String> picids = mBiz.getBizPicIds();
            for (int i = 0; picids != null && i < picids.size(); i++) {
                WebImageView tempView = new WebImageView(this, null, false);
                UIUtils.setWebImageUri(this, tempView,
                        IconUtils.getIconUri(picids.get(i), 8), 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tempView.setLayoutParams(params);
                // Padding is in pixels, 5 on each side, to space the thumbnails apart
                // horizontally.
                tempView.setPadding(5, 0, 5, 0);
                tempView.setTag(i);
                tempView.setOnClickListener(mGalleryClickListener);
                gallery.addChild(tempView);
            }
        } else {
            mPanelBizGallery.setVisibility(View.GONE);
        }
    }

    /**
     * The name turns red when isFengyu is true. The price shows only when positive and otherwise
     * reads 不详; the hours always show, with a fallback text. The compass panel needs both a stored
     * user address and both business coordinates.
     */
    private void fillBizHeader() {
        if (mBiz != null) {
            TextView nameView = (TextView) mPanelBizHead
                    .findViewById(R.id.biz_name);
            nameView.setText(mBiz.getName());
            if (mBiz.isFengyu()) {
                nameView.setTextColor(Color.RED);
            }
            RatingBar ratingBar = (RatingBar) mPanelBizHead
                    .findViewById(R.id.rating_bar);
            ratingBar.setRating((float) mBiz.getRating());
            TextView tiyanView = (TextView) mPanelBizHead
                    .findViewById(R.id.tiyan);
            tiyanView.setVisibility(View.VISIBLE);
            if (mBiz.getTotalRemarkOfWeb() > 0) {
                // The count sits between two ## tokens and is handed to setSpanBetweenTokens with
                // a color span; for example, 12 reviews gives "体验:##12##人" as input.
                tiyanView
                        .setText(StringUtils
                                .setSpanBetweenTokens(
                                        "体验:##" + mBiz.getTotalRemarkOfWeb()
                                                + "##人", "##",
                                        new ForegroundColorSpan(
                                                getResources()
                                                        .getColor(
                                                                R.color.biz_name_color))));

            } else {
                tiyanView.setVisibility(View.GONE);
            }
            TextView distanceView = (TextView) mPanelBizHead
                    .findViewById(R.id.distance);
            // Distance from the user's current position to the business coordinates, formatted by
            // UIUtils.
            distanceView.setText(UIUtils.getCurrentDistanceString(
                    mBiz.getGpsCoord(), BizDetailInfoActivity.this));

            TextView bizAddressView = (TextView) mPanelBizHead
                    .findViewById(R.id.biz_address);
            bizAddressView.setText(mBiz.getAddress());

            TextView bizAverageView = (TextView) mPanelBizHead
                    .findViewById(R.id.biz_average);
            if (mBiz.getPrice() > 0) {
                bizAverageView.setText("人均：" + mBiz.getPrice());
                bizAverageView.setVisibility(View.VISIBLE);
            } else {
                bizAverageView.setText("人均：不详");
            }

            TextView bizFenweiView = (TextView) mPanelBizHead
                    .findViewById(R.id.biz_fenwei);
            if (!TextUtils.isEmpty(mBiz.getAtmosphere())) {
                bizFenweiView.setText(mBiz.getAtmosphere());
                bizFenweiView.setVisibility(View.VISIBLE);
            } else {
                bizFenweiView.setVisibility(View.GONE);
            }
            TextView workTimeView = (TextView) mPanelBizHead
                    .findViewById(R.id.work_time);
            if (!TextUtils.isEmpty(mBiz.getWorktime())) {
                workTimeView.setText(mBiz.getWorktime());
                workTimeView.setVisibility(View.VISIBLE);
            } else {
                workTimeView.setText("时间:不确定");
                workTimeView.setVisibility(View.VISIBLE);
            }
            if (Preference.getInstance().getAddress() == null
                    || TextUtils.isEmpty(mBiz.getMapX())
                    || TextUtils.isEmpty(mBiz.getMapY())) {
                findViewById(R.id.compass_panel).setVisibility(View.GONE);
            } else {
                findViewById(R.id.compass_panel).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the panels once. It must run before refresh, since every fill method uses these
     * fields, and it finds the compass that onResume uses.
     */
    private void initView() {
        mPanelBizHead = (LinearLayout) findViewById(R.id.panel_biz_head);
        mPanelBizGallery = (LinearLayout) findViewById(R.id.panel_biz_gallery);
        mPanelBizAbout = (LinearLayout) findViewById(R.id.panel_biz_about);
        mPanelBizGirlNum = (LinearLayout) findViewById(R.id.panel_biz_girl_num);
        mPanelBiz2Reviews = (LinearLayout) findViewById(R.id.panel_biz_2reviews);
        mPanelBizTags = (LinearLayout) findViewById(R.id.panel_biz_tag);
        mPanelBizExtras = (LinearLayout) findViewById(R.id.panel_biz_extras);
        findViewById(R.id.around24).setOnClickListener(this);

        findViewById(R.id.service_button).setOnClickListener(this);

        mCompassImageView = (CompassImageView) findViewById(R.id.pointer);
    }

    /**
     * Receives the detail fetch. On success the history rows are written before mBiz is replaced,
     * so they are built from the Intent copy, and then every panel is redrawn from the result. On
     * failure a toast shows the reason and the Intent copy stays on screen.
     */
    private class BizInfoTaskListener implements TaskListener<Biz> {
        @Override
        public void onTaskStart(TaskListener<Biz> listener) {

        }

        @Override
        public void onTaskComplete(TaskListener<Biz> listener, Biz result,
                Exception e) {
            if (e == null) {
                insertIntoBrowserDatabase();// 查看过任何一个商家->插入到浏览记录中
                if (isFromBillboardActivity) {
                    insertIntoCollectCommendDatabase();// 从有ad的区域进入的详情页->插入到商家推荐的记录中
                }
                mBiz = result;
                refresh();
            } else {
                NotificationsUtil.ToastReasonForFailure(
                        BizDetailInfoActivity.this, e);
            }

        }
    }

    /**
     * Reads the collected state from the data provider each time, so the label follows changes
     * made by the favour tasks.
     */
    private void updateCollectView() {
        ((TextView) findViewById(R.id.collect)).setText(AbApplication.getInstance()
                .getDataProvider().isBizCollected(mBiz.getId()) ? "已收藏" : "收藏");
    }

}
