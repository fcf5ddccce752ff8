/* Stand-in for AndEngine GLES2's SoundManager: sounds are made with it; nothing sounds. */
package org.andengine.audio.sound;

public class SoundManager {
}
