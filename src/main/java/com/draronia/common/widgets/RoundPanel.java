/*
 * Stacks Item rows vertically in a rounded section and rebuilds every row's view whenever items
 * are added. Each Item makes its own view; the panel then adds a one-pixel divider above all but
 * the first row, a minimum height, padding and a background picked by the row's place. Clicks on
 * clickable rows reach the OnActionClickListener with the row's name as the action. Text, hint,
 * radio-button and toggle rows are provided, and toggle rows may share one check-box list so that
 * a single box is checked across them.
 */
package com.draronia.common.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.widgets.MyCheckBox;
import com.draronia.nightlife.widgets.MyCheckBox.OnCheckListener;
import com.draronia.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RoundPanel extends LinearLayout {

    private static final int DEFAULT_TEXT_SIZE = 16;
    private static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    private static final int DEFAULT_TEXT_PRESS_COLOR = Color.WHITE;
    private static final int DEFAULT_DIVIDER_COLOR = 0xFFABABAB;
    private static final int DEFAULT_VALUE_COLOR = 0xFF2A5C9A;
    /**
     * These dp sizes are turned into pixels once in the constructor, so every row uses the same
     * converted values.
     */
    private static final int MIN_ITEM_HEIGHT = 44; // dp
    private static final int DEFAULT_VERTICAL_PADDING = 8; // dp
    private static final int DEFAULT_HORIZONTAL_PADDING = 8; // dp

    private int mMinimumItemHeight;
    private int mVerticalPadding;
    private int mHorizontalPadding;
    /**
     * Rows in display order; items are only ever appended, and the same item may be added twice.
     */
    private List<Item> mItems;

    private OnActionClickListener mOnItemClickListener;

    /**
     * Only the attribute-set constructor exists, and it forces vertical orientation whatever the
     * layout sets.
     */
    public RoundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMinimumItemHeight = UIUtils.dpi2px(context, MIN_ITEM_HEIGHT);
        mHorizontalPadding = UIUtils.dpi2px(context, DEFAULT_HORIZONTAL_PADDING);
        mVerticalPadding = UIUtils.dpi2px(context, DEFAULT_VERTICAL_PADDING);
        mItems = new ArrayList<Item>();
    }

    /**
     * Appends and then rebuilds the whole panel, so createView() runs again on every earlier item
     * too; RadioButtons and TongleItem replace their check boxes each time.
     */
    public void addItems(Item... items) {
        for (Item item : items) {
            mItems.add(item);
        }
        populate();
    }
    
    public void addItems(List<Item> items){
        mItems.addAll(items);
        populate();
    }

    /**
     * Returns the first item whose name equals the argument, or null; a null or empty name returns
     * null at once, so items named "" such as RadioButtons are never found.
     */
    public Item getItemByName(String name) {
        Item ore = null;
        if (!TextUtils.isEmpty(name)) {
            for (Item item : mItems) {
                if (name.equals(item.getName())) {
                    ore = item;
                    break;
                }
            }
        }
        return ore;
    }

    public void notifyItem(String name, Bundle event) {
    }

    public void setOnItemClickListener(OnActionClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Shared by every clickable row; the tag cast to String is the item name set in addItemView().
     */
    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // 设置监听index为0，不区分点击了哪个按钮
                mOnItemClickListener.onClickAction((String) v.getTag(), 0);
            }
        }

    };

    /**
     * Clears all rows and dividers first, then re-adds them; total counts every item, even one
     * whose createView() returns null.
     */
    private void populate() {
        removeAllViews();
        int total = mItems.size();
        for (int i = 0; i < total; i++) {
            addItemView(mItems.get(i), i, total);
        }
    }

    private void addItemView(Item item, int curr, int total) {
        View v = item.createView(this);
        if (v != null) {
            // A divider goes above each shown row whose index is above 0; if item 0 makes no view,
            // item 1's divider ends up at the very top.
            if (curr > 0) {
                addDivider();
            }
            LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            lp.gravity = Gravity.CENTER;
            v.setMinimumHeight(mMinimumItemHeight);
            // Padding is set after the background because setting a drawable can replace the
            // view's padding with the drawable's own.
            v.setBackgroundDrawable(createBackground(curr, total));
            v.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
            if (item.isClickable()) {
                v.setClickable(true);
                v.setOnClickListener(mOnClickListener);
            } else {
                v.setClickable(false);
            }
            // mOnClickListener reads this tag as the action name.
            v.setTag(item.getName());
            addView(v, lp);
        }
    }

    private void addDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(DEFAULT_DIVIDER_COLOR);
        // The height is 1 pixel, not 1 dp.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        addView(v, lp);
    }

    /**
     * Picks the background by place: with total 3, index 0 gets top, 1 center and 2 bottom; with
     * total 2 there is no center; a lone row gets whole.
     */
    private Drawable createBackground(int curr, int total) {
        int resId = R.drawable.bg_section_item_center;
        if (total == 1) {
            resId = R.drawable.bg_section_item_whole;
        } else if (curr == 0) {
            resId = R.drawable.bg_section_item_top;
        } else if (curr == total - 1) {
            resId = R.drawable.bg_section_item_bottom;
        }
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * createView() runs on every rebuild; a null result leaves the row out while it still counts
     * for dividers and backgrounds.
     */
    public static interface Item {
        boolean isClickable();
        String getName();
        void handleEvent(Bundle event);
        View createView(RoundPanel panel);
    }

    public static abstract class AbstractItem implements Item {

        private String mName;
        private boolean mIsClickable;

        public AbstractItem(String name, boolean isClickable) {
            mName = name;
            mIsClickable = isClickable;
        }

        @Override
        public String getName() {
            return mName;
        }

        @Override
        public boolean isClickable() {
            return mIsClickable;
        }

        @Override
        public void handleEvent(Bundle event) {
            // nothing
        }

        /**
         * The states are matched in order, so the pressed-and-enabled set must come first; the
         * empty set matches anything and supplies the normal color.
         */
        protected static ColorStateList getTextColor(int pressed, int normal) {
            int[][] states = new int[][] { new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, // pressed
                    new int[] {}, // default
            };

            ColorStateList color = new ColorStateList(states, new int[] {
                    pressed, normal
            });
            return color;
        }
        
        /**
         * Receives the chosen box index and a string: RadioButtons passes the button's label,
         * TongleItem passes "".
         */
        public static interface RadioButtonsCheckListener {
            public void onCheckListener(int index,String method);
        }

    }

    /**
     * A text row; a clickable one ends with a right-arrow icon.
     */
    public static class TextItem extends AbstractItem {

        private String mText;
        private int mTextColor;

        public TextItem(String name, String text, boolean isClickable) {
            this(name, text, DEFAULT_TEXT_COLOR, isClickable);
        }

        public TextItem(String name, String text, int textColor,
                boolean isClickable) {
            super(name, isClickable);
            mText = text;
            mTextColor = textColor;
        }

        @Override
        public View createView(RoundPanel panel) {
            LinearLayout ll = new LinearLayout(panel.getContext());
            ll.setGravity(Gravity.CENTER_VERTICAL);

            TextView tv = new TextView(panel.getContext());
            tv.setText(mText);
            tv.setTextSize(DEFAULT_TEXT_SIZE);
            tv.setTextColor(getTextColor(DEFAULT_TEXT_PRESS_COLOR, mTextColor));

            // Weight 1 lets the text take the free width, pushing the arrow to the right edge.
            ll.addView(tv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            if (isClickable()) {
                ImageView iv = new ImageView(panel.getContext());
                iv.setImageResource(R.drawable.ic_right_narrow);
                ll.addView(iv, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return ll;
        }

    }

    /**
     * Never clickable, in the default black text.
     */
    public static class HintTextItem extends TextItem {

        public HintTextItem(String name, String text) {
            super(name, text, false);
        }

    }

    
    /**
     * A row of labelled check boxes, one per name; choosing one unchecks the rest. Its name is "",
     * so a click on the row reports an empty action and getItemByName() cannot find it.
     */
    public static class RadioButtons extends AbstractItem {
        List<MyCheckBox> mCheckBoxList = new ArrayList<MyCheckBox>();
        List<String> mBtnNames;
        
        public RadioButtons(List<String> mBtnNames, boolean isClickable, RadioButtonsCheckListener ocl) {  
            super("", isClickable);
            this.mBtnNames = mBtnNames;
            this.outCheckListener = ocl;
        }
        
        RadioButtonsCheckListener outCheckListener;
        /**
         * The box's tag is its index in mCheckBoxList, which matches mBtnNames as long as that
         * list is unchanged since createView().
         */
        private OnCheckListener onCheckListener = new OnCheckListener() {
            public void onCheckedListener(View view, boolean isChecked) {
                int chooseIndex = (Integer) view.getTag();
                for (MyCheckBox cb : mCheckBoxList) {
                    cb.setChecked(false);
                }
                mCheckBoxList.get(chooseIndex).setChecked(true);
                if (outCheckListener!=null) {
                    outCheckListener.onCheckListener(chooseIndex,mBtnNames.get(chooseIndex));
                }
            }
        };
        
        public View createView(RoundPanel panel) {
            LinearLayout ll = new LinearLayout(panel.getContext());
            // A rebuild replaces the boxes, so the tags index the boxes on screen.
            mCheckBoxList.clear();
            for (int i=0;i<mBtnNames.size();i++) {
                LinearLayout itemll = new LinearLayout(panel
                        .getContext());
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
                itemll.setLayoutParams(itemParams);
                itemll.setGravity(Gravity.CENTER);      
                itemll.setOrientation(LinearLayout.VERTICAL);
                
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                
                TextView textView = new TextView(panel.getContext());
                textView.setLayoutParams(params);
                textView.setText(mBtnNames.get(i));
                // Labels are white, unlike the black text of other rows.
                textView.setTextColor(panel.getContext().getResources().getColor(R.color.white));
                
                itemll.addView(textView);

                MyCheckBox cb = new MyCheckBox(panel.getContext());
                // Tag i lets the listener find this box and its name.
                cb.setTag(i);
                cb.setLayoutParams(params);
                cb.setDrable(R.drawable.ic_filter_cirlcle_normal,
                        R.drawable.ic_filter_cirlcle_pressed);
                cb.setChecked(false);
                cb.setOnCheckedChangeListener(onCheckListener);
                
                itemll.addView(cb);
                
                
                mCheckBoxList.add(cb);
                
                ll.addView(itemll);
            }
            return ll;
        }

        /**
         * Clicks the box at index in the current set; a bad index, or a call before createView(),
         * throws and is silently ignored.
         */
        public void setCheck(int index) {
            try {
                MyCheckBox cb = mCheckBoxList.get(index);
                cb.performClick();
            } catch (Exception e) {
            }
        }
    }
    
    
    /**
     * A labelled row with one or two check boxes kept in a list handed in by the caller, possibly
     * shared with other TongleItems; choosing any box unchecks every box in that list. The list
     * must not be null, since createView() reads its size.
     */
    public static class TongleItem extends AbstractItem {
        public List<MyCheckBox> mCheckBoxList = null;
        RadioButtonsCheckListener mOutCheckListener;
        private String mText;
        /**
         * Index in the shared list of this item's first box; -1 until the first createView().
         */
        private int mFirstBox = -1;
        /**
         * Boxes made so far in the current createView().
         */
        private int mBoxCount;
        
        public TongleItem(String name, String text,
                RadioButtonsCheckListener ocl, boolean isClickable, List<MyCheckBox> sCheckBoxList) {
            super(name, isClickable);
            this.mText = text;
            this.mOutCheckListener = ocl;
            this.mCheckBoxList = sCheckBoxList;
        }

        private OnCheckListener mGroupOnCheckListener = new OnCheckListener() {
            public void onCheckedListener(View view, boolean isChecked) {
                int chooseIndex = (Integer) view.getTag();
                for (MyCheckBox cb : mCheckBoxList) {
                    cb.setChecked(false);
                }
                if (mCheckBoxList != null) mCheckBoxList.get(chooseIndex).setChecked(true);
                if (mOutCheckListener!=null) {
                    // The outside listener gets the shared-list index and an empty string, not a
                    // label.
                    mOutCheckListener.onCheckListener(chooseIndex, "");
                }
            }
        }; 
        
        public View createView(RoundPanel panel) {
            LinearLayout ll = new LinearLayout(panel.getContext());
            ll.setGravity(Gravity.CENTER_VERTICAL);
            // The first build takes the next places in the shared list; a rebuild puts its new
            // boxes in those same places.
            if (mFirstBox < 0) {
                mFirstBox = mCheckBoxList.size();
            }
            mBoxCount = 0;

            TextView key_tv = new TextView(panel.getContext());
            key_tv.setText(mText);
            key_tv.setTextSize(DEFAULT_TEXT_SIZE);
            key_tv.setTextColor(getTextColor(DEFAULT_TEXT_PRESS_COLOR,
                    DEFAULT_TEXT_COLOR));
            MyCheckBox cb1, cb2 = null;
            ll.addView(key_tv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // The price label gets two boxes, for high-to-low and low-to-high, each followed by a
            // label that clicks it; any other label gets one circle box. Example: two items
            // sharing an empty list, the price one built first, get indices 0 and 1, and 2 for the
            // other; rebuilds keep those.
            if ("按价格".equals(mText)) {
                cb1 = addMyCheckBox(ll, R.drawable.ic_down_norraw_normal,
                         R.drawable.ic_down_norraw_pressed, false);

                addTextView(ll, "从高到低", ll.getContext(), cb1);
                cb2 = addMyCheckBox(ll, R.drawable.ic_up_norraw_normal,
                        R.drawable.ic_up_norraw_pressed, false);
                addTextView(ll, "从低到高", ll.getContext(), cb2);
            } else {
                addMyCheckBox(ll, R.drawable.ic_filter_cirlcle_normal,
                        R.drawable.ic_filter_cirlcle_pressed, false);
            }
            if (isClickable()) {
                ImageView iv = new ImageView(panel.getContext());
                iv.setImageResource(R.drawable.ic_right_narrow);
                ll.addView(iv, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return ll;
        }

        private TextView addTextView(LinearLayout ll, String string, Context context) {
            return addTextView(ll, string, context, null);
        }

        /**
         * Adds a label with a 5 dp right margin whose click forwards to cb, so tapping the text
         * acts like tapping the box; with cb null the click does nothing.
         */
        private TextView addTextView(LinearLayout ll, String string,
                Context context, final MyCheckBox cb) {
            TextView tv = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = UIUtils.dpi2px(context, 5);
            tv.setText(string);
            tv.setTextColor(context.getResources().getColor(R.color.black));
            tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cb != null) cb.performClick();

                }
            });
            ll.addView(tv, lp);
            return tv;
        }

        private MyCheckBox addMyCheckBox(LinearLayout ll, int normalResId,
                int pressedResId, boolean isChecked) {
            MyCheckBox mCheckBox = new MyCheckBox(ll
                    .getContext());
            // The tag is the box's place in the list, so indexes count across every item sharing
            // the list.
            int index = mFirstBox + mBoxCount++;
            mCheckBox.setTag(index);
            // A rebuild overwrites its old slots, so rebuilding leaves the shared list's size
            // unchanged; only the first build appends.
            if (index < mCheckBoxList.size()) {
                mCheckBoxList.set(index, mCheckBox);
            } else {
                mCheckBoxList.add(mCheckBox);
            }
            mCheckBox.setOnCheckedChangeListener(mGroupOnCheckListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mCheckBox.setDrable(normalResId, pressedResId);
            mCheckBox.setChecked(isChecked);
            ll.addView(mCheckBox, lp);
            return mCheckBox;
        }

        /**
         * index is a place in the shared list, so it may click a box belonging to another
         * TongleItem; a bad index throws and is ignored.
         */
        public void setCheck(int index) {
            try {
                MyCheckBox cb = mCheckBoxList.get(index);
                cb.performClick();
            } catch (Exception e) {
            }
        }
    }
}
