/**
 * Stand-in for Firebase's Dynamic Links link description: the builder and the Android and iOS
 * parameter holders. The platform parameters are kept but play no part in the local short links.
 */
package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private IosParameters iosParameters;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            this.iosParameters = iosParameters;
            return this;
        }

        /**
         * Fails when no long link or no domain prefix was set, and with no network, since Firebase's
         * server makes the short link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (!isOnline()) {
                return Tasks.forException(new IOException("No network to reach the link service"));
            }
            if (link == null) {
                return Tasks.forException(new IllegalArgumentException("Long link is required"));
            }
            if (domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("Domain URI prefix is required"));
            }
            // The Android and iOS parameters set above are stored but never read, so this short
            // link depends only on the prefix and the long link. In Firebase those parameters go
            // into the link its service makes.
            return Tasks.forResult(new ShortDynamicLink(FirebaseDynamicLinks.shorten(domainUriPrefix, link)));
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isOnline() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            NetworkInfo network = ((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            return network != null && network.isConnected();
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    public static final class AndroidParameters {
        private String packageName;
        private int minimumVersion;

        private AndroidParameters() {
        }

        public static final class Builder {
            private final AndroidParameters parameters = new AndroidParameters();

            public Builder(String packageName) {
                parameters.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                parameters.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return parameters;
            }
        }
    }

    public static final class IosParameters {
        private String bundleId;
        private String appStoreId;
        private String minimumVersion;

        private IosParameters() {
        }

        public static final class Builder {
            private final IosParameters parameters = new IosParameters();

            public Builder(String bundleId) {
                parameters.bundleId = bundleId;
            }

            public Builder setAppStoreId(String appStoreId) {
                parameters.appStoreId = appStoreId;
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                parameters.minimumVersion = minimumVersion;
                return this;
            }

            public IosParameters build() {
                return parameters;
            }
        }
    }
}
