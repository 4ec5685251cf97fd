/*
 * Plain data holder for one order, filled through setters and passed whole to Billing.pay by
 * ConcreteNoxSDKPlatform.
 */
package com.nox.client.entity;

/**
 * 一笔支付订单: 商品名, 金额, 订单号, 区服, 角色.
 */
public class KSConsumeEntity {
    private String goodName;
    /**
     * A long, so fractional amounts cannot be stored here.
     */
    private long amount;
    private String orderId;
    private String serverId;
    private String actorId;

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getActorId() {
        return actorId;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }
}
