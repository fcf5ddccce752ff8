/* Stand-in for AndEngine GLES2's FontManager: fonts are made with it; there are no glyph textures to manage. */
package org.andengine.opengl.font;

public class FontManager {
}
