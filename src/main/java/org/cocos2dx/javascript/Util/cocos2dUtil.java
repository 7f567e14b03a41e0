package org.cocos2dx.javascript.Util;

import android.app.Activity;

public class cocos2dUtil extends GameEngineInterface {
    public static cocos2dUtil instance ;
    public static cocos2dUtil getInstance(){
        if (instance == null) {
            instance = new cocos2dUtil();
        }
        return instance;
    }

    /**
     * The value is -1 until resigterFunc is called.
     */
    private static int listenLuaFuncId = -1;

    //cocos注册C层的全局函数
    @Override
    public void resigterFunc(String str) {
        // A string that is not a number throws NumberFormatException to the caller; nothing
        // catches it here.
        listenLuaFuncId = Integer.parseInt(str);
    }

    @Override
    public void callLuaFunctionWithString(Activity activity, String cmd, String jsonString) {
    }

    @Override
    public void CmdResult(final Activity appActivity, final String cmd, final String code, final String info) {
        print("============dev===========12221");
    }
}
