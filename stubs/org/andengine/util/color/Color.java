/* Stand-in for AndEngine GLES2's Color: red, green and blue from 0 to 1, opaque. Nothing is drawn, so only the alpha is kept. */
package org.andengine.util.color;

public class Color {

	public static final Color BLACK = new Color(0, 0, 0);
	public static final Color WHITE = new Color(1, 1, 1);
	public static final Color RED = new Color(1, 0, 0);
	public static final Color GREEN = new Color(0, 1, 0);

	private final float mAlpha;

	public Color(float pRed, float pGreen, float pBlue) {
		mAlpha = 1;
	}

	public float getAlpha() {
		return mAlpha;
	}
}
