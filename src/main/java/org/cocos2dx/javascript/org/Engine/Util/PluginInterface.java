/*
 * Declares the Activity lifecycle callbacks plus setProxy, which hands an Activity to
 * implementers.
 */
package org.cocos2dx.javascript.org.Engine.Util;

import android.app.Activity;
import android.os.Bundle;

public interface PluginInterface {
	void setProxy(Activity p);
	void onCreate(Bundle savedInstanceState);
	void onDestroy();
	void onResume();
	void onPause();
	void onStop();
	void onStart();
}
