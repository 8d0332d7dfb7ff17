/*
 * Lists the built-in shape effects and maps each constant to the animation class that draws it and
 * to its display label.
 */
package anoj.core.effect;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public enum Effect {
	Circle,
	Line,
	Triangle,
	Rectangle,
	Negi,
	NegiRotation;
	
	public EffectAnimation generate(Point2D p, Dimension2D pageSize) {
		
		EffectAnimation e = null;
		 
		// Each animation is built at point p with the page size, which sets the line length or the
		// page rectangle used for the shapes' full-page finish check.
		switch (this) {
		case Circle:
			e = new CircleAnimation(p, pageSize);
			break;
		case Line:
			e = new LineAnimation(p, pageSize);
			break;
		case Triangle:
			e = new TriangleAnimation(p, pageSize);
			break;
		case Rectangle:
			e = new RectangleAnimation(p, pageSize);
			break;
		case Negi:
			e = new NegiAnimation(p, pageSize);
			break;
		case NegiRotation:
			e = new NegiHuriRotationAnimation(p, pageSize);
			break;
		default:
			break;
		}
		
		return e;
	}
	
	public String getName() {
		
		switch (this) {
		case Circle:
			return "丸";
		case Line:
			return "線";
		case Triangle:
			return "三角";
		case Rectangle:
			return "四角";
		case Negi:
			return "ネギ";
		case NegiRotation:
			return "ネギ振り";
		default:
			return null;
		}
	}
}
