package com.elravo.api;

import java.util.HashSet;

/**
 * Data the app changes at run time.
 */
public interface IRealTimeDataCallback {

    /** Adn ids (Integer) the app blocks right now. */
    HashSet getBlockAdnList();
}
