/*
 * Serializable holder of public, mutable fields for navigation after login: int type codes for the
 * bookshelf, user centre and book detail pages, plus book and message identifiers.
 */
package com.ixneren.webgame.support;

import java.io.Serializable;

public class EventLogin implements Serializable {
    /**
     * 登录后跳转到书架界面
     */
    public int bookShelfType;
    /**
     * 个人中心页面登陆之后跳转的类型
     */
    public int userCenterType;
    /**
     * 登录后跳转到详情界面
     */
    public int bookDetailType;
    /**
     * 登录后跳转到详情界面
     */
    public String bookId;
    public String bookTitle;
    /**
     * 跳转到聊天界面
     */
    public String messageId;
    public String messageGroup;
}
