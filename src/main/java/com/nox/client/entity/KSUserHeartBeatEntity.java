package com.nox.client.entity;

import java.io.Serializable;

/**
 * Serializable so that it can travel as an Intent extra to the online report service, carrying
 * user id, access token and app id.
 */
public class KSUserHeartBeatEntity implements Serializable {
    private String uid;
    private String accessToken;
    private String appId;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
