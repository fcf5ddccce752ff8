/* Stand-in for AndEngine GLES2's TouchOptions: takes the flag; the stand-in Engine always passes every pointer on. */
package org.andengine.engine.options;

public class TouchOptions {

	public TouchOptions setNeedsMultiTouch(boolean pNeedsMultiTouch) {
		return this;
	}
}
