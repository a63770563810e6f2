package com.quateren.logotest.managers;

import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.database.Logo;
import com.quateren.logotest.database.MyDatabase;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feeds the fast game: every stored logo in a shuffled round, each on a fresh board, and keeps
 * the score of the last game.
 */
public class FastGameManager {
    private static FastGameManager instance;

    private List<Logo> mLogos = new ArrayList<>();
    private int mNextLogoIndex = 0;
    private int mSolvedLogosCount = 0;

    public static synchronized FastGameManager getInstance() {
        if (instance == null) {
            instance = new FastGameManager();
        }
        return instance;
    }

    public void loadLogosFromDatabase(Realm realm) {
        mLogos = MyDatabase.getInstance().getAllLogos(realm);
        Collections.shuffle(mLogos);
        mNextLogoIndex = 0;
    }

    public boolean hasLogos() {
        return !mLogos.isEmpty();
    }

    /**
     * The next logo of the round; a new shuffled round starts when every logo was played.
     */
    public AppLogo getLogo() {
        if (mNextLogoIndex >= mLogos.size()) {
            Collections.shuffle(mLogos);
            mNextLogoIndex = 0;
        }
        return new AppLogo(mLogos.get(mNextLogoIndex++), true);
    }

    public int getmSolvedLogosCount() {
        return mSolvedLogosCount;
    }

    public void setmSolvedLogosCount(int solvedLogosCount) {
        mSolvedLogosCount = solvedLogosCount;
    }
}
