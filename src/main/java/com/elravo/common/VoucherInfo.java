package com.elravo.common;

/**
 * Ad material type carried in an ad product.
 */
public class VoucherInfo {
}
