package org.cocos2dx.javascript.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Method;

public class RayUtils {
    /**
     * Only static methods work, since invoke gets a null target. paramTypes must match a public
     * signature exactly, and lookup or invocation failures go to the caller.
     */
    public static void invokeStaticMethod(String className, String methodName, Class[] paramTypes, Object... args) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, paramTypes);
        method.invoke(null, args);
    }

    /**
     * The application's meta-data value for key, null when absent.
     */
    public static Object getMetaValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data at all has a null bundle.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
