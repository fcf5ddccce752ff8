/*
 * Holds the permissions that IYFacebookService requests when it signs in through the Facebook
 * dialog.
 */
package com.dalretro.sdk.internal;

public final class FacebookPermissions {

    public static final String[] DEFAULT_PERMISSIONS = new String[] {
            "publish_actions",
            "email"
    };
}
