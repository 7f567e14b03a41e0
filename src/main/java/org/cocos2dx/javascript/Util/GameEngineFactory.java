package org.cocos2dx.javascript.Util;

import android.util.Log;

public class GameEngineFactory {
    public static GameEngineInterface instance=null;

    public static GameEngineInterface getInstance(){
        // The instance is built lazily and only once. Later calls return the same object whatever
        // type was chosen first.
        if (instance == null) {
            // The engine type is fixed here, so only the cocosCreator branch is ever reached.
            String type = "cocosCreator";

            if (type.equals("cocos2d")){
                Log.d("debug","进入lua接口实例");
                instance = cocos2dUtil.getInstance();
            }else if (type.equals("unity3d")){
                Log.d("debug","进入C#接口实例");
                instance = unity3dUtil.getInstance();
            }else if (type.equals("cocosCreator")){
                Log.d("debug","进入js接口实例");
                instance = cocosCreatorUtil.getInstance();
            } else {
                Log.d("debug","进入通用code接口实例");
                // Any unrecognised type falls back to the base class, which only logs each call.
                instance = GameEngineInterface.getInstance();
            }
        }
        return instance;
    }
}
