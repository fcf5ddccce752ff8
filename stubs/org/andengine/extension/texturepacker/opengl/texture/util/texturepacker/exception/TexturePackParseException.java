/* Stand-in for AndEngine GLES2 TexturePacker extension's TexturePackParseException: a pack's XML could not be read. */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception;

public class TexturePackParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public TexturePackParseException(String pMessage, Throwable pThrowable) {
		super(pMessage, pThrowable);
	}
}
