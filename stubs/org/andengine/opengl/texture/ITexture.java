/* Stand-in for AndEngine GLES2's ITexture: there is no GL, so loading and unloading upload nothing. */
package org.andengine.opengl.texture;

public interface ITexture {

	void load();

	void unload();
}
