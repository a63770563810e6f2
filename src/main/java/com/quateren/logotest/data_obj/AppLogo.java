package com.quateren.logotest.data_obj;

import android.os.Parcel;

import com.quateren.logotest.database.Logo;
import com.quateren.logotest.utils.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A logo as the game screens play it. A logo with no board yet gets one: the random letters (14
 * tiles, 16 when the name has more than 14 letters) hold the name's letters and random others,
 * and the last try has a '#' per letter with the separators kept.
 */
public class AppLogo extends Logo {
    private static final String RANDOM_LETTERS_SOURCE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private boolean mIsForFastGame = false;

    public AppLogo() {
    }

    public AppLogo(Logo logo) {
        this(logo, false);
    }

    /**
     * A fast-game logo always starts on a fresh board, whatever progress is stored for it.
     */
    public AppLogo(Logo logo, boolean isForFastGame) {
        super(logo);
        mIsForFastGame = isForFastGame;
        if (isForFastGame || getmOriginalRandomLetters() == null || getmOriginalRandomLetters().isEmpty()) {
            setmOriginalRandomLetters(buildRandomLetters());
            setmEditedRandomLetters(getmOriginalRandomLetters());
        }
        if (isForFastGame || getmLastTry() == null || getmLastTry().length() != getmLogoName().length()) {
            setmLastTry(buildEmptyLastTry());
        }
    }

    protected AppLogo(Parcel in) {
        super(in);
        mIsForFastGame = in.readByte() != 0;
    }

    private String buildRandomLetters() {
        int lettersCount = getLettersCount() > 14 ? 16 : 14;
        Random random = new Random();
        List<Character> letters = new ArrayList<>();
        for (char c : getmLogoName().toCharArray()) {
            if (!MyUtils.isSeparator(c))
                letters.add(c);
        }
        while (letters.size() < lettersCount)
            letters.add(RANDOM_LETTERS_SOURCE.charAt(random.nextInt(RANDOM_LETTERS_SOURCE.length())));
        Collections.shuffle(letters, random);
        StringBuilder randomLetters = new StringBuilder();
        for (char c : letters)
            randomLetters.append(c);
        return randomLetters.toString();
    }

    private String buildEmptyLastTry() {
        StringBuilder lastTry = new StringBuilder();
        for (char c : getmLogoName().toCharArray())
            lastTry.append(MyUtils.isSeparator(c) ? c : '#');
        return lastTry.toString();
    }

    /**
     * True while some tile's letter stands in the solution.
     */
    public boolean isRandomLetterSelected() {
        return getmEditedRandomLetters() != null && getmEditedRandomLetters().contains("#");
    }

    public boolean isSolutionLayoutFull() {
        return !getmLastTry().contains("#");
    }

    public boolean ismIsForFastGame() {
        return mIsForFastGame;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (mIsForFastGame ? 1 : 0));
    }

    public static final Creator<AppLogo> CREATOR = new Creator<AppLogo>() {
        @Override
        public AppLogo createFromParcel(Parcel in) {
            return new AppLogo(in);
        }

        @Override
        public AppLogo[] newArray(int size) {
            return new AppLogo[size];
        }
    };
}
