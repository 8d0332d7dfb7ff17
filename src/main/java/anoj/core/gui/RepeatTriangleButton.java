/*
 * Button drawn as a triangle outline that points Up, Down, Right or Left. The triangle is rebuilt
 * from the current size whenever the size or the direction changes, and the constructor also turns
 * on the repeat mode of AbstractButton.
 */
package anoj.core.gui;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

public class RepeatTriangleButton extends AbstractButton {
	public enum Direction{Up, Down, Right, Left};

	private Direction m_direction = Direction.Up;
	private Shape m_shape;
	private BasicStroke m_stroke = new BasicStroke(1f);

	public RepeatTriangleButton(Direction direction) {
		super();
		m_direction  = direction;
		// The component has no size yet at this point, so the triangle only takes real dimensions
		// after setSize(Dimension) is called.
		updateShape();
		setRepeat(true);
	}

	public RepeatTriangleButton() {
		this(Direction.Up);
	}

	@Override
	protected void paintComponent(Graphics2D g2d) {
		g2d.setColor(getColor());
		g2d.setStroke(m_stroke);
		g2d.draw(m_shape);
	}

	public Direction getDirection() {
		return m_direction;
	}

	public void setDirection(Direction direction) {
		m_direction = direction;
		updateShape();
	}

	private void updateShape() {
		Polygon triangle = new Polygon();
		double w = getSize().getWidth();
		double h = getSize().getHeight();
		double lw = m_stroke.getLineWidth();
		switch(m_direction) {
		case Up:
			// Every vertex except the midpoint apex is inset by the stroke width. In (int)w/2 the
			// cast happens before the division, so it is integer division. For a 40x40 button with
			// a 1-pixel stroke, Up gives the points (20,1), (39,39) and (1,39).
			triangle.addPoint((int)w/2, (int)(lw));
			triangle.addPoint((int)(w - lw), (int)(h-lw));
			triangle.addPoint((int)(lw), (int)(h-lw));
			break;
		case Down:
			triangle.addPoint((int)(lw), (int)(lw));
			triangle.addPoint((int)(w-lw), (int)(lw));
			triangle.addPoint((int)w/2, (int)(h - lw));
			break;
		case Right:
			triangle.addPoint((int)(w - lw), (int)(h/2));
			triangle.addPoint((int)lw, (int)(h - lw));
			triangle.addPoint((int)lw, (int)lw);
			break;
		case Left:
			triangle.addPoint((int)(lw), (int)(h/2));
			triangle.addPoint((int)(w-lw), (int)lw);
			triangle.addPoint((int)(w - lw), (int)(h-lw));
			break;
		}
		m_shape = triangle;
	}

	@Override
	public void setSize(Dimension aSize) {
		super.setSize(aSize);
		updateShape();

	}
}
