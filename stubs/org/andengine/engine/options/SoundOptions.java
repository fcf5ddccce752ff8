/* Stand-in for AndEngine GLES2's SoundOptions: keeps the stream limit; nothing sounds. */
package org.andengine.engine.options;

public class SoundOptions {

	private int mMaxSimultaneousStreams;

	public SoundOptions setMaxSimultaneousStreams(int pMaxSimultaneousStreams) {
		mMaxSimultaneousStreams = pMaxSimultaneousStreams;
		return this;
	}
}
