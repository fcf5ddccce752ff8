/* Stand-in for AndEngine GLES2's Music: keeps its playing state; nothing sounds. */
package org.andengine.audio.music;

public class Music {

	private boolean mPlaying;

	Music() {
	}

	public void play() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
	}

	public void release() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setLooping(boolean pLooping) {
	}
}
