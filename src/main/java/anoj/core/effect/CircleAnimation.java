/*
 * A non-rotating circle of diameter 100 centred on the origin, which the base class grows, fades
 * and places at the click point.
 */
package anoj.core.effect;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class CircleAnimation extends ShapeRotationAnimation {

	public CircleAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
		setRotateSpeed(0);
	}
	
	@Override
	protected Shape makeShape() {
		return new Ellipse2D.Double(-50, -50, 100, 100);
	}
}
