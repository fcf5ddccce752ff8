package com.dalretro.sdk.internal;

import android.webkit.WebChromeClient;

/**
 * Chrome client of the SDK's WebView. The page opens no windows and uses no dialogs, so the
 * defaults serve.
 */
final class ActivityChromeClient extends WebChromeClient {

	/**
	 * The activity is not kept, because no override needs it.
	 */
	ActivityChromeClient(WebViewActivity activity) {
	}
}
