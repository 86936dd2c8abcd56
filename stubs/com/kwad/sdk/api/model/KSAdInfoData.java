// Stand-in for the Kuaishou ad SDK's data of a retry-reward task (the ad a second reward is for).
package com.kwad.sdk.api.model;

import java.util.List;

public class KSAdInfoData {
    private String llsid;
    private int convertType;
    private String productName;
    private String adDescription;
    private String appIconUrl;
    private String adSource;
    private List<String> imageList;
    private String videoUrl;
    private String videoCoverImageUrl;
    private String appName;
    private int materialType;
    private int interactionType;
    private long creativeId;

    public static KSAdInfoData obtain() {
        return new KSAdInfoData();
    }

    public KSAdInfoData setLlisd(String llsid) {
        this.llsid = llsid;
        return this;
    }

    public KSAdInfoData setConvertType(int convertType) {
        this.convertType = convertType;
        return this;
    }

    public KSAdInfoData setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public KSAdInfoData setAdDescription(String adDescription) {
        this.adDescription = adDescription;
        return this;
    }

    public KSAdInfoData setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
        return this;
    }

    public KSAdInfoData setAdSource(String adSource) {
        this.adSource = adSource;
        return this;
    }

    public KSAdInfoData setImageList(List<String> imageList) {
        this.imageList = imageList;
        return this;
    }

    public KSAdInfoData setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public KSAdInfoData setVideoCoverImageUrl(String videoCoverImageUrl) {
        this.videoCoverImageUrl = videoCoverImageUrl;
        return this;
    }

    public KSAdInfoData setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public KSAdInfoData setMaterialType(int materialType) {
        this.materialType = materialType;
        return this;
    }

    public KSAdInfoData setInteractionType(int interactionType) {
        this.interactionType = interactionType;
        return this;
    }

    public KSAdInfoData setCreativeId(long creativeId) {
        this.creativeId = creativeId;
        return this;
    }

    public String getLlsid() {
        return llsid;
    }

    public int getConvertType() {
        return convertType;
    }

    public String getProductName() {
        return productName;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAdSource() {
        return adSource;
    }

    public List<String> getImageUrlArray() {
        return imageList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverImageUrl() {
        return videoCoverImageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public int getMaterialType() {
        return materialType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public long getCreativeId() {
        return creativeId;
    }
}
