// Stand-in for Firebase Analytics: getInstance returns a plain instance that records nothing.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // A new object each call, unlike Firebase's shared singleton instance.
        return new FirebaseAnalytics();
    }
}
