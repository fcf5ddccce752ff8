/* Stand-in for AndEngine GLES2's Sound: play() sounds nothing and release() frees nothing. */
package org.andengine.audio.sound;

public class Sound {

	Sound() {
	}

	public void play() {
	}

	public void release() {
	}
}
