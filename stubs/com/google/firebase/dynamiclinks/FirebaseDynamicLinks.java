/**
 * Stand-in for Firebase's Dynamic Links client. Short links are made locally: the domain prefix
 * followed by a base-36 code derived from the long link. The links made are remembered (short to
 * long) for the life of the process, so an intent opened with one of them resolves to its long
 * link.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    /** Short link to long link, both as strings. */
    private static final Map<String, String> SHORT_TO_LONG = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /**
     * Reads the intent's data: none gives a null result, a short link made here gives its long
     * link, and any other link is returned as it is.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String longLink;
        synchronized (SHORT_TO_LONG) {
            longLink = SHORT_TO_LONG.get(data.toString());
        }
        return Tasks.forResult(new PendingDynamicLinkData(longLink == null ? data : Uri.parse(longLink)));
    }

    /** Returns the short link for longLink, the same one each time it is asked for. */
    static Uri shorten(String domainUriPrefix, Uri longLink) {
        String prefix = domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/";
        String target = longLink.toString();
        synchronized (SHORT_TO_LONG) {
            long code = target.hashCode() & 0xffffffffL;
            while (true) {
                String shortLink = prefix + Long.toString(code, 36);
                String known = SHORT_TO_LONG.putIfAbsent(shortLink, target);
                if (known == null || known.equals(target)) {
                    return Uri.parse(shortLink);
                }
                code++;
            }
        }
    }
}
