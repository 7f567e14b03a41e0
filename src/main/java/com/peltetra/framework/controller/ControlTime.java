/*
 * Keeps a single shared instance that throttles repeated clicks and tracks a callback flag, and
 * short-lived threads reset both after one second.
 */
package com.peltetra.framework.controller;

public class ControlTime {


    /**
     * True from a counted click until its one-second timer thread clears it; it decides what
     * getCurrentState returns.
     */
    private boolean mClickedRecently;
    private boolean mCallbackState;
    private static ControlTime mControlTime;
    private boolean mCurrentStatus;


    public static synchronized ControlTime getInstance(){
        if(mControlTime == null){
            synchronized (ControlTime.class){
                if (mControlTime == null){
                    mControlTime = new ControlTime();
                }
            }
        }
        return mControlTime;
    }

    /**
     * 返回对应的现在的状态
     */
    public boolean getCallbackState(){
        return mCallbackState;
    }

    /**
     * 检查连续点击状态
     */
    public boolean getCurrentState(){
        // Example: a call at 0 ms returns false and starts the timer, a call at 400 ms returns
        // true, and a call at 1200 ms returns false again and starts a new timer.
        if(mControlTime == null){
            return false;
        }
        if(!mClickedRecently) {
            mClickedRecently = true;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        mClickedRecently = false;
                    } catch (Exception e) {
                    }
                }
            }.start();
            mCurrentStatus = false;
        }else{
            mCurrentStatus = true;
        }
        return mCurrentStatus;
    }
    public void setCallbackState(boolean state){
        mCallbackState = state;
    }
    public void setCode(int code){
        // codes 2 and 15 keep the callback state for one more second
        if (code == 2 || code == 15){
            // The delayed clear runs on its own thread, so a setCallbackState(true) made during
            // that second is still overwritten when it fires.
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                        mCallbackState = false;
                    }catch (Exception e) {}
                }
            }.start();
        }else{
            mCallbackState = false;
        }
    }
    private ControlTime(){}
}
