package com.nox.client.entity;

public class KSDeviceEntity {
    private String mac;
    private String model;
    private String osVersion;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
