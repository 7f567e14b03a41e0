package org.cocos2dx.javascript.Util;

import android.app.Activity;

/**
 * This is the base bridge: every method only prints. Engine subclasses override it to forward to
 * their runtime.
 */
public class GameEngineInterface {
    public static GameEngineInterface instance ;
    public static GameEngineInterface getInstance(){
        if (instance == null) {
            instance = new GameEngineInterface();
        }
        return instance;
    }
    //cocos注册C层的全局函数
    public void resigterFunc(String str) {
        print("GameEngineInterface 注册回调函数");
    }

    public void callLuaFunctionWithString(Activity activity, String funcID, String jsonString) {
        print("callLuaFunctionWithString：funcId："+funcID+" which："+jsonString);
    }

    //sdk返回信息
    public void CmdResult(Activity appActivity, String cmd, String code, String info) {
        print("GameEngineInterface基类CmdResult是：cmd："+cmd+" code："+code+" info："+info);
    }

    /**
     * The shared prefix lets every bridge log line be filtered together.
     */
    public void print(String str){
        System.out.println("======sdkLog======="+str);
    }
}
