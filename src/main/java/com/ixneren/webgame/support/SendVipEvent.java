/*
 * Immutable event holding one int count, set in the constructor and read back through getVipCount.
 */
package com.ixneren.webgame.support;

public class SendVipEvent {
	private final int vipCount;

	public SendVipEvent(int vipCount) {
		this.vipCount = vipCount;
	}

	public int getVipCount() {
		return vipCount;
	}

}
