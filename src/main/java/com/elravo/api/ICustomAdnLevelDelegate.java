package com.elravo.api;

/**
 * The app's say on whether cacheable adns are created for a request.
 */
public interface ICustomAdnLevelDelegate {

    /**
     * False keeps cacheable adns from being created for the request.
     */
    boolean needCreate(boolean marketHighPriority);
}
