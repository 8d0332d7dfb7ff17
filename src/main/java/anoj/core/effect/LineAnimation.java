/*
 * Draws a straight green line through a point and fades it out. The constructor fixes the geometry
 * once: the line runs through the point at a random angle unless horizontal is requested. update
 * then only lowers the colour's alpha, and marks the animation finished once time exceeds 1000.
 */
package anoj.core.effect;

import animation.Animation;
import animation.AnimationSupport;
import animation.java2d.Java2DAnimation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LineAnimation extends AnimationSupport implements
		EffectAnimation, Java2DAnimation {

	private Shape m_line;
	private Color m_color = Color.GREEN;
	private Stroke m_stroke = new BasicStroke(5);
	private double m_speed = 1000;
	
	public LineAnimation(Point2D p, Dimension2D screenSize) {
		this(p, screenSize, false);
	}
	
	public LineAnimation(Point2D p, Dimension2D screenSize, boolean horizontal) {
		// Each half is as long as the screen width, so the line reaches that far on either side of
		// p.
		m_line = new Line2D.Double(
				-screenSize.getWidth(), 0, 
				screenSize.getWidth(), 0);
		
		AffineTransform t = AffineTransform.getTranslateInstance(p.getX(), p.getY());
		if (horizontal == false) {
			// The rotation is added after the translation, so the line turns about p rather than
			// about the screen origin.
			t.rotate(2 * Math.PI * Math.random());
		}
		m_line = t.createTransformedShape(m_line);
	}
	
	@Override
	public void display(Graphics2D graphics) {
		graphics.setPaint(m_color);
		graphics.setStroke(m_stroke);
		graphics.draw(m_line);
	}

	@Override
	public Animation.UpdateTime update(long time) {
		// Status is checked before fading; the animation finishes strictly after 1000.
		if (time > m_speed) {
			setStatus(Animation.Status.FINISHED);
		}
		changeColor(time);
		return Animation.UpdateTime.KEEP;
	}
	
	private void changeColor(long time) {
		// Alpha falls linearly from 255 at time 0. Time 500 gives 255 - 127 = 128, and beyond 1000
		// the value would go negative, so it is clamped because Color only accepts 0 to 255.
		int alpha = 255 - (int)(255 * time / m_speed);
		if (alpha  < 0) {
			alpha = 0;
		}
		// Keeps the RGB set by setColor but overwrites its alpha on every update.
		m_color = new Color(
				m_color.getRed(), 
				m_color.getGreen(), 
				m_color.getBlue(), 
				alpha);
	}
	
	public Color getColor() {
		return m_color;
	}
	@Override
	public void setColor(Color color) {
		this.m_color = color;
	}

	@Override
	public void setStrokeWidth(int px) {
		m_stroke = new BasicStroke(px);
	}

	/**
	 * The line length is fixed by the screen size, so scale is ignored.
	 */
	@Override
	public void setScale(double scaleX, double scaleY) {
	}
}
