/* Stand-in for AndEngine GLES2's TouchOptions: keeps the flag; the stand-in Engine always passes every pointer on. */
package org.andengine.engine.options;

public class TouchOptions {

	private boolean mNeedsMultiTouch;

	public TouchOptions setNeedsMultiTouch(boolean pNeedsMultiTouch) {
		mNeedsMultiTouch = pNeedsMultiTouch;
		return this;
	}
}
