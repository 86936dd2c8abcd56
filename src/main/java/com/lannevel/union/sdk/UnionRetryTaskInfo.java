/*
 * Plain data holder for one stored retry task, carrying the ad's identifiers, convert type and
 * display media, with a getter and a setter for each field.
 */
package com.lannevel.union.sdk;

import java.util.List;

/**
 * 任务信息类
 * 用于表示重试任务的详细信息，包括广告基本信息、转换类型等
 */
public class UnionRetryTaskInfo {
    /**
     * Logged as platform in the convertTask events.
     */
    private String platform;
    // 基本信息
    private String llsid;
    /**
     * Decides which status counts as valid in loadAllTasks: 180 needs status 2, and any other
     * value needs status 1.
     */
    private int convertType;
    private String productName;
    private int materialType;
    private int interactionType;

    // 广告信息
    private String adSource;
    private String adDescription;
    private String appName;
    private String appIconUrl;
    private String videoCoverImageUrl;
    private String videoUrl;
    /**
     * The setter keeps the given list reference rather than a copy, so later changes the caller
     * makes to that list show here.
     */
    private List<String> imageUrlArray;
    /**
     * Kept as a long and left out of toString.
     */
    private long creativeId;


    public long getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(long creativeId) {
        this.creativeId = creativeId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public String getVideoCoverImageUrl() {
        return videoCoverImageUrl;
    }

    public void setVideoCoverImageUrl(String videoCoverImageUrl) {
        this.videoCoverImageUrl = videoCoverImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Null until a list has been set.
     */
    public List<String> getImageUrlArray() {
        return imageUrlArray;
    }

    public void setImageUrlArray(List<String> imageUrlArray) {
        this.imageUrlArray = imageUrlArray;
    }


    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public void setAdDescription(String adDescription) {
        this.adDescription = adDescription;
    }

    public int getConvertType() {
        return convertType;
    }

    public void setConvertType(int convertType) {
        this.convertType = convertType;
    }

    public String getLlsid() {
        return llsid;
    }

    public void setLlsid(String llsid) {
        this.llsid = llsid;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    /**
     * Prints only llsid, convert type, product name, platform, and material and interaction types.
     * Ad text, app name, media URLs, the image list and the creative id are left out, so logs of
     * this string do not show them.
     */
    @Override
    public String toString() {
        return "UnionRetryTaskInfo{" +
                "llsid='" + llsid + '\'' +
                ", convertType=" + convertType +
                ", productName='" + productName + '\'' +
                ", platform='" + platform + '\'' +
                ", materialType=" + materialType +
                ", interactionType=" + interactionType +
                '}';
    }
}
