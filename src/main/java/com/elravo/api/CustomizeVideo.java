package com.elravo.api;

/**
 * Ad material type carried in an ad product.
 */
public class CustomizeVideo {
}
