package com.nox.client.entity;

/**
 * Plain data holder for an app id and a channel number, set and read through accessors.
 */
public class KSAppEntity {
    private String appId;
    private String channelNum;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }
}
