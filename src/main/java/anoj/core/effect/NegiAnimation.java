/*
 * An outline effect built from a fixed polygon, grown, spun and faded by ShapeRotationAnimation
 * like the other shapes.
 */
package anoj.core.effect;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class NegiAnimation extends ShapeRotationAnimation {

	public NegiAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
	}

	/**
	 * Coordinates are unscaled units around the origin, which becomes the click point. The path
	 * returns to (1, -8) midway and at the end, so one outline traces two loops joined there.
	 */
	protected Polygon makeNegi() {
		Polygon negi = new Polygon();
		negi.addPoint(1, -8);
		negi.addPoint(9, -2);
		negi.addPoint(18, -11);
		negi.addPoint(53, -11);
		negi.addPoint(53, -21);
		negi.addPoint(23, -21);
		negi.addPoint(28, -36);
		negi.addPoint(18, -36);
		negi.addPoint(13, -21);
		negi.addPoint(1, -8);
		negi
				.addPoint(-35, 22);
		negi.addPoint(-27, 29);
		negi.addPoint(9, -2);
		negi.addPoint(1, -8);
		return negi;
	}

	@Override
	protected Shape makeShape() {
		return makeNegi();
	}
}
