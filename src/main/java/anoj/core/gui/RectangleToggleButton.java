/*
 * Rectangle button that flips a selected flag on each press and paints itself filled while
 * selected and outlined otherwise.
 */
package anoj.core.gui;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class RectangleToggleButton extends RectangleButton {
	private boolean m_selected = false;

	public RectangleToggleButton() {
		super();
	}
	
	public RectangleToggleButton(String text) {
		super(text);
	}
	
	@Override
	protected void paintComponent(Graphics2D g2d) {
		g2d.setColor(getColor());
		g2d.setStroke(getStroke());
		if(m_selected) {
			g2d.fill(getShape());
		} else {
			g2d.draw(getShape());
		}
	}
	
	@Override
	protected void fireButtonPressed(MouseEvent ev) {
		// The flag is flipped before the superclass fires, so listeners that call isSelected see
		// the new state.
		m_selected = !m_selected;
		super.fireButtonPressed(ev);
	}

	public boolean isSelected() {
		return m_selected;
	}

	public void setSelected(boolean selected) {
		this.m_selected = selected;
	}
}
