package com.quateren.logotest.type_obj;

import com.quateren.logotest.interfaces.ILevel;

/**
 * The open fast-game row, showing the player's record.
 */
public class FastGameOpen implements ILevel {
    private int mRecord;

    public FastGameOpen(int record) {
        mRecord = record;
    }

    public int getRecord() {
        return mRecord;
    }
}
