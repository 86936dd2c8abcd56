// Stand-in for the OPPO (HeyTap) ad SDK's reward video listener.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(int code, String msg);

    void onVideoPlayStart();

    void onAdClick(long position);

    void onVideoPlayComplete();

    void onReward(Object... data);

    void onVideoPlayClose(long position);
}
