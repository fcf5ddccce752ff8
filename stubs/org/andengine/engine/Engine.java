/* Stand-in for AndEngine GLES2's Engine: runs the frames on the main looper and passes touches to the current scene. Nothing is drawn. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {

	/* 1/60 s, in whole milliseconds. */
	private static final long FRAME_MILLIS = 1000 / 60;

	private final Camera mCamera;
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();

	/* Filled from any thread, drained by the frames on the main thread. */
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private volatile Scene mScene;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastFrameTime;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			mHandler.postDelayed(this, FRAME_MILLIS);
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - mLastFrameTime) / 1000f;
			mLastFrameTime = now;
			onUpdate(secondsElapsed);
		}
	};

	public Engine(EngineOptions pEngineOptions) {
		mCamera = pEngineOptions.getCamera();
	}

	public synchronized void start() {
		if (!mRunning) {
			mRunning = true;
			mLastFrameTime = SystemClock.uptimeMillis();
			mHandler.postDelayed(mFrame, FRAME_MILLIS);
		}
	}

	public synchronized void stop() {
		if (mRunning) {
			mRunning = false;
			mHandler.removeCallbacks(mFrame);
		}
	}

	/* One frame: the queued runnables (those queued meanwhile wait for the next frame), the update handlers, then the scene. */
	private void onUpdate(float pSecondsElapsed) {
		final Runnable[] runnables;
		synchronized (mUpdateThreadRunnables) {
			runnables = mUpdateThreadRunnables.toArray(new Runnable[mUpdateThreadRunnables.size()]);
			mUpdateThreadRunnables.clear();
		}
		for (int i = 0; i < runnables.length; i++) {
			runnables[i].run();
		}
		for (int i = 0; i < mUpdateHandlers.size(); i++) {
			mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		final Scene scene = mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}

	public void runOnUpdateThread(Runnable pRunnable) {
		synchronized (mUpdateThreadRunnables) {
			mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	/* Scales the view's pixels to the camera and gives the scene one TouchEvent per pointer concerned. */
	public boolean onTouch(View pView, MotionEvent pMotionEvent) {
		final Scene scene = mScene;
		if (scene == null) {
			return true;
		}
		final float scaleX = pView.getWidth() > 0 ? mCamera.getWidth() / pView.getWidth() : 1;
		final float scaleY = pView.getHeight() > 0 ? mCamera.getHeight() / pView.getHeight() : 1;
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				onTouchPointer(scene, TouchEvent.ACTION_DOWN, pMotionEvent, pMotionEvent.getActionIndex(), scaleX, scaleY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				onTouchPointer(scene, TouchEvent.ACTION_UP, pMotionEvent, pMotionEvent.getActionIndex(), scaleX, scaleY);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				final int action = pMotionEvent.getActionMasked() == MotionEvent.ACTION_MOVE ? TouchEvent.ACTION_MOVE : TouchEvent.ACTION_CANCEL;
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					onTouchPointer(scene, action, pMotionEvent, i, scaleX, scaleY);
				}
				break;
		}
		return true;
	}

	private void onTouchPointer(Scene pScene, int pAction, MotionEvent pMotionEvent, int pIndex, float pScaleX, float pScaleY) {
		final float x = mCamera.getXMin() + pMotionEvent.getX(pIndex) * pScaleX;
		final float y = mCamera.getYMin() + pMotionEvent.getY(pIndex) * pScaleY;
		pScene.onSceneTouchEvent(new TouchEvent(pAction, pMotionEvent.getPointerId(pIndex), x, y, pMotionEvent));
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public SoundManager getSoundManager() {
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		return mMusicManager;
	}
}
