/*
 * Common contract for click effects: a Java2D animation whose colour, stroke width and per-axis
 * scale can be set.
 */
package anoj.core.effect;

import animation.java2d.Java2DAnimation;

import java.awt.Color;

public interface EffectAnimation extends Java2DAnimation {
	public void setColor(Color color);

	public void setStrokeWidth(int px);
	
	public void setScale(double scaleX, double scaleY);
}
