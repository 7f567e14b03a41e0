// Stand-in for the Facebook SDK (see FacebookSdk): no Messenger app on this device.
package com.facebook.share.widget;

public final class MessageDialog {
    public static boolean canShow(Class<?> contentType) {
        return false;
    }
}
