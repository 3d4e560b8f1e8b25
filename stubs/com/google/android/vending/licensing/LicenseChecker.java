// Stand-in (stubs/) for the platform licensing client's LicenseChecker: it always refuses.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the platform's licensing client: the app's public key and the store's licensing
 * service cannot be had here, so every check is refused, as a licence server that knows no
 * licence for this app would answer.
 */
public class LicenseChecker {

    /** The real client's Policy.NOT_LICENSED. */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Refuses synchronously; the real client queries the store service asynchronously.
        callback.dontAllow(NOT_LICENSED);
    }
}
