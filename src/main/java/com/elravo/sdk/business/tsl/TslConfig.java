package com.elravo.sdk.business.tsl;

/**
 * Ad data type carried in an ad product.
 */
public class TslConfig {
}
