/* Stand-in for the Facebook sign-in error of the SDK's bundled Facebook dialog. The FacebookDialog
 * stand-in never fails, so nothing throws it. */
package com.dalretro.a;

public class FacebookException extends Exception {
}
