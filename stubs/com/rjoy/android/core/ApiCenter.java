// Stand-in for the rjoy account SDK (see RGoogleApi).
package com.rjoy.android.core;

public class ApiCenter {
    public interface BindListener {
        void onSuccess(ApiUser user);
        void onCancel(String code, String jsonStr);
        void onFail(String jsonStr);
    }

    public interface UnbindListener {
        void onSuccess(ApiUser user);
        void onFail(String jsonStr);
    }
}
