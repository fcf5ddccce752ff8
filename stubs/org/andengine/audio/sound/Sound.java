/* Stand-in for AndEngine GLES2's Sound: play() sounds nothing; release() frees nothing but is kept. */
package org.andengine.audio.sound;

public class Sound {

	private boolean mReleased;

	Sound() {
	}

	public void play() {
	}

	public void release() {
		mReleased = true;
	}
}
