/*
 * Phone-check response with no fields beyond the envelope; callers read only its status, through
 * isCodeInvalid.
 */
package com.ixneren.webgame.model;

public class PhoneNumCheckResult extends BaseBean {
}
