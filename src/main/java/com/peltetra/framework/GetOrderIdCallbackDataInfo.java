package com.peltetra.framework;

/**
 * The order the SDK order server created.
 */
public class GetOrderIdCallbackDataInfo {
    /**
     * From data.order_id of an answer whose status is "ok".
     */
    public String orderId;
}
