package com.dalretro.sdk.internal;

/**
 * The signed-in user as the server knows it.
 */
public final class UserInfo {
	private String email;
	private String userId;

	/**
	 * Null until the sign-in reply arrives, and empty if the reply lacked it.
	 */
	public final String getEmail() {
		return email;
	}

	public final void setEmail(String email) {
		this.email = email;
	}

	public final String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}
}
