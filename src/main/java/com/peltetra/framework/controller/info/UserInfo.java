/*
 * Holds one logged-in user's identifiers, token, signature and login time, all given once through
 * the constructor and read back by getters with no setters.
 */
package com.peltetra.framework.controller.info;

import org.json.JSONArray;

public class UserInfo {

    /**
     * The only public, mutable member: callers may add to or replace this list at any time, and it
     * starts empty rather than null.
     */
    public JSONArray bindList = new JSONArray();
    /**
     * Each String field may be null, since the constructor stores whatever it receives without
     * checks.
     */
    private String mUserId;

    private String mUserType;

    private String mFbUserId;
    private String mPrefix;
    private String mChannelUserId;
    private String mThirdUserId;

    private String mCustomData;

    private String mToken;

    private String mRsdkSign;

    private String mRsdkLoginTime;

    private String mExtInfo;
    /**
     * All eleven parameters are Strings taken by position, so swapping two arguments still
     * compiles; keep the call sites in this exact order.
     */
    public UserInfo(String userId, String userType, String fbUserId, String prefix, String channelUserId, String thirdUserId, String customData, String token, String rsdkSign, String rsdkLoginTime, String extInfo){
        mUserId = userId;
        mUserType = userType;
        mFbUserId = fbUserId;
        mPrefix = prefix;
        mChannelUserId = channelUserId;
        mThirdUserId = thirdUserId;
        mCustomData = customData;
        mToken = token;
        mRsdkSign = rsdkSign;
        mRsdkLoginTime = rsdkLoginTime;
        mExtInfo = extInfo;
    }
    public String getChannelUserId() {
        return mChannelUserId;
    }
    public String getCustomData() {return mCustomData; }
    public String getExtInfo() { return mExtInfo; }
    public String getFbUserId() {
        return mFbUserId;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getRsdkLoginTime() { return mRsdkLoginTime; }

    public String getRsdkSign() { return mRsdkSign; }

    public String getThirdUserId() { return mThirdUserId; }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserType() {
        return mUserType;
    }

    @Override
    public String toString() {
        // The text leaves out thirdUserId and bindList but includes token and rsdkSign as given.
        return  "[userId:" + mUserId + "," +
                "userType:" + mUserType + "," +
                "fbUserId:" + mFbUserId + "," +
                 "prefix:" + mPrefix + "," +
                "channelUserId:" + mChannelUserId + "," +
                "CustomData:" + mCustomData + "," +
                "token:" + mToken + "," +
                "rsdkSign:" + mRsdkSign + "," +
                "rsdkLoginTime:" + mRsdkLoginTime + "," +
                "mExtInfo:" + mExtInfo + "]";
    }
}
