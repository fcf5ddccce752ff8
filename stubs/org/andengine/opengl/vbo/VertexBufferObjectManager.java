/* Stand-in for AndEngine GLES2's VertexBufferObjectManager: entities are given it; there are no GL buffers. */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
