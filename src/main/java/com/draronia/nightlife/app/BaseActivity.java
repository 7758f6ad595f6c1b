/*
 * Base plain activity that hides the window title, shows the activity label in a custom header
 * when a layout resource is set, and wires the header buttons once the layout exists. The default
 * left button finishes the activity and hides the soft keyboard. Subclasses can replace that
 * button's action, add a right-side image or text button, and override refresh.
 */
package com.draronia.nightlife.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.interfaces.Refreshable;
import com.draronia.utils.UIUtils;

public class BaseActivity extends Activity implements Refreshable {
   
    /**
     * Installed by onPostCreate; a subclass may replace it through setLeftBtnClickListener.
     */
    private View.OnClickListener onLeftBtnClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            // hideIme reads the window token of the view with id R.id.root, when the layout has
            // one.
            hideIme();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * 设置根View(id=R.id.root)的背景
     * 被设置background的view必须有id="R.id.root"
     * @param resId 
     */
    public void setRootViewBackground(int resId){
        View mRootView = findViewById(R.id.root);
        if (mRootView != null) {
            UIUtils.setViewBackground(mRootView, resId);
        }
    }

    /**
     * Refresh the Activity, subclass should override this function.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        UIUtils.setActivityLabelAsTitle(this);

    }

    public void hideIme() {
        // Needs a view from the current layout to get a window token, so nothing is hidden when
        // the layout has no R.id.root.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View view = findViewById(R.id.root);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after onCreate has set the layout, so the header's left button can be found.
        setLeftBtnClickListener(onLeftBtnClicker);
    }

    public void setTile(String lable) {
        if (TextUtils.isEmpty(lable)) {
        }
        // The label is passed on even when it is null or empty.
        UIUtils.setActivityTitle(this, lable);
    }

    protected void setLeftBtnClickListener(View.OnClickListener clickListener){
        this.onLeftBtnClicker = clickListener;
        View v = findViewById(R.id.left_btn);
        if (v != null) {
            v.setOnClickListener(onLeftBtnClicker);
        }
    }

    
    protected void setRightBtnClickListener(View.OnClickListener clickListener, int resDrawablId){
        // Shows and binds the icon button R.id.right_btn; nothing happens if the layout lacks it.
        View v = findViewById(R.id.right_btn);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(clickListener);
            // A zero or negative id keeps the current image; the cast requires R.id.right_btn to
            // be an ImageButton.
            if(resDrawablId > 0){
                ((ImageButton)v).setImageResource(resDrawablId);
            }
        }
    }
    
    protected void setRightBtnClickListener(View.OnClickListener clickListener, String name){
        View right_btn = findViewById(R.id.right_btn);
        if (right_btn != null) {
            // Hides the icon button so that only the text button R.id.right_btn_text shows.
            right_btn.setVisibility(View.GONE);
        }
        Button v = (Button) findViewById(R.id.right_btn_text);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(clickListener);
            // A null or empty name keeps the button's existing text.
            if(!TextUtils.isEmpty(name)){
                v.setText(name);
            }
        }
    }
    

}
