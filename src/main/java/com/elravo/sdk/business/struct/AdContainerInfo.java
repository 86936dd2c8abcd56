package com.elravo.sdk.business.struct;

/**
 * Ad data type carried in an ad product.
 */
public class AdContainerInfo {
}
