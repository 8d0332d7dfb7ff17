/*
 * Gives Java2D animations the status keeping of AnimationSupport, so subclasses override only the
 * calls they need.
 */
package animation.java2d;

import animation.AnimationSupport;

import java.awt.Graphics2D;

/**
 * display draws nothing unless overridden.
 */
public abstract class Java2DAnimationSupport extends AnimationSupport implements Java2DAnimation {
  public void display(Graphics2D g) {
  }
}
