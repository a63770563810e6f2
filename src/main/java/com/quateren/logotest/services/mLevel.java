package com.quateren.logotest.services;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of /general/levels: its logos in order.
 */
public class mLevel {
    private List<mLogo> mLogos = new ArrayList<>();

    public List<mLogo> getmLogos() {
        return mLogos;
    }
}
