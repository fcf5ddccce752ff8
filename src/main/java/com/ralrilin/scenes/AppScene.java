/*
 * Base scene with a lifecycle: on the first show, show builds a main layer and a preloader layer
 * holding a preloader sprite, then starts an AsyncThread on this scene; once isLoaded is true,
 * show calls onShow instead. Either way the scene is then made visible and set as the engine's
 * scene. Subclasses override onLoad, onPopulate, onShow and onUnload and call super. hide runs
 * onHide and, if asked, onUnload. Detaching and clearing are posted to the engine's update thread.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.AsyncThread;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.ResourceManager;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class AppScene extends Scene {
	public Entity mainLayer;
	
	public boolean isLoaded = false;
	
	private boolean paused = false;
	private Entity preloaderLayer;
	private Sprite preloaderSprite;
	
	private String path;
	
	public boolean isPaused() {
		return paused;
	}
	
	public void setPaused(boolean paused) {
		this.paused = paused;
		// mainLayer is null before firstRun and after onUnload, so the flag is stored even when
		// there is no layer to stop.
		if (mainLayer != null) {
			mainLayer.setIgnoreUpdate(paused);
		}
	}
	
	public AppScene(String path) {
		this.path = path;
		
		this.setOnSceneTouchListenerBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}

	public void firstRun() {
		if (mainLayer == null) {
			mainLayer = new Entity();
			this.attachChild(mainLayer);
		}
		
		if (preloaderLayer == null) {
			preloaderLayer = new Entity();
			attachChild(preloaderLayer);
		}
		
		if (preloaderSprite == null) {
			preloaderSprite = new Sprite(0, 0, ResourceManager.preloaderTextureRegion, ResourceManager.getEngine().getVertexBufferObjectManager());
		}
		
		// The sprite object is kept between runs, so this attaches it only when it has no parent
		// yet.
		if (preloaderSprite.hasParent() == false) {
			preloaderLayer.attachChild(preloaderSprite);
		}
		
		new AsyncThread(this).start();
	}

	public void show() {
		if (isLoaded == false) {
			ResourceManager.loadPreloaderResources(false);
			firstRun();
		} else {
			onShow();
		}
		
		this.setIgnoreUpdate(false);
		this.setVisible(true);
		
		ResourceManager.getEngine().setScene(this);
	}

	public void onLoad() {
		isLoaded = true;
	}
	
	public void onPopulate() {
	}
	
	public void onShow() {
		if (preloaderLayer != null) {
			// Removing the preloader is posted to the update thread, and its fields are cleared
			// there, after the detach.
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				public void run() {
					detachChild(preloaderLayer);
					preloaderLayer = null;
					preloaderSprite = null;
				}
			});
		}
		
		ResourceManager.unloadPreloaderResources();
		ContextHelper.trackScreen(path);
	}

	public void hide(boolean unload) {
		onHide();
		
		if (unload) { 
			onUnload();
		}
	}
	
	public void onUnload() {
		ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
			public void run() {
				detachChildren();
			}
		});
		
		// With isLoaded false, the next show goes through firstRun again instead of onShow.
		mainLayer = null;
		isLoaded = false;
	}

	public void onHide() {
		ContextHelper.getInstance().currentScene = "";
		
		this.setIgnoreUpdate(true);
		this.setVisible(false);
		
		ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
			public void run() {
				clearTouchAreas();
				clearEntityModifiers();
				clearUpdateHandlers();
			}
		});
	}
}
