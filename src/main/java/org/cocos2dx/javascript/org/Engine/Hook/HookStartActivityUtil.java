package org.cocos2dx.javascript.org.Engine.Hook;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Starting an activity has two steps. The first swaps the intent for one aimed at a placeholder
 * activity. The second swaps the original back when ActivityThread handles the launch. Both hooks
 * must be installed.
 */
public class HookStartActivityUtil {
    private Context mContext;
    private Class<?> mProxyClass;

    private final String EXTER_ORIGIN_INTENT = "EXTER_ORIGIN_INTENT";

    // 把一个干净的activity，代理给一个被启动的activity，蒙混过关
    public HookStartActivityUtil(Context context, Class<?> proxy) {

        // The application context is kept so the hook does not hold onto a short-lived activity.
        mContext = context.getApplicationContext();
        // 用来占位的代理activity
        mProxyClass = proxy;
    }

    // 在 ActivityThread 的 mH 上设置 mCallback，启动时把原始的intent换回来
    public void hookLaunchActivity() throws Exception {
        // 1. 静态变量
        // 当前类型中，不能写成import (android.app.ActivityThread)
        Class<?> aClass = Class.forName("android.app.ActivityThread");
        // 变量值
        Field sCurrentActivityThreadField = aClass.getDeclaredField("sCurrentActivityThread");
        // These fields are hidden framework internals. If a platform version renames them,
        // NoSuchFieldException is thrown to the caller.
        sCurrentActivityThreadField.setAccessible(true);
        // 取值(静态的变量)
        Object sCurrentActivityThread = sCurrentActivityThreadField.get(null);

        // 2. H对象 mH
        Field mHField = aClass.getDeclaredField("mH");
        mHField.setAccessible(true);
        // 取值 ActivityThread里，变量名为 mH
        Object mH = mHField.get(sCurrentActivityThread);

        // 3. Handler中的变量 mCallback 添加我们自己的callback实现类
        Class<?> mHClass = Class.forName("android.os.Handler");
        Field mCallbackField = mHClass.getDeclaredField("mCallback");
        mCallbackField.setAccessible(true);
        // 加入自己的callback实现类
        HandlerCallBack handlerCallBack = new HandlerCallBack();
        // This replaces any callback already set on mH.
        mCallbackField.set(mH, handlerCallBack);
    }

    private void handleLaunchMessage(Message msg) {
        try {
            Object obj = msg.obj;
            // 取intent变量 ActivityRecord
            Field intentField = obj.getClass().getDeclaredField("intent");
            intentField.setAccessible(true);
            // ActivityRecord当前对象，取 intent 的值
            Intent intent = (Intent) intentField.get(obj);

            // Only launches marked by the start hook carry this extra. All others are left
            // unchanged.
            Intent originIntent = intent.getParcelableExtra(EXTER_ORIGIN_INTENT);
            if (originIntent != null) {
                intentField.set(obj, originIntent);
            }
        }catch (Exception e) {
            // Errors are swallowed, so a failed swap still launches the placeholder activity.
            e.printStackTrace();
        }
    }

    private class HandlerCallBack implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 100) {// 启动activity的消息
                // 替换回来，原始的intent
                handleLaunchMessage(msg);
            }
            // Returning false lets mH carry on with its normal handling of the message, now using
            // the restored intent.
            return false;
        }
    }


    // 获取到AMS，用动态代理替换 gDefault 里的 IActivityManager
    public void hookStartActivity() throws Exception {
        // This relies on ActivityManagerNative.gDefault, so it only works on platform versions
        // that have that field.
        Class<?> aClass = Class.forName("android.app.ActivityManagerNative");

        // 变量gDefault（静态）
        Field gDefaultField = aClass.getDeclaredField("gDefault");
        gDefaultField.setAccessible(true);
        // 取值
        Object gDefault = gDefaultField.get(null);

        // 获取系统的变量 mInstance，这个变量是IActivityManager类型
        // 当前类型中，不能写成import (android.util.Singleton)
        Class<?> singleton = Class.forName("android.util.Singleton");
        // mInstance
        Field mInstanceField = singleton.getDeclaredField("mInstance");
        mInstanceField.setAccessible(true);
        // IActivityManager 接口类型
        Object iActivityManager = mInstanceField.get(gDefault);
        // 源头
        Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
        // 设置 动态代理
        Object proxy = Proxy.newProxyInstance(HookStartActivityUtil.class.getClassLoader(),
                new Class<?>[] { iActivityManagerClass }, new StartActivityInvocationHandler(iActivityManager));

        // From here on, every IActivityManager call in this process goes through the proxy.
        mInstanceField.set(gDefault, proxy);

    }
    /**
     * 动态代理 只拦截 startActivity
     */
    private class StartActivityInvocationHandler implements InvocationHandler {

        // IActivityManager 对象
        private Object mObject;

        public StartActivityInvocationHandler(Object iActivityManager) {
            mObject = iActivityManager;
        }

        /**
         * 拦截 startActivity，把要启动的intent换成代理activity的intent
         * @param proxy 代理对象 动态创建出来的类的对象
         * @param method
         * @param args
         * @return
         * @throws Throwable
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only the method name is matched, and the intent is assumed to be at index 2 for
            // every startActivity overload.
            if (method.getName().equals("startActivity")) {
                // 参数中的原始意图intent
                Intent intent = (Intent) args[2];
                // 代理的过程
                Intent proxyIntent = new Intent(mContext, mProxyClass);
                // The placeholder must be declared in the manifest, because the system checks this
                // intent rather than the original.
                args[2] = proxyIntent;
                // 把原始的意图保存到代理intent里，真正启动时再换回来
                proxyIntent.putExtra(EXTER_ORIGIN_INTENT, intent);
            }
            // 继续做原来的操作
            try {
                return method.invoke(mObject, args);
            } catch (InvocationTargetException e) {
                // The service's own error, as callers of the unproxied service would see it.
                throw e.getCause();
            }
        }
    }
}
