package com.peltetra.framework.controller.info;

/**
 * A product the game pays for, read from the game's JSON; pluginId names the IAP plugin to pay with (id or
 * name; empty for the first one loaded).
 */
public class ProductInfo {
    /**
     * Null fields are left out of the table the IAP plugin receives.
     */
    private String price;
    private String productId;
    private String productName;
    private String coinNum;
    private String productCount;
    private String productType;
    private String zoneId;
    private String gameUserId;
    private String roleUserName;
    private String roleLevel;
    private String roleVipLevel;
    private String pid;
    private String ext;
    /**
     * Used as idOrName: null or empty picks the first loaded IAP plugin, otherwise the plugin
     * whose config id or name equals it.
     */
    private String pluginId;

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductType() {
        return productType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getRoleUserName() {
        return roleUserName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getPid() {
        return pid;
    }

    public String getExt() {
        return ext;
    }

    public String getPluginId() {
        return pluginId;
    }
}
