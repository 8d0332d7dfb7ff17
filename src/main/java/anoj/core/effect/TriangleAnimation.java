package anoj.core.effect;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

/**
 * A non-rotating triangle with its vertices 50 units from the origin, grown and faded at the click
 * point by the base class.
 */
public class TriangleAnimation extends ShapeRotationAnimation {

	public TriangleAnimation(Point2D p, Dimension2D screenSize) {
		super(p, screenSize);
		setRotateSpeed(0);
	}
	
	@Override
	protected Shape makeShape() {
		Polygon triangle = new Polygon();
		triangle.addPoint(0, -50);
		triangle.addPoint(43, 25);
		triangle.addPoint(-43, 25);
		return triangle;
	}
}
