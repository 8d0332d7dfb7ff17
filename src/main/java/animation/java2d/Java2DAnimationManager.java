/*
 * Narrows the manager to animations that draw themselves with Java2D.
 */
package animation.java2d;

import animation.AnimationManager;

public interface Java2DAnimationManager extends AnimationManager<Java2DAnimation> {
}
