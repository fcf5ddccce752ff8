/* Stand-in for AndEngine GLES2's RenderOptions: takes the flag; nothing is drawn. */
package org.andengine.engine.options;

public class RenderOptions {

	public RenderOptions setDithering(boolean pDithering) {
		return this;
	}
}
