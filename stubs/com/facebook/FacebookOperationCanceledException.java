/* Stand-in for the Facebook Android SDK 3.x FacebookOperationCanceledException (a cancelled login).
 * The Session stand-in never cancels, so nothing throws it. */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
}
