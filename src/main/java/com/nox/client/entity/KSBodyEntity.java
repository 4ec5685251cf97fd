package com.nox.client.entity;

public class KSBodyEntity {
    private KSAppEntity app;
    private KSDeviceEntity device;
    private String version;
    private String channelNum;
    private KSUserEntity user;

    public KSAppEntity getApp() {
        return app;
    }

    public void setApp(KSAppEntity app) {
        this.app = app;
    }

    public KSDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(KSDeviceEntity device) {
        this.device = device;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public KSUserEntity getUser() {
        return user;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }
}
