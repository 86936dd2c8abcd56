package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun SLS producer's log record (the SDK is not served and its client is
 * native): a list of key/value contents.
 */
public class Log {
    private final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    /** The contents put so far. */
    public Map<String, String> getContent() {
        return contents;
    }
}
