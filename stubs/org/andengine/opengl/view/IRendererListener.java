/* Stand-in for AndEngine GLES2's IRendererListener: there is no GL surface, so it has nothing to be told. */
package org.andengine.opengl.view;

public interface IRendererListener {
}
