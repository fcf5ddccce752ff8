/* Stand-in for AndEngine GLES2's TextureManager: textures are made with it; there is no GL to manage. */
package org.andengine.opengl.texture;

public class TextureManager {
}
