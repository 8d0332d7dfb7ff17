/*
 * Draws a half-transparent 124x80 area at the origin with a hint label, and turns clicks inside
 * that area into next-image requests. It does both only while the manager reports slide mode.
 */
package anoj.core.slide;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class SlideButton
{
	private int m_height = 80;
	private int m_width = 124;
	private Rectangle2D.Double m_grid;
	private BackgroundImageManager m_manager;
	
	public SlideButton(BackgroundImageManager manager)
	{
		m_manager = manager;
		m_grid = new Rectangle2D.Double(0, 0, m_width, m_height);
	}
	
	public void draw(Graphics2D g)
	{
		if (m_manager.isSlideMode())
		{
			Color gc = m_manager.getAnoGakki().getGridColor();
			// Reuses the grid colour with alpha 127 out of 255, which is about half opacity.
			Color c = new Color(gc.getRed(), gc.getGreen(), gc.getBlue(), 127);	// 半透明
			g.setPaint(c);
			g.fill(m_grid);
			g.setPaint(Color.WHITE);
			// The text is drawn after the fill, so the half-transparent grid does not cover it. The
			// baseline is 80 / 2 + 4 = 44.
			g.drawString("Press Enter to Slide", 2, (int)((m_grid.getHeight() / 2) + 4));
		}
	}
	
	/**
	 * Returns true only in slide mode when p lies inside the area, and in that case the image has
	 * already been advanced.
	 */
	public boolean pressed(Point2D p)
	{
		if (!m_manager.isSlideMode())
		{
			return false;
		}
		// 押下範囲に含まれていたら
		if (m_grid.contains(p))
		{
			m_manager.nextImage();
			return true;
		}
		return false;
	}

}
