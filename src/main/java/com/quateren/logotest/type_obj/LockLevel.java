package com.quateren.logotest.type_obj;

import com.quateren.logotest.interfaces.ILevel;

/**
 * A locked level row with the number of logos still to solve before it opens.
 */
public class LockLevel implements ILevel {
    private int mLevel;
    private int mLogosToSolve;

    public LockLevel(int level, int logosToSolve) {
        mLevel = level;
        mLogosToSolve = logosToSolve;
    }

    public int getLevelNum() {
        return mLevel;
    }

    public int getLogosToSolve() {
        return mLogosToSolve;
    }
}
