/*
 * Button drawn as a rectangle outline in the button's color, with the rectangle rebuilt on each
 * setSize(Dimension).
 */
package anoj.core.gui;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class RectangleButton extends AbstractButton {
	private Shape m_shape;
	private BasicStroke m_stroke = new BasicStroke(1f);

	public RectangleButton() {
		super();
		updateShape();
	}

	public RectangleButton(String text) {
		this();
		setText(text);
	}
	
	public BasicStroke getStroke() {
		return m_stroke;
	}

	public void setStroke(BasicStroke stroke) {
		this.m_stroke = stroke;
	}

	@Override
	public void setSize(Dimension aSize) {
		super.setSize(aSize);
		updateShape();
	}

	private void updateShape() {
		// Width and height are reduced by the stroke width so the outline stays inside the bounds.
		// For example, a 40x40 button with a 1-pixel stroke gets a 39x39 rectangle. setStroke does
		// not call this method, so the shape changes only at the next resize.
		m_shape = new Rectangle2D.Double(0, 0, (getSize().getWidth() - m_stroke.getLineWidth()), (getSize().getHeight() - m_stroke.getLineWidth()));
	}

	@Override
	protected void paintComponent(Graphics2D g2d) {
		g2d.setColor(getColor());
		g2d.setStroke(m_stroke);
		g2d.draw(m_shape);
	}

	/**
	 * @return shape 四角形のShape
	 */
	public Shape getShape() {
		return m_shape;
	}
}
