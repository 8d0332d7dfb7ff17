/*
 * Base class for the outline effects. A subclass supplies a shape around the origin, and each
 * update rebuilds a transformed copy at the click point, lowers the alpha and checks whether to
 * finish. Elapsed time drives the rotation angle, the uniform growth and the colour alpha. init
 * must run first, because it creates the base shape that every update transforms.
 */
package anoj.core.effect;

import animation.Animation;
import animation.AnimationSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public abstract class ShapeRotationAnimation extends AnimationSupport implements
		EffectAnimation {

	private Point2D m_point;
	private Color m_color = Color.GREEN;
	private Stroke m_stroke = new BasicStroke(5);
	private Shape m_baseShape;
	private Shape m_shape;
	private Dimension2D m_screenSize;

	private double m_baseScale = 0.0;
	private double m_scaleSpeed = 0.01;
	private double m_rotateSpeed = 0.005;
	/**
	 * A random start angle in [0, π) makes repeated effects look different.
	 */
	private double m_baseRotate = Math.random() * Math.PI;
	private double m_alphaColorSpeed = 1000;
	private double m_scaleX = 1.0;
	private double m_scaleY = 1.0;

	protected ShapeRotationAnimation(Point2D p, Dimension2D screenSize) {
		m_point = p;
		m_screenSize = screenSize;
	}

	@Override
	public void init() {
		// The shape is built in init rather than in the constructor, so subclass constructors have
		// already run when makeShape is called.
		m_baseShape = makeShape();
		update(0);
	}

	protected abstract Shape makeShape();

	@Override
	public void display(Graphics2D graphics) {
		graphics.setPaint(m_color);
		graphics.setStroke(m_stroke);
		graphics.draw(m_shape);
	}

	@Override
	public Animation.UpdateTime update(long time) {
		updateShape(makeTransform(time));
		updateColor(time);
		updateStatus();
		return Animation.UpdateTime.KEEP;
	}

	protected void updateShape(AffineTransform t) {
		m_shape = t.createTransformedShape(m_baseShape);
	}

	private void updateStatus() {
		// Finishes once fully transparent, which is time 1000 with the default fade speed.
		if (m_color.getAlpha() == 0) {
			setStatus(Animation.Status.FINISHED);
		}

		// Also finishes once the shape covers the whole page rectangle.
		if (m_shape.contains(0, 0, m_screenSize.getWidth(), m_screenSize
				.getHeight())) {
			setStatus(Animation.Status.FINISHED);
		}
	}

	/**
	 * The transforms apply to the shape in reverse order: uniform scale, then rotation, then
	 * per-axis scale, then translation to the point. With the default base scale 0 and speed 0.01,
	 * size is 0 at time 0 and 1.0 at time 100, so a 100-unit square is then 100 pixels wide.
	 */
	private AffineTransform makeTransform(long time) {
		AffineTransform t = AffineTransform.getTranslateInstance(m_point
				.getX(), m_point.getY());
		
		t.scale(m_scaleX, m_scaleY);
		
		t.rotate(time * m_rotateSpeed + m_baseRotate);
		
		double scale = m_baseScale + time * m_scaleSpeed;
		t.scale(scale, scale);
		
		return t;
	}

	private void updateColor(long time) {
		// Uses the same linear fade as the line: 255 at time 0, 128 at time 500 with the default
		// 1000, and clamped at 0 beyond that.
		int alpha = 255 - (int) (255 * time / m_alphaColorSpeed);
		if (alpha < 0) {
			alpha = 0;
		}

		m_color = new Color(m_color.getRed(), m_color.getGreen(), m_color
				.getBlue(), alpha);
	}

	public double getRotateSpeed() {
		return m_rotateSpeed;
	}

	public void setRotateSpeed(double rotateSpeed) {
		m_rotateSpeed = rotateSpeed;
	}

	public Color getColor() {
		return m_color;
	}

	/**
	 * Only the RGB part lasts, because the next update replaces the alpha.
	 */
	public void setColor(Color color) {
		this.m_color = color;
	}

	@Override
	public void setStrokeWidth(int px) {
		m_stroke = new BasicStroke(px);
	}

	public double getBaseRotate() {
		return m_baseRotate;
	}

	public void setBaseRotate(double baseRotate) {
		this.m_baseRotate = baseRotate;
	}

	public double getScaleSpeed() {
		return m_scaleSpeed;
	}

	public void setScaleSpeed(double scaleSpeed) {
		this.m_scaleSpeed = scaleSpeed;
	}

	public double getBaseScale() {
		return m_baseScale;
	}

	public void setBaseScale(double baseScale) {
		this.m_baseScale = baseScale;
	}

	protected double getAlphaColorSpeed() {
		return this.m_alphaColorSpeed;
	}

	protected void setAlphaColorSpeed(double alphaColorSpeed) {
		this.m_alphaColorSpeed = alphaColorSpeed;
	}

	public void setScale(double scaleX, double scaleY) {
		m_scaleX = scaleX;
		m_scaleY = scaleY;
	}}
