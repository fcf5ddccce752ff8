/* Stand-in for AndEngine GLES2's RenderOptions: keeps the flag; nothing is drawn. */
package org.andengine.engine.options;

public class RenderOptions {

	private boolean mDithering;

	public RenderOptions setDithering(boolean pDithering) {
		mDithering = pDithering;
		return this;
	}
}
