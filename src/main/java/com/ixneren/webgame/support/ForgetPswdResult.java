package com.ixneren.webgame.support;

import com.ixneren.webgame.model.BaseBean;

/**
 * 找回密码结果
 */
public class ForgetPswdResult extends BaseBean {
	/**
	 * Adds no fields to BaseBean; changeResultData reads its status code.
	 */
	public ForgetPswdResult() {
	}
}
