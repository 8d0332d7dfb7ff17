/*
 * Source of effects: produces an animation for each point, can be reset, and has a display name.
 */
package anoj.core.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public interface EffectGenerator {
	public EffectAnimation generate(Point2D p, Dimension2D pageSize);

	public void reset();
	
	public String getName();
}
