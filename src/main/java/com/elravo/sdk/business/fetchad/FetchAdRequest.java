package com.elravo.sdk.business.fetchad;

/**
 * Ad data type carried in an ad product.
 */
public class FetchAdRequest {
}
