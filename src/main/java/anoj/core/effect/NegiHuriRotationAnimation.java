/*
 * Draws the same polygon at a fixed double size that does not grow, spinning at 0.01 radians per
 * time unit about a shifted pivot.
 */
package anoj.core.effect;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class NegiHuriRotationAnimation extends NegiAnimation {

	public NegiHuriRotationAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
		setRotateSpeed(0.01);
		setBaseScale(2.0);
		setScaleSpeed(0.0);
	}

	@Override
	protected Shape makeShape() {
		Polygon negi = makeNegi();
		// Shifts the shape so the point (-26, 22), near the (-35, 22) end, lands on the origin and
		// becomes the pivot at the click point.
		negi.translate(26, -22);
		return negi;
	}
}
