/* Stand-in for AndEngine GLES2's AudioOptions: takes the flags; nothing sounds. */
package org.andengine.engine.options;

public class AudioOptions {

	private final SoundOptions mSoundOptions = new SoundOptions();

	public AudioOptions setNeedsMusic(boolean pNeedsMusic) {
		return this;
	}

	public AudioOptions setNeedsSound(boolean pNeedsSound) {
		return this;
	}

	public SoundOptions getSoundOptions() {
		return mSoundOptions;
	}
}
