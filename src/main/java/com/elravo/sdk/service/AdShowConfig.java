package com.elravo.sdk.service;

/**
 * How long an ad should stay shown.
 */
public interface AdShowConfig {

    int getSuggestAdShowDuration();
}
