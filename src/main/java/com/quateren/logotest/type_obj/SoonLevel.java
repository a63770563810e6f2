package com.quateren.logotest.type_obj;

import com.quateren.logotest.interfaces.ILevel;

/**
 * A placeholder row for a level that is not out yet.
 */
public class SoonLevel implements ILevel {
    private int mLevel;

    public SoonLevel(int level) {
        mLevel = level;
    }

    public int getLevelNum() {
        return mLevel;
    }
}
