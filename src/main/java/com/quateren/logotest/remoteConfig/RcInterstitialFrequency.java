package com.quateren.logotest.remoteConfig;

import java.util.List;

/**
 * The remote "interstitialFrequency" value, e.g. {"frequencies":[8,6,5]}: an interstitial after
 * every 8th solved logo in level 1, every 6th in level 2, every 5th from level 3 on (the last
 * entry serves every later level).
 */
public class RcInterstitialFrequency {
    private List<Integer> frequencies;

    public int getInterstitialFrequencyForLevel(int level) {
        int index = Math.max(0, Math.min(level, frequencies.size()) - 1);
        return frequencies.get(index);
    }
}
