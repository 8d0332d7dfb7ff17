/*
 * Holds one shape and recomputes its fill colour from elapsed time on each update, which display
 * then paints; init runs update(0) so a colour exists before the first paint.
 */
package animation.java2d;

import animation.Animation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Fills a shape in a colour that fades from the given alpha to 0 within a second, then finishes.
 */
public class HighlightAnimation extends Java2DAnimationSupport {
  private Shape m_shape;
  private Color m_baseColor;
  private Color m_color;
  private int m_alpha;
  private double m_speed = 1000;

  public HighlightAnimation(Shape shape, Color color, int alpha) {
    m_shape = shape;
    m_baseColor = color;
    m_alpha = alpha;
  }

  public void init() {
    update(0);
  }

  public void display(Graphics2D g) {
    g.setPaint(m_color);
    g.fill(m_shape);
  }

  public Animation.UpdateTime update(long time) {
    // Alpha 200 at 250 ms gives 200 - 50 = 150; from 1000 ms on the result is 0 or less, which
    // ends the item.
    int alpha = m_alpha - (int) (m_alpha * time / m_speed);
    if ( alpha <= 0 ) {
      alpha = 0;
      setStatus(Animation.Status.FINISHED);
    }
    m_color = new Color(m_baseColor.getRed(), m_baseColor.getGreen(), m_baseColor.getBlue(), alpha);
    return Animation.UpdateTime.KEEP;
  }
}
