// Stand-in for the Facebook SDK's app links: this device has no deferred link, so the handler gets null.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public String getRef() {
        return null;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
