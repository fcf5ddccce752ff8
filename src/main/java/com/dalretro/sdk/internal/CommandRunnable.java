package com.dalretro.sdk.internal;

import android.net.Uri;

/**
 * Runs a command received from the web page on the UI thread.
 */
final class CommandRunnable implements Runnable {
	final WebViewActivity activity;
	final String command;

	/**
	 * The command is parsed as a Uri only when run.
	 */
	CommandRunnable(WebViewActivity activity, String command) {
		this.activity = activity;
		this.command = command;
	}

	@Override
	public final void run() {
		WebViewActivity.executeCommand(activity, Uri.parse(command));
	}
}
