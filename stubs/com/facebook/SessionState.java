/* Stand-in for the Facebook Android SDK 3.x SessionState: the states the Session stand-in uses. */
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
