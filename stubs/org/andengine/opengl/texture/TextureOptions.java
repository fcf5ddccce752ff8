/* Stand-in for AndEngine GLES2's TextureOptions: the filtering a texture asks for; nothing is drawn. */
package org.andengine.opengl.texture;

public class TextureOptions {

	public static final TextureOptions NEAREST = new TextureOptions();
	public static final TextureOptions BILINEAR = new TextureOptions();

	private TextureOptions() {
	}
}
