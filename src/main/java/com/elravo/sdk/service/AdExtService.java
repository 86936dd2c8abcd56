package com.elravo.sdk.service;

/**
 * Service or data attached to an ad product.
 */
public interface AdExtService {
}
