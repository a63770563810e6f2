package com.quateren.logotest.type_obj;

import com.quateren.logotest.interfaces.ILevel;

/**
 * The locked fast-game row, showing how many logos are still unsolved.
 */
public class FastGameLock implements ILevel {
    private int mLogosLeft;

    public FastGameLock(int logosLeft) {
        mLogosLeft = logosLeft;
    }

    public int getLogosLeft() {
        return mLogosLeft;
    }
}
