/*
 * Collects a user's review of a venue (price, star rating, a 0–4 score on the seek bar with a
 * matching description, and free text) and submits it through AddReviewTask. onCreate reads the
 * venue id and Biz from the intent, then initView prefills the price and stars and sets up the
 * seek bar. The right title button triggers onClick, which validates the input and starts the
 * task. The task reports back through the TaskListener callbacks, which show and dismiss a
 * progress dialog and then close the screen.
 */
package com.draronia.nightlife.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draronia.common.utils.NotificationsUtil;
import com.draronia.common.utils.StringUtils;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.task.AddReviewTask;
import com.draronia.nightlife.task.TaskListener;
import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.RetUserUpload;
import com.draronia.utils.UIUtils;

public class PublishRemarkActivity extends BaseActivity implements View.OnClickListener ,TaskListener<RetUserUpload>{

    private String mBid;

    private SeekBar mSeekBar;
    private EditText mPriceView;
    private int mGirlRating;

    private RatingBar mRatingBar;
    private EditText mContentView;

    private String mPriceStr;
    private int mRating;
    private String mContentStr;
    
    private ProgressDialog mProgressDialog;
    
    private Biz mBiz;

    

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_remark); 
        setRootViewBackground(R.drawable.ic_bg_activity);
        setRightBtnClickListener(this, "提交");
        mBid = getIntent().getStringExtra(AblifeIntent.EXTRA_BIZ_ID);
        mBiz = (Biz) getIntent().getParcelableExtra(AblifeIntent.EXTRA_BIZ);
        initView();

    }

    private void initView() {


        mPriceView = (EditText) findViewById(R.id.price);
        
        // The price is prefilled only when positive, so an unset or zero price leaves the field
        // empty.
        if(mBiz.getPrice()>0){
            mPriceView.setText(""+mBiz.getPrice());
        }

        mRatingBar = (RatingBar) findViewById(R.id.rating_bar);

        mRatingBar.setRating((float)mBiz.getRating());
        
        
        // 评论条
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                mGirlRating = progress;
                setGirlRatingDesc(progress);

            }
        });
        // Converts the stored count to a zero-based seek position, clamped at zero: 3 becomes
        // progress 2, and 0 stays 0.
        int initialRating  =mBiz.getGirleNum()-1<0?0:mBiz.getGirleNum()-1;
        // Set explicitly because setProgress does not notify the listener when the value is
        // unchanged, e.g. 0 on a fresh bar.
        setGirlRatingDesc(initialRating);// 初始化seekBar
        mSeekBar.setProgress(initialRating);

        mContentView = (EditText) findViewById(R.id.content);

    }

    protected void setGirlRatingDesc(int girlRate) {
        
        // An index outside 0..4 throws here and is swallowed, leaving the description unchanged.
        try {

            String[] desc = new String[] { "完全没有美女，坑爹的地方","预期当中，不失望也别抱太大希望",
                    "偶有惊艳美女，要看运气人品罗","美女不少，大饱眼福",
                    "美女云集，水准奇高，口水嗒嗒"

            };
            TextView girlDescView = (TextView) findViewById(R.id.girl_des);

            girlDescView.setText(desc[girlRate]);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        hideIme();
        
        mPriceStr = mPriceView.getText().toString();
        mRating = (int) mRatingBar.getRating();
        mContentStr = mContentView.getText().toString();
        // parseInt falls back to 0, so an empty or non-numeric price is rejected along with zero
        // and negative values.
        if (StringUtils.parseInt(mPriceStr, 0) <= 0) {
            AbApplication.getInstance().getUiToolkit().showToast("客官，消费价格真的可以有，否则店家要哭死了");
        } else if (StringUtils.getStrSize(mContentStr) > 1000) {
            UIUtils.ShowToast(this, "评论内容需小于500");
        } else if (TextUtils.isEmpty(mContentStr)) {
            UIUtils.ShowToast(this, "客官，你要说点什么才能发表点评");
        } else {
            // Ratings are scaled by ten: 3.5 stars truncates to 3 and is sent as "30", and seek
            // progress 2 is sent as (2+1)*10 = "30".
            AddReviewTask task = new AddReviewTask(this, mBid, mPriceStr, mContentStr, String.valueOf(mRating*10), String.valueOf((mGirlRating+1)*10));
            task.execute();
        }
        
    }

    @Override
    public void onTaskStart(TaskListener<RetUserUpload> listener) {
        // Kept in a field so onTaskComplete can dismiss it.
        mProgressDialog = UIUtils.showProgressDialog(this, "", "发送中...");
    }

    @Override
    public void onTaskComplete(TaskListener<RetUserUpload> listener,
            RetUserUpload result, Exception e) {
        UIUtils.dismissProgressDialog(mProgressDialog);
        if(e==null){
            // On success, a broadcast is sent so that any registered review list can reload.
            Intent intent = new Intent(AblifeIntent.ACTION_BC_REFRESH_REVIEW_LIST);
            sendBroadcast(intent);
            UIUtils.ShowToast(this, "点评成功，客官要常来");
        }else{
            NotificationsUtil.ToastReasonForFailure(this, e);
        }
        // The screen closes on both success and failure, so text entered before a failed
        // submission is lost.
        finish();
    }
    
}
