/*
 * Draws one bitmap centred on a fixed point, growing it linearly and fading it out over time. Each
 * update recomputes a destination rectangle and an alpha composite from the elapsed time. display
 * paints the image into that rectangle with that composite. The animation marks itself finished
 * once time passes the exit threshold, and init runs update(0) so both derived values exist before
 * the first display.
 */
package anoj.core.effect;

import animation.Animation;
import animation.AnimationSupport;
import animation.java2d.Java2DAnimation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class BufferedImageEffectAnimation extends AnimationSupport implements
		EffectAnimation, Java2DAnimation {

	private BufferedImage m_image;
	private Point2D m_centerOfImage;
	private BufferedImageOp m_bufferedImageOp;
	private Composite m_composite;

	private double m_scaleSpeed = 0.01;
	private double m_rotateSpeed = 0.005;
	private double m_baseRotate = Math.random() * Math.PI;
	private Point2D m_point;
	private Rectangle2D m_destination;
	private float m_timeToExit = 1000;
	private double m_scaleX = 1.0;
	private double m_scaleY = 1.0;

	public BufferedImageEffectAnimation(Point2D point, BufferedImage image) {
		m_point = point;
		m_image = image;
		m_centerOfImage = new Point2D.Double(image.getWidth() / 2, image
				.getHeight() / 2);
	}

	@Override
	public void init() {
		// Builds the destination rectangle and composite that display reads; without this call
		// display would use unset fields.
		update(0);
	}

	@Override
	public void display(Graphics2D g) {

		// The previous composite is restored afterwards so later drawing on the same Graphics2D is
		// not faded by this image.
		Composite backup = g.getComposite();
		g.setComposite(m_composite);
		g.drawImage(m_image, (int) m_destination.getX(), (int) m_destination
				.getY(), (int) m_destination.getWidth(),
				(int) m_destination.getHeight(), null);
		g.setComposite(backup);
	}

	@Override
	public Animation.UpdateTime update(long time) {
		updateImageDestination(time);
		updateComposite(time);
		// Finishes only strictly after 1000, by which point alpha is already 0.
		if (time > m_timeToExit) {
			setStatus(Animation.Status.FINISHED);
		}
		return Animation.UpdateTime.KEEP;
	}

	private BufferedImageOp makeBufferedImageOp(long time) {
		AffineTransform t = AffineTransform.getTranslateInstance(0,0);
		
		double scale = m_scaleSpeed * (time + 1);
		t.scale(scale * m_scaleX, scale * m_scaleY);
		return new AffineTransformOp(t, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
	}

	private void updateImageDestination(long time) {
		
		// Size grows linearly: 0.01 * (time + 1) gives 0.01 at time 0 and native size at time 99.
		// A 200x100 image then fills 200x100 with its top-left corner at the point minus (100,
		// 50), and the setScale factors stretch each axis on top of that.
		double scale = m_scaleSpeed * (time + 1);
		double w = m_image.getWidth() * scale * m_scaleX;
		double h = m_image.getHeight() * scale * m_scaleY;
		m_destination = new Rectangle2D.Double(
				m_point.getX() - w / 2, m_point.getY() - h / 2,
				w, h);
	}

	private void updateComposite(long time) {
		// A long divided by a float gives a fractional alpha, so time 250 yields 0.75. Past 1000
		// the value goes negative and is clamped to 0, because AlphaComposite.getInstance only
		// accepts 0 to 1.
		float alpha = (1 - time / m_timeToExit);
		if (alpha < 0) {
			alpha = 0;
		}
		m_composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha);
	}

	/**
	 * Colour and stroke width have no meaning for a bitmap, so these methods do nothing.
	 */
	@Override
	public void setColor(Color color) {
	}

	@Override
	public void setStrokeWidth(int px) {
	}

	public void setScale(double scaleX, double scaleY) {
		m_scaleX = scaleX;
		m_scaleY = scaleY;
	}
}
