/*
 * Drives a crosshair sprite that the player moves around the screen, showing a bullet count beside
 * it. Positions are clamped to a fixed rectangle, and collision tests use a small hidden box
 * inside the sprite rather than the whole image. startReloading and stopReloading are meant to be
 * called in pairs: the first hides the counter, switches to tile 1 and starts spinning, and the
 * second undoes each of these. shot plays a brief pulse that enlarges the sprite and shrinks it
 * back.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ResourceManager;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.shape.IShape;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Cross extends TiledSprite {
  private static final int LEFT_BORDER = 50;
  private static final int RIGHT_BORDER = 1102;
  private static final int TOP_BORDER = 50;
  private static final int BOTTOM_BORDER = 492;
  private static final int HITBOX_X = 59;
  private static final int HITBOX_Y = 59;
  private static final int HITBOX_WIDTH = 10;
  private static final int HITBOX_HEIGHT = 10;
  private static final int TITLE_X = 125;
  private static final int TITLE_Y = -10;
  private boolean showShotgunArea = false;
  /**
   * One shared instance, so stopReloading removes exactly the modifier that startReloading added;
   * it loops a full turn every 1.5 seconds.
   */
  private LoopEntityModifier rotationMod = new LoopEntityModifier(new RotationModifier(1.5f, 0f, 360f));
  private Rectangle hitBox;
  private Text bulletCounter;
  private Line topL, bottomL, leftL, rightL;

  public Cross(float pX, float pY, ITiledTextureRegion pTextureRegion,
      VertexBufferObjectManager pVertexBufferObjectManager) {
    super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
    // Invisible rectangle for collision detection
    hitBox = new Rectangle(HITBOX_X, HITBOX_Y, HITBOX_WIDTH, HITBOX_HEIGHT, pVertexBufferObjectManager);
    // The box moves with its parent's transform but needs no update logic of its own.
    hitBox.setIgnoreUpdate(true);
    hitBox.setVisible(false);
    // The ten-digit initial string sets the text's capacity to 10 characters, which caps how long
    // a value setBulletCounter can show.
    bulletCounter = new Text(TITLE_X, TITLE_Y, ResourceManager.crossFont, "0123456789", 10,
        pVertexBufferObjectManager);
    bulletCounter.setIgnoreUpdate(true);
    attachChild(hitBox);
    attachChild(bulletCounter);
    if (showShotgunArea) {
      // shotgun available area bound
      topL = new Line(-216, 4, 344, 4, pVertexBufferObjectManager);
      bottomL = new Line(-216, 124, 344, 124, pVertexBufferObjectManager);
      leftL = new Line(-216, 4, -216, 124, pVertexBufferObjectManager);
      rightL = new Line(344, 4, 344, 124, pVertexBufferObjectManager);
      topL.setIgnoreUpdate(true);
      bottomL.setIgnoreUpdate(true);
      leftL.setIgnoreUpdate(true);
      rightL.setIgnoreUpdate(true);
      attachChild(topL);
      attachChild(bottomL);
      attachChild(leftL);
      attachChild(rightL);
    }
  }

  public void setBulletCounter(int value) {
    bulletCounter.setText(String.valueOf(value));
  }

  @Override
  public boolean collidesWith(IShape pOtherShape) {
    return hitBox.collidesWith(pOtherShape);
  }

  /**
   * Each axis is clamped on its own, for example (30, 500) becomes (50, 492) and (1200, 100)
   * becomes (1102, 100).
   */
  public void setPos(int newX, int newY) {

    if (newX < LEFT_BORDER)
      setX(LEFT_BORDER);
    else if (newX > RIGHT_BORDER)
      setX(RIGHT_BORDER);
    else
      setX(newX);

    if (newY < TOP_BORDER)
      setY(TOP_BORDER);
    else if (newY > BOTTOM_BORDER)
      setY(BOTTOM_BORDER);
    else
      setY(newY);
  }

  public void startReloading() {
    bulletCounter.setVisible(false);
    setCurrentTileIndex(1);
    if (showShotgunArea) {
      leftL.setVisible(false);
      rightL.setVisible(false);
      bottomL.setVisible(false);
      topL.setVisible(false);
    }
    registerEntityModifier(rotationMod);
  }

  public void stopReloading() {
    // The modifier leaves the sprite at whatever angle it had reached, so rotation is reset to 0
    // below.
    unregisterEntityModifier(rotationMod);
    if (showShotgunArea) {
      leftL.setVisible(true);
      rightL.setVisible(true);
      bottomL.setVisible(true);
      topL.setVisible(true);
    }
    setCurrentTileIndex(0);
    setRotation(0);
    bulletCounter.setVisible(true);
  }

  public void shot() {
    // A new modifier is made on each shot, growing the sprite to 1.5x and back over 0.2 seconds in
    // total.
    registerEntityModifier(new SequenceEntityModifier(
        new ScaleModifier(0.1f, 1.0f, 1.5f),
        new ScaleModifier(0.1f, 1.5f, 1.0f)));
  }
}
