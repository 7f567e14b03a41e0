package com.peltetra.framework.controller.info;

/**
 * What the game hands to the customer service centre.
 */
public class CustomerServiceInfo {
}
