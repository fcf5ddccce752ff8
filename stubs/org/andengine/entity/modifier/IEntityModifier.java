/* Stand-in for AndEngine GLES2's IEntityModifier: changes an entity over time while the entity is updated. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {

	/* Returns the seconds used, at most pSecondsElapsed. */
	float onUpdate(float pSecondsElapsed, IEntity pItem);

	boolean isFinished();

	void reset();
}
