/* Stand-in for AndEngine GLES2's IEntity: a node of the scene tree. Nothing is drawn. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;

public interface IEntity extends IUpdateHandler {

	boolean hasParent();

	void setParent(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean isVisible();

	void setVisible(boolean pVisible);

	void setIgnoreUpdate(boolean pIgnoreUpdate);

	int getZIndex();

	void setZIndex(int pZIndex);

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	float getScaleX();

	void setScale(float pScale);

	void setRotation(float pRotation);

	void setAlpha(float pAlpha);

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
