/*
 * Base fragment activity that hides the window title, sends title and layout changes through
 * UIUtils to a custom header, and binds the header's left button once the layout exists. Every
 * resume starts ABService. It keeps at most one progress dialog, which is built on first show and
 * dismissed in onDestroy. It also tracks attached fragments through weak references so that
 * getActiveFragments can report the visible ones without keeping them alive.
 */
package com.draronia.nightlife.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.draronia.android.apps.aiguang.service.ABService;
import com.draronia.nightlife.activity.R;
import com.draronia.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AiguangFragmentActivity extends FragmentActivity {

    /**
     * Null until the first showProgressDialog call builds it, then reused for every later call.
     */
    private ProgressDialog mProgressDialog;
    
    /**
     * Default left-button action; onPostCreate installs whatever this field holds at that time.
     */
    private View.OnClickListener onLeftBtnClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Only ever appended to; entries whose fragment has been collected are skipped when the list
     * is read.
     */
    private List<WeakReference<Fragment>> mActiveFragmentList = new ArrayList<WeakReference<Fragment>>(); 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any content view is set, which is why it directly follows
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }
    
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        dismissProgressDialog();
        super.onDestroy();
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


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only the first, so the service is started again whenever the
        // activity comes back to the foreground.
        ABService.startService(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Copies the title into the custom header, because the window title bar is turned off in
        // onCreate.
        UIUtils.setActivityTitle(this, title);
    }

    @Override
    public void setContentView(int res) {
        super.setContentView(res);
        UIUtils.setActivityLabelAsTitle(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        UIUtils.setActivityLabelAsTitle(this);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has set the layout, so R.id.left_btn can now be found.
        setLeftBtnClickListener(onLeftBtnClicker);
    }
    
    protected void setLeftBtnClickListener(View.OnClickListener clickListener){
        this.onLeftBtnClicker = clickListener;
        View v = findViewById(R.id.left_btn);
        if (v != null) {
            v.setOnClickListener(onLeftBtnClicker);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void startDialog(Intent intent) {
        // A negative request code means onActivityResult is not called for this launch.
        super.startActivityForResult(intent, -1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
   
    protected void showProgressDialog(int res, DialogInterface.OnCancelListener listener){
        showProgressDialog(getString(res), listener);
    }
    
    protected void showProgressDialog(String msg, DialogInterface.OnCancelListener listener){
        // The cancelable flag and cancel listener are applied only when the dialog is first built,
        // so a listener passed on a later call is ignored; the message is updated on every call.
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setOnCancelListener(listener);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }
    
    protected void showProgressDialog(String msg){
        showProgressDialog(msg, null);
    }
    
    protected void dismissProgressDialog(){
        // Does nothing when no dialog has been created yet.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
    }
    
    protected void showToast(CharSequence str) {
        Env.getUiToolkit().showToast(str);
    }

    protected void showToast(int res) {
        Env.getUiToolkit().showToast(res);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning true lets the options menu be shown.
        return true;
    }
    

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }
    
    @Override
    public void onAttachFragment(Fragment fragment) {
        mActiveFragmentList.add(new WeakReference<Fragment>(fragment));
    }
    
    /**
     * 获取被显示出来的Fragment列表
     * @return 被显示出来的Fragment列表
     */
    public List<Fragment> getActiveFragments(){
        List<Fragment> ret = new ArrayList<Fragment>();
        for(WeakReference<Fragment> ref : mActiveFragmentList){
            // Null means the fragment has been garbage-collected; isVisible also leaves out
            // fragments that are attached but hidden.
            Fragment f = ref.get();
            if(f != null && f.isVisible()){
                ret.add(f);
            }
        }
        return ret;
    }

}
