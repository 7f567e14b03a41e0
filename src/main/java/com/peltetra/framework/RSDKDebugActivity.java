/*
 * Hosts the debug login and pay screens: it reads the "type" extra and calls DebugWrapper.login
 * for "login" or IAPDebug.pay for "pay", passing itself as context.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class RSDKDebugActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String type = getIntent().getStringExtra("type");
		// A switch on a null String throws, so the launching intent must carry "type".
		switch (type) {
		case "login":
			DebugWrapper.getInstance().login(this);
			break;
		case "pay":
			IAPDebug.getInstance().pay(this);
			break;
		default:
			break;
		}

	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("RSDKDebugActivity","============ onDestroy ===========");
    }
}
