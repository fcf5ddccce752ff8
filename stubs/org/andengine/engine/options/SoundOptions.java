/* Stand-in for AndEngine GLES2's SoundOptions: takes the stream limit; nothing sounds. */
package org.andengine.engine.options;

public class SoundOptions {

	public SoundOptions setMaxSimultaneousStreams(int pMaxSimultaneousStreams) {
		return this;
	}
}
