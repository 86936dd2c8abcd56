/*
 * Stand-in for the PTG ad SDK's native ad material (com.ptg.adsdk.lib.interf.NativeAdvertData).
 */
package com.ptg.adsdk.lib.interf;

import com.ptg.adsdk.lib.model.PtgImageInfo;

import java.util.List;

public interface NativeAdvertData {

    String getStyle();

    int getWidth();

    int getHeight();

    String getTitle();

    String getDesc();

    String getLogo();

    String getVideoCover();

    List<PtgImageInfo> getImageList();
}
