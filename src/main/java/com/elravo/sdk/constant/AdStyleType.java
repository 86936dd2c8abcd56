package com.elravo.sdk.constant;

/**
 * Ad style carried in an ad product.
 */
public enum AdStyleType {
}
