package org.cocos2dx.javascript.Util;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class cocosCreatorUtil extends GameEngineInterface {
    public static cocosCreatorUtil instance;
    public static cocosCreatorUtil getInstance() {
        if (instance == null) {
            instance = new cocosCreatorUtil();
        }
        return instance;
    }

    /**
     * This is the name of the global JS function that CmdResult calls. It is empty until
     * resigterFunc is called.
     */
    public static String callBackName = "";
    //cocos注册C层的全局函数
    @Override
    public void resigterFunc(String str) {
        callBackName = str;
    }

    // 转义后放进JS模板字符串，内容原样传给JS，不会被当作代码执行
    private static String escapeTemplate(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${");
    }

    // 转义后放进JS双引号字符串
    private static String escapeQuoted(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public void callLuaFunctionWithString(Activity appActivity, String name, String jsonString) {
        try {
            final String func;
            // The name is inserted as-is and only the payload is escaped. For example, name
            // "onPay" with {"a":1} gives onPay(`{"a":1}`).
            func = String.format(name + "(`%s`)", escapeTemplate(jsonString));
            print("JavascriptCmdResult 执行的自定义接口方法为："+func);
            ((Cocos2dxActivity) appActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(func);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void CmdResult(final Activity appActivity, final String cmd, final String code, final String info) {
        print("cocoscreatorUtil的CmdResult是：cmd："+cmd+" code："+code+" info："+info);
        JavascriptCmdResult(appActivity, cmd, code, info);
    }

    public void JavascriptCmdResult(Activity appActivity, String cmd, String code, String info) {
        try {
            final String func;
            String jsonString;
            // A null info is sent as an empty template string, so the JS call always gets three
            // arguments.
            if (info != null) {
                jsonString = info;
            } else {
                jsonString = "";
            }
            // With callBackName "cb", cmd "login", code "0" and info {} the result is cb("login",
            // "0", `{}`);. If callBackName is still empty, the call has no function name.
            func = String.format(callBackName + "(\"%s\", \"%s\", `%s`);", escapeQuoted(cmd), escapeQuoted(code), escapeTemplate(jsonString));
            print("JavascriptCmdResult 执行的接口方法为："+func);
            ((Cocos2dxActivity) appActivity).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(func);
                }
            });
        } catch (Exception e) {
            print("dev ------ cocoscreator 回调函数异常");
            e.printStackTrace();
        }
    }

}
