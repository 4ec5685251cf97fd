package com.nox.client.entity;

/**
 * Holds a user id and an integer status.
 */
public class KSUserCheckEntity {
    private String uid;
    private int status;
}
