/*
 * Declares a plain Activity subclass that adds no members.
 */
package org.cocos2dx.javascript.org.Engine.Util;

import android.app.Activity;

public class ProxyActivity extends Activity {
}
