package com.nox.client.entity;

/**
 * Holder for a device MAC address, settable but not readable through accessors.
 */
public class KSDeviceEntity {
    private String mac;

    public void setMac(String mac) {
        this.mac = mac;
    }
}
