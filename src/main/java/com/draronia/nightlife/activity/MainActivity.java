/*
 * Runs the home screen: a dashboard of nightlife categories with counts per category, a place
 * label button, a bottom button panel and a slide menu. onCreate starts locating and posts
 * mDismissTask as a 15-second timeout. A SUCCESS location broadcast cancels the timeout, copies
 * the stored address into mPlace and requests counts; if the timeout fires instead, it restores
 * mLastPlace and offers a switch to the whole city. mPlace, mBizSearchRange and mBizCategoryList
 * are shared state: the place popup, dialogs and receiver replace them, requestSmallNums fetches
 * counts for them, refresh redraws from them, and a dashboard tap passes them to the search list
 * screen.
 */
package com.draronia.nightlife.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.service.ABService;
import com.draronia.android.apps.aiguang.service.AbLocationClient;
import com.draronia.common.utils.ArrayUtils;
import com.draronia.common.utils.CheckVersionUtils;
import com.draronia.common.utils.DBUtils;
import com.draronia.common.widgets.DashboardLayout;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.BaseActivity;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.data.DataProviderBasic;
import com.draronia.nightlife.task.BizCategoryListTask;
import com.draronia.nightlife.task.TaskListener;
import com.draronia.nightlife.types.Address;
import com.draronia.nightlife.types.BizCategory;
import com.draronia.nightlife.types.BizCategoryList;
import com.draronia.nightlife.types.BizSearchRange;
import com.draronia.nightlife.types.BizSearchSort;
import com.draronia.nightlife.types.Place;
import com.draronia.nightlife.types.VersionData;
import com.draronia.nightlife.widgets.MySlidMenu;
import com.draronia.nightlife.widgets.ShouyeBottomBtnsPanel;
import com.draronia.nightllife.popup.PopupWindowPlaceChoose;

import java.util.List;

/**
 * Acts as its own slide-menu, click, dialog-dismiss and task listener; the view id checked in
 * onClick and onSlidMenuItemClick decides the action.
 */
public class MainActivity extends BaseActivity implements
        MySlidMenu.OnSlidMenuItemClick, View.OnClickListener, DialogInterface.OnDismissListener, TaskListener<BizCategoryList> {
    public static final String NAME = "MainActivity";
    /**
     * Location timeout in milliseconds (15000 = 15 s), used both at start-up and by each relocate
     * dialog.
     */
    public static final long mDelayLocation = 15000L;
    private static final int MSG_VERSION_UPDATE = 1;
    MySlidMenu mMySlidMenu;
    Button mPlaceChooseView;
    DashboardLayout dashboad;
    BizCategoryListTask bizCategoryListTask;
    private ProgressDialog mLocatingProgressDialog;
    private ShouyeBottomBtnsPanel mBottomBtnPanel;
    private BizCategoryList mBizCategoryList;
    private VersionData mVersionData;
    /**
     * Created on the main thread, so handleMessage runs there and shows the version prompt only
     * after the background thread has set mVersionData.
     */
    private Handler mVersionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_VERSION_UPDATE){
                CheckVersionUtils.checkVersion(MainActivity.this,mVersionData);
            }
        }
    };
    
    /**
     * Location timeout task, posted at start-up and by showLocatingProgressDialog. It is removed
     * on location success, on dismissal of the locating dialog, on choosing a place that is not
     * current, and in onDestroy. Its own removeCallbacks drops any other queued copy, such as one
     * posted by a relocate after the start-up post.
     */
    private Runnable mDismissTask = new Runnable() {
        @Override
        public void run() {
            dealWithLocateFailed();
            mHandler.removeCallbacks(this);
        }
    };
    
    private View.OnClickListener mBillBoardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, BillboardActivity.class);
            startActivity(intent);
        }
    };
    
    private View.OnClickListener mSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MainActivity.this, SearchInputActivity.class);
            startActivity(intent);
        }
    };
    
    
    private View.OnClickListener mSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mMySlidMenu.showMenu();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // start location task
        AbLocationClient.getInstance().start();
        // If no SUCCESS broadcast removes it within 15000 ms, mDismissTask restores mLastPlace and
        // prompts the user.
        mHandler.postDelayed(mDismissTask, mDelayLocation);
        
        
        initView();
        // Location results arrive as broadcasts carrying a state; the receiver stays registered
        // until onDestroy.
        registerReceiver(mNewLocationReceiver, new IntentFilter(
                AblifeIntent.ACTION_BC_NEW_LOCATION));
        
        // mBizCategoryList is still null here, so refresh only sets the place label; if no address
        // is stored yet, the label keeps its layout text.
        refresh();
        // The database is only opened and closed here; nothing is read from it.
        SQLiteDatabase database = DBUtils.openDatabase(this);
        if (database != null) {
            database.close();
        }
        // Without network the user is offered the city billboard; the version check below still
        // starts.
        if (!AbApplication.getInstance().getDevice().checkNetWorkInfo()) {
            popupNoNetDialog();
        }
        checkVersion();
    }

    /**
     * Confirming switches the label, the range and the place to the whole city and opens the
     * billboard screen. No count request is made, so dashboard counts stay as they were.
     */
    private void popupNoNetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("目前没有网络，是否为您切换到北京夜生活热门排行榜？")
               .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       setLocationTextView("北京夜生活");
                       mBizSearchRange = BizSearchRange.getCityBizSearchRange();
                       mPlace = Place.getCityPlace(Preference.getInstance().getCityName());
                       Intent intent = new Intent(MainActivity.this,BillboardActivity.class);
                       startActivity(intent);
                   }
               })
               .setNegativeButton("取消", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void refresh() {
        refreshSmallNum(mBizCategoryList);
        // The label takes one of three forms by place kind: the stored address for the current
        // place (left unchanged when none is stored), a whole-city text, or the chosen area's
        // address.
        if (mPlace.isCurrent()) {
            Address address = Preference.getInstance().getAddress();
            if (null != address) {
                setLocationTextView("当前位置:" + address.getDescription());
            }
        }
        else if (mPlace.isCity()) {
            setLocationTextView("当前商圈:" + "全市");
        }
        else {
            setLocationTextView("当前商圈:" + mPlace.getAddress());
        }
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the background service again; onPause asks only for a delayed stop
        // rather than stopping it.
        ABService.startService(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ABService.delayStopService();
    }

    @Override
    public void onDestroy() {
        // Removes the pending timeout so dealWithLocateFailed cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacks(mDismissTask);
        unregisterReceiver(mNewLocationReceiver); 
        // Clears the stored address, so the checks for a null address in relocate and
        // dealWithLocateFailed start from no address.
        Preference.getInstance().setAddress(null);
        super.onDestroy();
        
    }

    
    private void initView() {
        setRootViewBackground(R.drawable.ic_bg_activity);
        ViewGroup mSettingsLayout = (ViewGroup) findViewById(R.id.root);
        mMySlidMenu = new MySlidMenu(this, R.layout.slidemenu,
                mSettingsLayout, this);
        
        mBottomBtnPanel = (ShouyeBottomBtnsPanel) findViewById(R.id.panel_bottom_buttons);
        mBottomBtnPanel.init(mBillBoardClickListener, mSearchClickListener, mSettingClickListener);
        dashboad = (DashboardLayout) findViewById(R.id.dashboard);
        

        // mIds and names share index order, so index i ties together a view id, a category name
        // and, through the tag, an entry of DataProviderBasic.mRootCategoryNames. The clickable
        // view is child 0 of each id's parent; refreshSmallNum writes the count into child 1.
        for (int i = 0; i < mIds.length; i++) {
            View child = dashboad.findViewById(mIds[i]);
            ((ViewGroup)child.getParent()).getChildAt(0).setOnClickListener(mDashItemClick);
            ((ViewGroup)child.getParent()).getChildAt(0).setTag(i);
        }
        mPlaceChooseView = (Button) findViewById(R.id.place_choose);
        
    }

    public void refreshSmallNum(BizCategoryList categoryList) {
        // A null list leaves every count label untouched.
        if (categoryList != null) {
            for (int i = 0; i < categoryList.getBizs().size(); i++) {
                BizCategory item = categoryList.getBizs().get(i);
                // Matching is by exact name; for example, a category named "酒吧" gives index 7 and
                // updates the item under R.id.bar.
                int index = names.indexOf(item.getName());
                // skip categories that have no dashboard item
                if (index < 0) {
                    continue;
                }
                View child = dashboad.findViewById(mIds[index]);
                String desc = getNumDesc(item.getCount());
                TextView descView = (TextView) ((ViewGroup) child.getParent())
                        .getChildAt(1);
                descView.setVisibility(View.VISIBLE);
                descView.setText(" " + desc + " ");
            }
        }
    }

    /**
     * Caps the shown count: 12 gives "12", 50 gives "50", and 51 gives "50+".
     */
    private String getNumDesc(int i) {
        return i <= 50 ? String.valueOf(i) : "50+";
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh) {
            // Saving the previous place lets dealWithLocateFailed restore it if this relocate
            // times out.
            mLastPlace = mPlace;
            mPlace = Place.getCurrentPlace();
            relocate();
        }
        else if (v.getId() == R.id.place_choose) {
            popupBizCircleChoose(v);
        }
        else {
            // Any other clicked view opens the search list without search extras.
            Intent intent = new Intent(this, BizSearchListActivity.class);
            startActivity(intent);
        }

    }
    
    private void checkVersion(){
        // The request runs off the main thread. mVersionData is written here and read by
        // mVersionHandler on the main thread. If an exception occurs, no message is sent and no
        // version prompt appears.
        Thread versionT=new Thread(){
            @Override
            public void run() {
                try {
                    HttpService httpService =new HttpService();
                    mVersionData =   httpService.getVersionData();
                    Message msg = new Message();
                    msg.what = MSG_VERSION_UPDATE;
                    mVersionHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
         versionT.start();
    }
    
    private void popupBizCircleChoose(View v) {
        // The popup reports the user's choice through mPlaceAddressChangeListener.
        PopupWindowPlaceChoose window = new PopupWindowPlaceChoose(v,MainActivity.this,mPlaceAddressChangeListener);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bg_choose_bizcircle));
        window.showLikePopDownMenu();
    }
    
    /**
     * 重新定位
     */
    public void relocate() {
        // The locating text replaces the label only when no address is stored; otherwise the last
        // address stays visible while the dialog runs.
        if (Preference.getInstance().getAddress() == null) {
            this.setLocationTextView(R.string.locating);
        }
        
        // Showing the dialog also posts a new timeout; the service and location client are then
        // started to get a new location.
        this.showLocatingProgressDialog(R.string.locating, null);
        ABService.startService(MainActivity.this, true);
        AbLocationClient.getInstance().start();

    }

    private void setLocationTextView(int strId) {
        setLocationTextView(this.getResources().getString(strId));
    }

    private void showLocatingProgressDialog(int strId,
            DialogInterface.OnCancelListener listener) {
        // A new dialog is created on each call. Dismissing it by any means, including a user
        // cancel, calls onDismiss, which removes the timeout.
        mLocatingProgressDialog = new ProgressDialog(this);
        mLocatingProgressDialog.setCancelable(true);
        mLocatingProgressDialog.setIndeterminate(true);
        mLocatingProgressDialog.setOnCancelListener(listener);
        mLocatingProgressDialog.setMessage(this.getString(strId));
        mLocatingProgressDialog.setOnDismissListener(this);
        mLocatingProgressDialog.show();
        mHandler.postDelayed(mDismissTask, mDelayLocation);// 超过15秒弹出提示框
    }

    private void dismissLocatingProgressDialog() {
        if (mLocatingProgressDialog != null) {
            mLocatingProgressDialog.dismiss();
            // Nulling the field stops a later call from dismissing the same dialog again.
            mLocatingProgressDialog = null;
        }
    }

    private void setLocationTextView(String string) {
        mPlaceChooseView.setText(string);
    }
    
    private View.OnClickListener mDashItemClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            // The tag set in initView is the dashboard index of the tapped item.
            int index = (Integer) view.getTag();
            // For the current place, coordinates are copied from the stored address only when
            // mPlace reports ready. Otherwise a relocate starts and no list opens.
            if (mPlace.isCurrent()) {
                if (mPlace.isReady()) {
                    setPlaceByCurrentLoc();
                    entryBizSearchList(index);
                }
                else {
                    relocate();
                }
            }
            else {
                entryBizSearchList(index);
            }
        }

        private void entryBizSearchList(int index) {
            // mSearchCategory is one shared object; each tap changes only its name before it is
            // put into the intent.
            mSearchCategory.setName(DataProviderBasic.mRootCategoryNames[index]);
            Intent intent = new Intent(MainActivity.this, BizSearchListActivity.class);
            setSearchParams(intent, mPlace, mSearchCategory, mBizSearchRange, mBizSearchSort);
            // A category named "休闲" gets the longer title "休闲娱乐"; every other category uses its
            // own name as the title.
            if ("休闲".equals(mSearchCategory.getName())) {
                intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE, "休闲娱乐");
            }
            else {
                intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_LIST_TITLE, mSearchCategory.getName());
            }
            startActivity(intent);
        }

        private void setPlaceByCurrentLoc() {
            Address address = Preference.getInstance().getAddress();
            if (address != null) {
                // With no stored address, mPlace keeps its earlier coordinates.
                mPlace.setCoord(address.getGpsCoord());
            }
        }
    };
    
    private PopupWindowPlaceChoose.PlaceAddressChangeListener mPlaceAddressChangeListener = new PopupWindowPlaceChoose.PlaceAddressChangeListener() {
        @Override
        public void onPlaceAddressChangeListener(Place place) {
            // The place from the popup replaces mPlace directly; mLastPlace is not updated here.
            mPlace = place;
            if (mPlace.isCurrent()) {
                // 定位精确
                setCurrentSearchRange();
            }
            else if (mPlace.isCity()) {
                // 选择全市，此刻range为全市
                mBizSearchRange = BizSearchRange.getCityBizSearchRange();
            }
            else {
                // 选择商圈，此刻range为商圈
                mBizSearchRange = new BizSearchRange(5000, place.getAddress());
            }
            // A chosen area or the whole city ends the start-up timeout, which would restore the
            // current place.
            if (!mPlace.isCurrent()) {
                mHandler.removeCallbacks(mDismissTask);
            }
            // Counts are requested for the new place and range. refresh redraws the label at once,
            // still with the old counts, until onTaskComplete refreshes again.
            requestSmallNums();
            refresh();
        }

    };

    private BroadcastReceiver mNewLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("service", "mNewLocationReceiver.onReceive()");
            // The state travels as an enum ordinal. A missing extra decodes as FAIL, which, like
            // any state other than LOCATING and SUCCESS, falls to default, so the timeout handles
            // failure.
            int stateIndex = intent.getIntExtra(AbLocationClient.LOCATING_STATE,
                    AbLocationClient.LocatingState.FAIL.ordinal());
            AbLocationClient.LocatingState state = AbLocationClient.LocatingState.values()[stateIndex];
            
            switch (state) {
                case LOCATING:
                    MainActivity.this.setLocationTextView("定位中...");
                    break;
        
                case SUCCESS:
                    // Success removes the timeout first; dismissing the dialog then calls
                    // onDismiss, which removes it again.
                    mHandler.removeCallbacks(mDismissTask);
                    Address address = Preference.getInstance().getAddress();
                    dismissLocatingProgressDialog();
                    // Counts are re-requested only while current location is selected and an
                    // address is stored. A chosen area or the whole city keeps its own range and
                    // place.
                    if (mPlace.isCurrent() && null != address) {
                        if (null != address && mPlace.isCurrent()) {
                            MainActivity.this.setLocationTextView("当前位置:"
                                    + address.getDescription()); // 定位成功
                        }
                        // Current-location searches use the range from setCurrentSearchRange, and
                        // mPlace takes the address's coordinates and district before counts are
                        // requested.
                        setCurrentSearchRange();
                        mPlace.setCoord(address.getGpsCoord());
                        mPlace.setAddress(address.getDistrict());

                        // The task is kept in bizCategoryListTask so that a later requestSmallNums
                        // can cancel it.
                        bizCategoryListTask = new BizCategoryListTask(
                                MainActivity.this, mPlace, mBizSearchRange, "夜生活");
                        bizCategoryListTask.execute();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * No action is taken when a count request starts.
     */
    @Override
    public void onTaskStart(TaskListener<BizCategoryList> listener) {
        
    }

    @Override
    public void onTaskComplete(TaskListener<BizCategoryList> listener,
            BizCategoryList result, Exception e) {
        // On failure the previous counts are kept; refresh runs in both cases to update the label.
        if(e == null){
            mBizCategoryList = result;
        }
        refresh();
    }

    /**
     * Starts as the current-location place; mLastPlace, declared further down, is initialized from
     * this same object.
     */
    private Place mPlace = Place.getCurrentPlace();

    /**
     * The default range is nearby until a place choice, a location success or the city dialog
     * replaces it.
     */
    private BizSearchRange mBizSearchRange = BizSearchRange.getNearby();

    private BizCategory mSearchCategory = new BizCategory();

    /**
     * Sent unchanged with every search list request.
     */
    private BizSearchSort mBizSearchSort = new BizSearchSort("距离排序", "2");// 默认按距离排序
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal of the locating dialog, including a user cancel, drops the pending
        // timeout, so no failure prompt follows.
        if(mDismissTask != null){
            mHandler.removeCallbacks(mDismissTask);
        }
       
    }
    
 
    
    /**
     * Runs when the timeout fires. It closes the dialog if it is still showing and restores
     * mLastPlace. It sets the label to failed only when no address is stored and the restored
     * place is current. It then asks about switching to the city and redraws.
     */
    private void dealWithLocateFailed() {
        if (mLocatingProgressDialog != null && mLocatingProgressDialog.isShowing()) {
            mLocatingProgressDialog.dismiss();
        }
        // Before any refresh-button click, mLastPlace is the initial current place, so the
        // start-up timeout keeps current location selected.
        mPlace = mLastPlace;
        if (Preference.getInstance().getAddress() == null && mPlace.isCurrent()) {
            setLocationTextView("定位失败");
        }
        localFailPrompt();
        refresh();
    }

    private Place mLastPlace = mPlace;

    /**
     * Nine entries; index i here is also used for names and, through the view tags, for
     * DataProviderBasic.mRootCategoryNames.
     */
    private int[] mIds = { R.id.entermaint, R.id.late_snack,
            R.id.hotel, R.id.helth_care, R.id.ktv, R.id.coffe_tea,
            R.id.pr,  R.id.bar,  R.id.hour24
    };

    private final List<String> names = ArrayUtils.arr2list(new String[]{"休闲娱乐","宵夜", "酒店",
            "养生保健", "KTV", "咖啡&茶", "商务会所", "酒吧", "24HR"});
    /**
     * Main-thread handler that carries the location timeout.
     */
    private Handler mHandler = new Handler();
    @Override
    public void onSlidMenuItemClick(View view) {
        
        if (view.getId() == R.id.browser_history) {
            Intent intent = new Intent(this, VisitHistoryActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.collect) {
            Intent intent = new Intent(this, FavoritesActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.browser_feedback) {
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.browser_about) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.browser_dafen) {
            popupDafen();
        }
    }
    
    private void popupDafen(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("客官，喜欢就支持我们。花1分钟给个全五星好评支持吧")
               .setPositiveButton("支持下", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // The positive button opens the configured download link through an
                       // ACTION_VIEW intent.
                       startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
                               Env.getConfigProvider().getAppDownloadLink())));
                   }
               })
               .setNegativeButton("下次吧", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    /**
     * Place, category, range and sort travel as intent extras, with NAME marking this screen as
     * the caller.
     */
    private void setSearchParams(Intent intent, Place place, BizCategory category, BizSearchRange bizSearchRange, BizSearchSort bizSearchSort) {
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_PLACE, place);
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_CATEGORY, category);
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_RANGE, bizSearchRange);
        intent.putExtra(AblifeIntent.EXTRA_BIZ_SEARCH_SORT, bizSearchSort);
        intent.putExtra(AblifeIntent.EXTRA_ACTIVITY_FROM, NAME);
    }
    
    private void requestSmallNums() {
        // Cancels an earlier count request that is not already cancelled before starting one for
        // the present mPlace and mBizSearchRange.
        if (bizCategoryListTask != null && !bizCategoryListTask.isCancelled()) {
            bizCategoryListTask.cancel(true);
        }
        bizCategoryListTask = new BizCategoryListTask(MainActivity.this, mPlace, mBizSearchRange, "夜生活");
        bizCategoryListTask.execute();
    }
    
    //定位失败，询问是否切换为全市区域
    protected void popupLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The switch to the whole city is offered only while the place is still current and a
        // network is available; otherwise a toast asks the user to locate again.
        if(mPlace.isCurrent() && AbApplication.getInstance().getDevice().checkNetWorkInfo()){
            String promptMsg = "因为无法获取您的定位，现在为您切换为全市区域？";
            builder.setMessage(promptMsg)
                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           // Confirming sets the city range and place, requests counts again and
                           // redraws the label.
                           mBizSearchRange = BizSearchRange.getCityBizSearchRange();
                           mPlace = Place.getCityPlace(Preference.getInstance().getCityName());
                           requestSmallNums();
                           refresh();
                       }
                   })
                   .setNegativeButton("取消", null);
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            Env.getUiToolkit().showToast("无定位信息，请重新定位");
        }
    }

    private void localFailPrompt() {
        popupLocationDialog();
    }

    protected void setCurrentSearchRange() {
        // Range for current-location searches, built from a fixed string; it is set on location
        // success and when the popup chooses current location.
        mBizSearchRange = new BizSearchRange("1|3|5|0");
    }
    
}
