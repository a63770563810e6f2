package com.quateren.logotest.type_obj;

import com.quateren.logotest.interfaces.ILevel;

/**
 * An open level row with its solved and total logo counts.
 */
public class OpenLevel implements ILevel {
    private int mLevel;
    private int mSolved;
    private int mTotal;

    public OpenLevel(int level, int solved, int total) {
        mLevel = level;
        mSolved = solved;
        mTotal = total;
    }

    public int getLevelNum() {
        return mLevel;
    }

    public int getSolved() {
        return mSolved;
    }

    public int getTotal() {
        return mTotal;
    }
}
