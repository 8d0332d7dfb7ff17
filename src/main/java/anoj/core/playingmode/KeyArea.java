/*
 * Pairs the shape drawn for a key with the rectangle used for hit handling, plus a flag choosing
 * filled or outlined drawing, and measures how far a point lies from the control rectangle's
 * centre.
 */
package anoj.core.playingmode;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;

/**
 * 鍵盤型の演奏モードで用いられる領域を保持するクラス.
 * 
 */
public class KeyArea {
	private Shape m_displayShape;
	private RectangularShape m_controllShape;
	private boolean m_fill = false;

	public KeyArea(Shape displayShape, RectangularShape controllShape) {
		m_displayShape = displayShape;
		m_controllShape = controllShape;
	}

	/**
	 * @param shape 表示される領域と操作される領域が同じ場合
	 */
	public KeyArea(RectangularShape shape) {
		// One shape serves for both drawing and control, and fill stays false.
		this( shape, shape );
	}

	public KeyArea(RectangularShape shape, boolean fill) {
		this(shape);
		m_fill = fill;
	}

	public Shape getDisplayShape() {
		return m_displayShape;
	}

	public void setDisplayShape(Shape shape) {
		m_displayShape = shape;
	}

	public boolean isFill() {
		return m_fill;
	}

	public void setFill(boolean fill) {
		m_fill = fill;
	}

	/**
	 * Offsets are taken relative to half the width and half the height and clamped to -1..1;
	 * example: a control rectangle at x 100 with width 40 has centre 120, so a point at x 130
	 * gives 0.5 and one at x 150 gives 1.5, clamped to 1.
	 */
	public Point2D calcDiffFromCenter( Point2D point ) {
		// 重心からどのくらい離れているか計算する。1.0が最大。
		final Point2D.Double diffFromCenter = new Point2D.Double();
		// xを計算
		diffFromCenter.x = ( point.getX() - m_controllShape.getCenterX() ) / ( m_controllShape.getWidth() / 2D );
		if ( diffFromCenter.x > 1D ) {
			diffFromCenter.x = 1D;
		} else if ( diffFromCenter.x < -1D ) {
			diffFromCenter.x = -1D;
		}
		// yを計算
		diffFromCenter.y = ( point.getY() - m_controllShape.getCenterY() ) / ( m_controllShape.getHeight() / 2D );
		if ( diffFromCenter.y > 1D ) {
			diffFromCenter.y = 1D;
		} else if ( diffFromCenter.y < -1D ) {
			diffFromCenter.y = -1D;
		}
		return diffFromCenter;
	}

	public RectangularShape getControllShape() {
		return m_controllShape;
	}

	public void setControllShape(RectangularShape controllShape) {
		m_controllShape = controllShape;
	}

}
