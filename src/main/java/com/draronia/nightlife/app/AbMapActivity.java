/*
 * Base map screen that adds a shared title bar: the activity label becomes the title whenever a
 * layout is set, the left button defaults to finishing the activity, and the right button can be
 * an image button or a text button. Views are looked up by id, and each step is skipped when the
 * layout lacks that view.
 */
package com.draronia.nightlife.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.interfaces.Refreshable;
import com.draronia.utils.UIUtils;
import com.baidu.mapapi.MapActivity;

public class AbMapActivity extends MapActivity implements Refreshable {

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android only accepts window features before content is added, so subclasses must call
        // super.onCreate before their own setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    public void setRootViewBackground(int resId) {
        View rootView = findViewById(R.id.root);
        if (rootView != null) {
            UIUtils.setViewBackground(rootView, resId);
        }
    }

    @Override
    public void refresh() {

    }
    

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        UIUtils.setActivityLabelAsTitle(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has set its layout, so left_btn can be found; it
        // re-binds whatever listener is stored, which is the subclass's own if it called
        // setLeftBtnClickListener earlier.
        setLeftBtnClickListener(onLeftBtnClicker);
    }

    private OnClickListener onLeftBtnClicker = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();

        }
    };

    protected void setLeftBtnClickListener(OnClickListener clickListener) {
        onLeftBtnClicker = clickListener;
        View view = findViewById(R.id.left_btn);
        if (view != null) {
            view.setOnClickListener(onLeftBtnClicker);
        }
    }

    protected void setRightBtnClickListener(OnClickListener clickListener,
            int resDrawablId) {
        View view = findViewById(R.id.right_btn);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(clickListener);
            // Zero or a negative id keeps the layout's image; the cast requires right_btn to be an
            // ImageButton.
            if (resDrawablId > 0) {
                ((ImageButton) view).setImageResource(resDrawablId);
            }
        }
    }

    /**
     * Hides the image button and shows right_btn_text instead; a null or empty name keeps the
     * button's current text.
     */
    protected void setRightBtnClickListener(OnClickListener clickListener,
            String name) {
        View view = findViewById(R.id.right_btn);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        Button viewText = (Button) findViewById(R.id.right_btn_text);

        if (viewText != null) {
            viewText.setVisibility(View.VISIBLE);
            viewText.setOnClickListener(clickListener);
            if (!TextUtils.isEmpty(name)) {
                viewText.setText(name);
            }
        }
    }
}
