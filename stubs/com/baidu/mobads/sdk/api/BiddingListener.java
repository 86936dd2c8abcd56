// Stand-in for the Baidu ad SDK's bidding result listener.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String result, HashMap<String, Object> extraInfo);
}
