/* Stand-in for AndEngine GLES2's MusicManager: music is made with it; nothing sounds. */
package org.andengine.audio.music;

public class MusicManager {
}
