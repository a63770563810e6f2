/*
 * A single callback reporting that a logo was solved, with its level.
 */
package com.quateren.logotest.interfaces;

public interface ILogoSolvedListener {
    void onLogoSolved(int level);
}
