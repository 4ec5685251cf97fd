/*
 * Fieldless event; receivers tell it apart from others by its type alone.
 */
package com.ixneren.webgame.support;

/**
 * 用户信息修改后， 重新刷新用户信息
 */

public class RefreshUserInfoEvent {
	public RefreshUserInfoEvent() {
	}
}
