package com.elravo.sdk.common.glide;

/**
 * Image request type carried in an ad product.
 */
public class d {
}
