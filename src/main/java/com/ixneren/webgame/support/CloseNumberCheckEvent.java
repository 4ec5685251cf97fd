/*
 * Fieldless event that the password reset screen posts after a successful change, carrying no
 * data.
 */
package com.ixneren.webgame.support;

public class CloseNumberCheckEvent {
	public CloseNumberCheckEvent() {
	}
}
