/*
 * Carries the values that the analytics methods report, as a mutable bean of String fields with a
 * getter and setter for each. Callers fill only the fields a given event needs. Six fields start
 * with defaults and the rest stay null until set. Nothing is parsed or validated, so numeric
 * values such as price, levels and counts travel as text and are only as well formed as the caller
 * makes them.
 */
package com.peltetra.framework.controller.info;

public class AnalyticsInfo {

    /**
     * Fields without an initializer are null until their setter is called, and toString prints
     * such a field as the word null.
     */
    private String mGameUserID;
    private String mGameUserName;
    private String mPlatformUserID;
    private String mRegistTimestamp;
    /**
     * Default values: role level "1", VIP level "0", zone name empty, currency "CNY", product
     * count "1" and product type "gold"; a setter replaces the default, including with null.
     */
    private String mRoleLevel = "1";
    private String mRoleVipLevel = "0"; //vip等级，没有则填零
    private String mZoneID;
    private String mZoneName = "";
    /**
     * Price and coin count are strings with no unit or format rule here, so a value like "6.00" is
     * passed on exactly as written.
     */
    private String mPrice;
    private String mOrderID;
    private String mCurrency = "CNY";
    private String mCoinNum;
    private String mProductCount = "1";
    private String mProductType="gold";
    private String mStep; //任务ID
    /**
     * Unlike the other fields this one has no m prefix, and its accessors keep the underscore:
     * getUser_id and setUser_id.
     */
    private String user_id;
    private String mSubAppId;   //分支应用ID


    private String mCastleLevel;
    private String mOther;

    private String mCustomEventName;

    private String mChannelId;

    public String getCoinNum() {
        return mCoinNum;
    }

    public void setCoinNum(String coinNum) {
        mCoinNum = coinNum;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }


    public String getCurrency() {
        return mCurrency;
    }

    /**
     * Setting the currency replaces the "CNY" default; no check ties the currency to the price.
     */
    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public String getGameUserID() {
        return mGameUserID;
    }

    public void setGameUserID(String gameUserID) {
        mGameUserID = gameUserID;
    }

    public String getGameUserName() {
        return mGameUserName;
    }

    public void setGameUserName(String gameUserName) {
        mGameUserName = gameUserName;
    }

    public String getPlatformUserID() {
        return mPlatformUserID;
    }

    public void setPlatformUserID(String platformUserID) {
        mPlatformUserID = platformUserID;
    }

    public String getRegistTimestamp() {
        return mRegistTimestamp;
    }

    public void setRegistTimestamp(String registTimestamp) {
        mRegistTimestamp = registTimestamp;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return mRoleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        mRoleVipLevel = roleVipLevel;
    }

    public String getZoneID() {
        return mZoneID;
    }

    public void setZoneID(String zoneID) {
        mZoneID = zoneID;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String zoneName) {
        mZoneName = zoneName;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String orderID) {
        mOrderID = orderID;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String productType) {
        mProductType = productType;
    }

    public String getProductCount() {
        return mProductCount;
    }

    public void setProductCount(String productCount) {
        mProductCount = productCount;
    }

    public String getStep() {
        return mStep;
    }

    public void setStep(String step) {
        mStep = step;
    }

    public String getSubAppId() {
        return mSubAppId;
    }

    /**
     * The parameter shadows the field name, so the this qualifier is what makes the assignment
     * reach the field.
     */
    public void setSubAppId(String mSubAppId) {
        this.mSubAppId = mSubAppId;
    }

    public String getCastleLevel() {
        return mCastleLevel;
    }

    public void setCastleLevel(String mCastleLevel) {
        this.mCastleLevel = mCastleLevel;
    }

    public String getOther() {
        return mOther;
    }

    public void setOther(String other) {
        mOther = other;
    }

    public String getCustomEventName() {
        return mCustomEventName;
    }

    public void setCustomEventName(String customEventName) {
        mCustomEventName = customEventName;
    }

    /**
     * toString leaves this field out, so two objects that differ only in user_id print the same.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getChannelId() { return mChannelId;  }

    public void setChannelId(String channelId) { mChannelId = channelId; }

    @Override
    public String toString() {
        // Builds a one-line text of every field except user_id, each wrapped in single quotes; a
        // field set to null shows as 'null', which cannot be told apart from the string "null".
        return "AnalyticsInfo{" +
                "mGameUserID='" + mGameUserID + '\'' +
                ", mGameUserName='" + mGameUserName + '\'' +
                ", mPlatformUserID='" + mPlatformUserID + '\'' +
                ", mRegistTimestamp='" + mRegistTimestamp + '\'' +
                ", mRoleLevel='" + mRoleLevel + '\'' +
                ", mRoleVipLevel='" + mRoleVipLevel + '\'' +
                ", mZoneID='" + mZoneID + '\'' +
                ", mZoneName='" + mZoneName + '\'' +
                ", mPrice='" + mPrice + '\'' +
                ", mOrderID='" + mOrderID + '\'' +
                ", mCurrency='" + mCurrency + '\'' +
                ", mCoinNum='" + mCoinNum + '\'' +
                ", mProductCount='" + mProductCount + '\'' +
                ", mProductType='" + mProductType + '\'' +
                ", mStep='" + mStep + '\'' +
                ", mSubAppId='" + mSubAppId + '\'' +
                ", mCastleLevel='" + mCastleLevel + '\'' +
                ", mOther='" + mOther + '\'' +
                ", mCustomEventName='" + mCustomEventName + '\'' +
                ", mChannelId='" + mChannelId + '\'' +
                '}';
    }
}
