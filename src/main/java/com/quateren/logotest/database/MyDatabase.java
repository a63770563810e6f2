/*
 * Wraps the Realm queries and writes for two stored types: Logo rows that hold per-puzzle
 * progress, and OurApp rows that describe promoted apps. Each method works only on the Realm the
 * caller passes in, and the singleton itself holds no state. Most methods first return a neutral
 * value (0, false, null or an empty list) when that Realm is null or closed, and most catch
 * failures and log them under the "AppDebugger" tag instead of throwing. The two upsert methods
 * write inside a transaction the caller has already opened, while the per-logo setters, the reward
 * flag and resetGame begin and commit their own. Status 2 marks a logo as solved and status 1 as
 * unsolved, and all the counters and the level-unlock check count by those values.
 */
package com.quateren.logotest.database;

import com.quateren.logotest.data_obj.GeneralData2;
import com.quateren.logotest.managers.UserAccountManager;
import com.quateren.logotest.services.mLogo;
import com.quateren.logotest.services.mOurApp;
import com.quateren.logotest.utils.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MyDatabase {

    private static MyDatabase myDatabase;

    /**
     * Created lazily on the first call and reused by every later call, including the internal call
     * in isNewLevelOpened.
     */
    public static MyDatabase getInstance() {
        if(myDatabase==null)
            myDatabase = new MyDatabase();
        return myDatabase;
    }


    /**
     * Inserts a Logo keyed by the incoming id, or refreshes the stored one. It never begins a
     * transaction, so the caller must already hold a write transaction; otherwise Realm rejects
     * the write and the error is only logged.
     */
    public void addOrUpdateLogo(Realm realm,  mLogo logo, int level) {
        if(realm == null || realm.isClosed())
            return;

        try {
            Logo fetchedLogo = realm.where(Logo.class).equalTo("mId",logo.getmId()).findFirst();
            // New rows start with status 1 and the level passed in, not a level taken from the
            // service object.
            if(fetchedLogo == null) {
                fetchedLogo = realm.createObject(Logo.class, logo.getmId());
                fetchedLogo.setmCategory(logo.getmCategory());
                fetchedLogo.setmLanguage(logo.getmLanguage());
                fetchedLogo.setmLevel(level);
                fetchedLogo.setmLogoName(logo.getmLogoName());
                fetchedLogo.setmImgUrl(logo.getmImageUrl());
                fetchedLogo.setmBadgeUrl(logo.getmBadgeUrl());
                fetchedLogo.setmStatus(1);
            } else {
                // For an existing row, the image URL, category and level are always overwritten,
                // while the badge URL is set only at creation and the status and solve time are
                // left as stored.
                fetchedLogo.setmImgUrl(logo.getmImageUrl());
                fetchedLogo.setmCategory(logo.getmCategory());
                fetchedLogo.setmLevel(level);

                // name or language changed: reset the progress kept for this logo
                if(!logo.getmLogoName().equals(fetchedLogo.getmLogoName()) || fetchedLogo.getmLanguage()!=logo.getmLanguage()) {
                    // Reached only when the name or language differs. The new values are stored,
                    // and the hint flags, mOneLetterDiscoveryCount and both letter sets are
                    // cleared.
                    fetchedLogo.setmLanguage(logo.getmLanguage());
                    fetchedLogo.setmLogoName(logo.getmLogoName());

                    fetchedLogo.setmIsUsedSolvingLogoHelp(false);
                    fetchedLogo.setmIsUsedUnnecessaryRemovalLettersHelp(false);
                    fetchedLogo.setmOneLetterDiscoveryCount(0);
                    fetchedLogo.setmEditedRandomLetters(null);
                    fetchedLogo.setmOriginalRandomLetters(null);
                    // The status is not reset, so a solved logo stays at 2 and its last try
                    // becomes the new name; an unsolved logo loses its last try. Example: a solved
                    // logo renamed from A to B ends with status 2 and last try B.
                    if(fetchedLogo.getmStatus()==2)
                        fetchedLogo.setmLastTry(fetchedLogo.getmLogoName());
                    else
                        fetchedLogo.setmLastTry(null);
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
    }

    /**
     * Upserts by id and copies every field from the service object except the rewarded flag, which
     * keeps its stored value across refreshes. Like addOrUpdateLogo, it needs the caller's open
     * write transaction.
     */
    public void addOrUpdateOurApp(Realm realm, mOurApp ourApp) {
        try {
            if(realm == null || realm.isClosed())
                return;

            OurApp fetchedOurApp = realm.where(OurApp.class).equalTo("id", ourApp.getId()).findFirst();
            if (fetchedOurApp == null) {
                fetchedOurApp = realm.createObject(OurApp.class, ourApp.getId());
            }

            fetchedOurApp.setAndroidPackage(ourApp.getAndroidPackage());
            fetchedOurApp.setImageUrl(ourApp.getImageUrl());
            fetchedOurApp.setName(ourApp.getName());
            // The service reports availability as an int, and only the value 1 counts as
            // available.
            fetchedOurApp.setAvailable(ourApp.getAndroidAvailable() == 1);
            fetchedOurApp.setRewardAmount(ourApp.getRewardAmount());
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
    }

    /**
     * Returns objects built by the OurApp copy constructor, so the list is detached from Realm and
     * stays readable after the Realm closes. Every path returns a list, never null.
     */
    public List<OurApp> getAllOurApps(Realm realm) {
        try {
            if(realm == null || realm.isClosed())
                return new ArrayList<>();

            RealmResults<OurApp> results = realm.where(OurApp.class).findAll();

            return getOurAppListFromRealmResult(results);
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
        return new ArrayList<>();
    }

    /**
     * Opens its own transaction. An unknown id commits an empty transaction and changes nothing.
     */
    public void setRewardedForDownloadOurApp(Realm realm, int ourAppId) {
        try {
            if(realm == null || realm.isClosed())
                return;

            realm.beginTransaction();
            OurApp ourApp = realm.where(OurApp.class).equalTo("id", ourAppId).findFirst();
            if (ourApp != null)
                ourApp.setRewarded(true);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
    }

    /**
     * Counts every Logo row regardless of level, narrowing Realm's long count to int.
     */
    public int getTotalLogosCount(Realm realm) {
        if(realm == null || realm.isClosed())
            return 0;

        try {
            return (int) realm.where(Logo.class).count();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
        return 0;
    }

    /**
     * Counts status-2 rows in every level, including levels beyond the number displayed.
     */
    public int getTotalSolvedLogosCount(Realm realm) {
        if(realm == null || realm.isClosed())
            return 0;

        try {
            return (int) realm.where(Logo.class).equalTo("mStatus", 2).count();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
        return 0;
    }

    /**
     * Counts status-1 rows; a row with any other status falls in neither this count nor the solved
     * count.
     */
    public int getTotalUnSolvedLogosCount(Realm realm) {
        if(realm == null || realm.isClosed())
            return 0;

        try {
            return (int) realm.where(Logo.class).equalTo("mStatus", 1).count();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
        return 0;
    }

    /**
     * Both the level and status 2 must match.
     */
    public int getSolvedLogosInLevelCount(Realm realm, int level) {
        if(realm == null || realm.isClosed())
            return 0;

        try {
            return (int) realm.where(Logo.class).equalTo("mLevel", level).equalTo("mStatus", 2).count();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
        return 0;
    }

    public int getLogosInLevelCount(Realm realm, int level) {
        if(realm == null || realm.isClosed())
            return 0;

        try {
            return (int) realm.where(Logo.class).equalTo("mLevel", level).count();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
        return 0;
    }

    /**
     * Compares the logos in levels 1 up to the displayed-level count, both ends inclusive, with
     * the solved logos in any level. Example: 30 logos in levels 1–3 with 3 levels displayed count
     * as complete only at exactly 30 solved. No check or catch guards these queries, so a null
     * Realm throws here.
     */
    public boolean isGameCompleted(Realm realm) {
        GeneralData2 generalData = UserAccountManager.getInstance().getGeneral();

        long totalQuestionsInLevels = realm.where(Logo.class).between("mLevel", 1L, generalData.getmNumberOfLevelsToDisplay()).count();
        long solvedQuestionsInLevels = realm.where(Logo.class).equalTo("mStatus", 2).count();

        return totalQuestionsInLevels == solvedQuestionsInLevels;
    }

    /**
     * A level with no logos gives 0 == 0 and so counts as completed, while a failed query leaves
     * the result false.
     */
    public boolean isLevelCompleted(Realm realm, int level) {
        if(realm == null || realm.isClosed())
            return false;

        boolean isLevelCompleted = false;
        try {
            long solvedQuestionsCount = realm.where(Logo.class).equalTo("mLevel", level).and().equalTo("mStatus", 2).count();
            long totalQuestionsCount = realm.where(Logo.class).equalTo("mLevel", level).count();

            if(totalQuestionsCount == solvedQuestionsCount) {
                isLevelCompleted = true;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }

        return isLevelCompleted;
    }

    /**
     * Uses the same detached-list pattern and empty-list fallback as getAllOurApps, building each
     * entry with the Logo(Logo) constructor.
     */
    public List<Logo> getAllLogos(Realm realm) {
        try {
            if(realm == null || realm.isClosed())
                return new ArrayList<>();

            RealmResults<Logo> results = realm.where(Logo.class).findAll();

            return getLogoListFromRealmResult(results);
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
        return new ArrayList<>();
    }

    /**
     * Unlike getAllLogos, a null or closed Realm gives null rather than an empty list, and query
     * errors are not caught here.
     */
    public List<Logo> getLogosByLevel(Realm realm, int level) {
        if(realm == null || realm.isClosed())
            return null;

        RealmResults<Logo> logos = realm.where(Logo.class).equalTo("mLevel", level).findAll();
        return getLogoListFromRealmResult(logos);
    }

    /**
     * Walks the results once and adds a new Logo per row to a plain ArrayList, keeping Realm's
     * result order.
     */
    private List<Logo> getLogoListFromRealmResult(RealmResults<Logo> logos) {
        List<Logo> result = new ArrayList<>();
        for (Logo l: logos) {
            result.add(new Logo(l));
        }

        return result;
    }

    /**
     * The OurApp copy constructor copies field by field, so the returned objects are unmanaged.
     */
    private List<OurApp> getOurAppListFromRealmResult(RealmResults<OurApp> ourApps) {
        List<OurApp> result = new ArrayList<>();
        for (OurApp ourApp: ourApps) {
            result.add(new OurApp(ourApp));
        }

        return result;
    }

    /**
     * Returns the live managed row from findFirst, or null for an unknown id. The row is usable
     * only while this Realm stays open and only on its thread.
     */
    public Logo getLogoById(Realm realm, int logoId) {
        if(realm == null || realm.isClosed())
            return null;

        Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
        return logo;
    }

    /**
     * Works like getLogoById but for OurApp, with any error logged and mapped to null.
     */
    public OurApp getOurAppById(Realm realm, int ourAppId) {
        try {
            if(realm == null || realm.isClosed())
                return null;

            OurApp ourApp = realm.where(OurApp.class).equalTo("id", ourAppId).findFirst();

            return ourApp;
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Opens its own write transaction. An unknown id throws at the setter, the error is logged
     * and the transaction is cancelled.
     */
    public void setEditedRandomLetters(Realm realm, int logoId, String editedRandomLetters) {
        if(realm == null || realm.isClosed())
            return;

        try {
            realm.beginTransaction();
            Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
            logo.setmEditedRandomLetters(editedRandomLetters);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
            if (realm.isInTransaction())
                realm.cancelTransaction();
        }
    }

    /**
     * Opens its own write transaction. An unknown id throws at the setter, the error is logged
     * and the transaction is cancelled.
     */
    public void setOriginalRandomLetters(Realm realm, int logoId, String originalRandomLetters) {
        if(realm == null || realm.isClosed())
            return;

        try {
            realm.beginTransaction();
            Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
            logo.setmOriginalRandomLetters(originalRandomLetters);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
            if (realm.isInTransaction())
                realm.cancelTransaction();
        }
    }

    /**
     * Opens its own write transaction. An unknown id throws at the setter, the error is logged
     * and the transaction is cancelled.
     */
    public void setLastTry(Realm realm, int logoId, String lastTry) {
        if(realm == null || realm.isClosed())
            return;

        try {
            realm.beginTransaction();
            Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
            logo.setmLastTry(lastTry);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
            if (realm.isInTransaction())
                realm.cancelTransaction();
        }
    }

    /**
     * Opens its own write transaction. An unknown id throws at the setter, the error is logged
     * and the transaction is cancelled.
     */
    public void useUnnecessaryRemovalLettersHelp(Realm realm, int logoId) {
        if(realm == null || realm.isClosed())
            return;

        try {
            realm.beginTransaction();
            Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
            logo.setmIsUsedUnnecessaryRemovalLettersHelp(true);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
            if (realm.isInTransaction())
                realm.cancelTransaction();
        }
    }

    /**
     * The row is looked up before the transaction begins. For an unknown id, the setter throws on
     * the null row after beginTransaction, and the catch cancels the transaction. No other field
     * of the row changes.
     */
    public void setStatusSolved(Realm realm, int logoId) {
        if(realm == null || realm.isClosed())
            return;

        try {
            Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
            realm.beginTransaction();
            logo.setmStatus(2);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
            if (realm.isInTransaction())
                realm.cancelTransaction();
        }
    }

    /**
     * Adds to the stored total rather than replacing it: 40 stored plus 15 gives 55. A negative
     * argument lowers the total, and an unknown id is logged and its transaction cancelled.
     */
    public void addTimeForLogo(Realm realm, int logoId, long timeInSeconds) {
        if(realm == null || realm.isClosed())
            return;

        try {
            Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
            realm.beginTransaction();
            logo.setmTimeSolvedInSeconds(logo.getmTimeSolvedInSeconds() + timeInSeconds);
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
            if (realm.isInTransaction())
                realm.cancelTransaction();
        }
    }

    /**
     * An unknown id throws at the getter and is logged, so a result of 0 can mean an unknown id, a
     * closed Realm or no time recorded.
     */
    public long getTimeForLogo(Realm realm, int logoId) {
        if(realm == null || realm.isClosed())
            return 0;

        try {
            Logo logo = realm.where(Logo.class).equalTo("mId", logoId).findFirst();
            return logo.getmTimeSolvedInSeconds();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }

        return 0;
    }

    //returns level that opened due to solving level-1 or -1 if no level was opened
    public int isNewLevelOpened(Realm realm) {
        // Only levels 3 to N are checked. Level i is reported when the overall solved count
        // equals exactly 80% of the logos in levels 2 to i-1, rounded down. For example, 25 logos
        // in levels 2–3 give 20, so 4 is returned only at exactly 20 solved, and 21 gives -1.
        try {
            GeneralData2 generalData = UserAccountManager.getInstance().getGeneral();

            // The solved count covers every level, including level 1, while the thresholds below
            // leave out level 1.
            int solvedLogos = MyDatabase.getInstance().getTotalSolvedLogosCount(realm);
            // Scans upward and returns the first level whose threshold equals the solved count. If
            // an empty level makes two thresholds equal, the lower level wins. Any error also ends
            // in -1.
            for (int i=3; i<=generalData.getmNumberOfLevelsToDisplay(); i++) {
                if(solvedLogos == (getTotalQuestionsTilLevelCount(realm, i)*80)/100) {
                    return i;
                }
            }
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }

        return -1;
    }

    /**
     * Counts logos with a level strictly above 1 and strictly below the argument, so levels 2 to
     * level-1; an argument of 2 or less gives 0. Example: level 5 counts levels 2, 3 and 4.
     */
    public int getTotalQuestionsTilLevelCount(Realm realm, int level) {
        try {
            if (realm == null || realm.isClosed())
                return 0;

            return (int) realm.where(Logo.class).greaterThan("mLevel", 1).lessThan("mLevel", level).count();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }

        return 0;
    }

    /**
     * The game time is zeroed and saved through the account manager before the logos are touched,
     * so that part stays done even if the Realm work fails later.
     */
    public void resetGame(Realm realm) {
        try {
            if(realm == null || realm.isClosed())
                return;

            GeneralData2 generalData = UserAccountManager.getInstance().getGeneral();
            generalData.setmGameTime(0);
            UserAccountManager.getInstance().updateGeneral(generalData);


            // In one transaction, every logo returns to status 1 with its letters, last try, hint
            // flags, discovery count and time cleared. Ids, names, levels, languages and URLs are
            // kept.
            RealmResults<Logo> allLogos = realm.where(Logo.class).findAll();
            realm.beginTransaction();
            for (Logo l : allLogos) {
                l.setmLastTry(null);
                l.setmOriginalRandomLetters(null);
                l.setmEditedRandomLetters(null);
                l.setmStatus(1);
                l.setmIsUsedUnnecessaryRemovalLettersHelp(false);
                l.setmIsUsedSolvingLogoHelp(false);
                l.setmOneLetterDiscoveryCount(0);
                l.setmTimeSolvedInSeconds(0);
            }
            realm.commitTransaction();
        } catch (Exception e) {
            Logger.e("AppDebugger",e.getMessage(),e);
        }
    }
}
