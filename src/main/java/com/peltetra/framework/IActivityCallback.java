package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity callbacks a plugin registers through PluginWrapper.setActivityCallback.
 */
public interface IActivityCallback {
    /**
     * Added through PluginWrapper.setActivityCallback and never removed there, so a callback
     * registered twice is held, and can be reached, twice.
     */
    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onRestart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onNewIntent(Intent intent);
    void onBackPressed();
    void onSaveInstanceState(Bundle outState);
    void onConfigurationChanged(Configuration newConfig);
    void onWindowFocusChanged(boolean hasFocus);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
