package com.ralrilin.core;

import com.ralrilin.scenes.AppScene;

/**
 * Loads, populates and shows a scene off the calling thread, while its preloader is up.
 */
public class AsyncThread extends Thread {
	
	private AppScene scene;
	
	public AsyncThread(AppScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void run() {
		// Load, populate and show run in this order on this new thread, not on the caller's.
		scene.onLoad();
		scene.onPopulate();
		scene.onShow();
	}
}
