/*
 * Toggle button showing a 10-pixel circle, painted in the button's colour when unselected and in
 * its background colour when selected. The circle is placed once in the constructor from the size
 * the button has then.
 */
package anoj.core.replay;

import anoj.core.gui.RectangleToggleButton;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class RecordButton extends RectangleToggleButton
{

  public RecordButton()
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
      g.fill(m_recordShape) ;
    }
    else
    {
      g.setColor(getColor()) ;
      g.fill(m_recordShape) ;
    }
  }

  private Shape m_recordShape ;

  private void updateShape()
  {
    int cx = (int) (getSize().getWidth() / 2.0) ;
    int cy = (int) (getSize().getHeight() / 2.0) ;

    // Centred by its bounding box, 5 px each side of the centre; a later resize does not recentre
    // it.
    m_recordShape = new Ellipse2D.Double(cx - 5, cy - 5, 10, 10) ;
  }
}
