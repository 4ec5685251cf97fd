package com.nox.client.entity;

/**
 * Aggregates app, device and user entities with a version and a channel number; values go in
 * through setters only, and there are no getters.
 */
public class KSBodyEntity {
    private KSAppEntity app;
    private KSDeviceEntity device;
    private String version;
    private String channelNum;
    private KSUserEntity user;

    public void setApp(KSAppEntity app) {
        this.app = app;
    }

    public void setDevice(KSDeviceEntity device) {
        this.device = device;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChannelNum(String channelNum) {
        this.channelNum = channelNum;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }
}
