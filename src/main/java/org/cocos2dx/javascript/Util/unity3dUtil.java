package org.cocos2dx.javascript.Util;

import android.app.Activity;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This bridge sends results to Unity through UnitySendMessage, found by reflection.
 */
public class unity3dUtil extends GameEngineInterface {
    public static unity3dUtil instance ;
    public static unity3dUtil getInstance(){
        if (instance == null) {
            instance = new unity3dUtil();
        }
        return instance;
    }

    public static String className = "";
    public static String funcName = "";
    //注册Unity监听的类名和函数名
    @Override
    public void resigterFunc(String str) {
        try {
            JSONObject objR = new JSONObject(str);
            funcName = objR.getString("listenFunctionName");
            className = objR.getString("listenClassName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callLuaFunctionWithString(Activity activity, String funcID, String jsonString) {
        String functionName = "";
        String listenClassName = "";
        try {
            JSONObject objR = new JSONObject(funcID);
            functionName = objR.getString("listenFunctionName");
            listenClassName = objR.getString("listenClassName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The class is read from the JniClass meta-data through AppActivity.ctx, so that
            // context must already be set. Any reflection failure is only printed.
            RayUtils.invokeStaticMethod(String.valueOf(RayUtils.getMetaValue(AppActivity.ctx,"JniClass")), "UnitySendMessage", new Class[] { String.class, String.class,String.class }, listenClassName,functionName,jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void CmdResult(final Activity appActivity, final String cmd, final String code, final String info) {
        print("GameEngineInterface基类CmdResult是：cmd："+cmd+" code："+code+" info："+info);
        unity3dCmdResult(appActivity, cmd, code, info);
    }

    /**
     * The payload is {"data":info,"cmd":cmd,"code":code}.
     */
    public void unity3dCmdResult(Activity appActivity, String cmd, String code, String info) {

        JSONObject payload = new JSONObject();
        try {
            // A null info makes put remove the key, so "data" is left out of the payload.
            payload.put("data",info);
            payload.put("cmd",cmd);
            payload.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        print("======>调用客户端监听函数<======："+payload);

        try {
            // This uses the className and funcName saved by resigterFunc. Before that call, both
            // are empty.
            RayUtils.invokeStaticMethod(String.valueOf(RayUtils.getMetaValue(AppActivity.ctx,"JniClass")), "UnitySendMessage", new Class[] { String.class, String.class,String.class }, className,funcName,payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
