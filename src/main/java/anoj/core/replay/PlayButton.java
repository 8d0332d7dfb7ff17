/*
 * Toggle button that draws a right-pointing triangle when unselected and two vertical bars when
 * selected, centred in the button. The shapes are computed once in the constructor from the size
 * the button has then.
 */
package anoj.core.replay;

import anoj.core.gui.RectangleToggleButton;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class PlayButton extends RectangleToggleButton
{

  public PlayButton()
  {
    updateShape() ;
  }

  @Override
  protected void paintComponent(Graphics2D g)
  {
    super.paintComponent(g) ;
    if(isSelected())
    {
      g.setColor(getBackground()) ;
      g.fill(m_pauseShape[0]) ;
      g.fill(m_pauseShape[1]) ;
    }
    else
    {
      g.setColor(getColor()) ;
      g.fill(m_playShape) ;
    }
  }

  private Shape m_playShape ;

  private Shape[] m_pauseShape ;

  private void updateShape()
  {
    Polygon triangle = new Polygon() ;
    // A later resize does not move the shapes, since this is only run from the constructor.
    int cx = (int) (getSize().getWidth() / 2.0) ;
    int cy = (int) (getSize().getHeight() / 2.0) ;

    // A triangle 12 px tall with its tip 6 px right of centre.
    triangle.addPoint(cx + 6, cy) ;
    triangle.addPoint(cx -6, cy + 6) ;
    triangle.addPoint(cx - 6, cy - 6) ;

    m_playShape = triangle ;

    m_pauseShape = new Shape[2] ;
    // Two 3 by 12 bars spanning cx-5 to cx-2 and cx+2 to cx+5, leaving a 4 px gap.
    m_pauseShape[0] = new Rectangle2D.Double(cx - 5, cy - 6, 3, 12) ;
    m_pauseShape[1] = new Rectangle2D.Double(cx + 2, cy - 6, 3, 12) ;
  }
}
