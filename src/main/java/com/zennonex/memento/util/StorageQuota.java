/*
 * Tracks the user's storage quota and estimated usage in static fields that every caller shares.
 * updateQuota sets the limit from the user record, refreshUsage or refreshUsageAsync recomputes
 * usage from database sums, and isOverQuota compares the two. Both the quota and a usage pass must
 * have run before isOverQuota can report true. The calculating flag stops a new pass from starting
 * while one is marked as running, and the async path runs computeUsage on an RxJava io thread via
 * UserSpaceOnSubscribe.
 */
package com.zennonex.memento.util;

import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.db.AppDBHelper;
import com.zennonex.memento.model.Debris;
import com.zennonex.memento.model.PastFile;
import com.zennonex.memento.model.Story;
import com.zennonex.memento.model.User;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public final class StorageQuota {

    /**
     * -1 means not yet set. isOverQuota never reports true while this is 1000 bytes or less.
     */
    private static long quotaBytes = -1L;

    private static long usedBytes = -1L;

    private static boolean calculating;


    public static void updateQuota(User user) {
        if (!VipHelper.hasUid(user)) {
            // Users without a uid get 50 MB, which is 52,428,800 bytes. Otherwise maxFileSize is
            // read as megabytes, so 100 gives 104,857,600, and Math.abs makes a negative value
            // positive.
            quotaBytes = 1024L * 1024 * 50;
        } else {
            quotaBytes = Math.abs(user.getMaxFileSize() * 1024L * 1024);
        }
    }

    public static String getQuotaText(User user) {
        // Labels are checked in order: no uid, lifetime VIP (maxFileSize in megabytes shown as
        // gigabytes), timed VIP, and then the 50M default.
        if (!VipHelper.hasUid(user)) {
            return "未登录";
        } else if (VipHelper.isForeverVip(user)) {
            return String.format("%sG空间", user.getMaxFileSize() / 1024);
        } else if (VipHelper.isTimedVip(user)) {
            return "无限空间";
        } else {
            return "50M空间";
        }
    }

    public static boolean isOverQuota() {
        return quotaBytes > 1000L && usedBytes >= quotaBytes;
    }

    public static long getQuotaBytes() {
        return quotaBytes;
    }

    public static void refreshUsageAsync(final User user) {
        if (user != null && !calculating) {
            Observable.create(UserSpaceOnSubscribe.create(user))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) { }

                        @Override
                        public void onNext(Object o) {
                            resetCalculating((String)o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            resetCalculating("");
                        }

                        @Override
                        public void onComplete() {
                            resetCalculating("");
                        }

                        // Every signal clears calculating. If computeUsage throws and skips its
                        // own reset, onError still frees the flag.
                        private void resetCalculating(String key) {
                            calculating = false;
                        }
                    });
        }
    }

    static void computeUsage(User user, ObservableEmitter e) {
        // Set before the queries so that a refresh started meanwhile sees a pass already running.
        calculating = true;
        // Rows whose deleteStatus is 4 are left out of both media sums and the debris count.
        long storySpace = AppDBHelper.getInstance().sum(Story.class, "mediaSpace",
                String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        long pastSpace = AppDBHelper.getInstance().sum(PastFile.class, "mediaSpace",
                String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
        int debrisCount = (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''",
                new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
        // Each debris row with a non-empty coverId counts as a flat 200 KB. For example, story
        // 1,000,000 plus past 500,000 plus 3 debris gives 1,500,000 + 614,400 = 2,114,400 bytes.
        usedBytes = storySpace + pastSpace + debrisCount * 200 * 1024;
        calculating = false;
    }

    /**
     * Runs the same computation as computeUsage, synchronously on the calling thread, so the
     * caller blocks on the database queries.
     */
    public static void refreshUsage(User user) {
        if (user != null && !calculating) {
            calculating = true;
            long storySpace = AppDBHelper.getInstance().sum(Story.class, "mediaSpace",
                    String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
            long pastSpace = AppDBHelper.getInstance().sum(PastFile.class, "mediaSpace",
                    String.format("uid='%s' and deleteStatus!='%s'", user.getUid(), 4));
            int debrisCount = (int) AppDBHelper.getInstance().count(Debris.class, "uid=? and deleteStatus!=? and coverId!=''",
                    new String[]{String.valueOf(user.getUid()), String.valueOf(4)});
            usedBytes = storySpace + pastSpace + debrisCount * 200 * 1024;
            calculating = false;
        }
    }

}
