/* Stand-in for AndEngine GLES2's DelayModifier: waits and changes nothing. */
package org.andengine.entity.modifier;

public class DelayModifier extends EntityModifier {

	public DelayModifier(float pDuration) {
		super(pDuration, null);
	}
}
