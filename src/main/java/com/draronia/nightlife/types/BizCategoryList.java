/*
 * Holds a group of categories plus a total count. mBizs starts as an empty group, so
 * addBizCategoty works without calling setBizs first, though setBizs replaces the group outright.
 */
package com.draronia.nightlife.types;

public class BizCategoryList implements AbType {

    private int mBizTotal;
    private Group<BizCategory> mBizs = new Group<BizCategory>();

    public Group<BizCategory> getBizs() {
        return mBizs;
    }

    public void setBizs(Group<BizCategory> bizs) {
        mBizs = bizs;
    }

    public int getBizTotal() {
        return mBizTotal;
    }

    public void setBizTotal(int bizTotal) {
        mBizTotal = bizTotal;
    }

    public void addBizCategoty(BizCategory catetory) {
        mBizs.add(catetory);
    }
}
