/* Stand-in for the error of the SDK's bundled Facebook dialog itself. The FacebookDialog stand-in
 * never fails, so nothing throws it. */
package com.dalretro.a;

public class FacebookDialogException extends Exception {
}
