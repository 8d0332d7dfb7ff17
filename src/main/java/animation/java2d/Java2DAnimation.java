/*
 * An Animation that the manager can also ask to draw itself with Java2D.
 */
package animation.java2d;

import animation.Animation;

import java.awt.Graphics2D;

public interface Java2DAnimation extends Animation {
  public void display(Graphics2D g);
}
