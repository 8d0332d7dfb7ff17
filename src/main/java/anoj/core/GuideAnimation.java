/*
 * Draws a short text guide in the bottom-left corner of the container's component, and replaces
 * that guide each time a decided note carries one. The position follows the component height
 * through a resize listener that init adds, so setAnoGakki must be called before init. Nothing is
 * drawn while the guide is null.
 */
package anoj.core;

import animation.java2d.Java2DAnimationSupport;

import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.note.NoteDecidedEvent;
import anoj.core.playingmode.ateburi.AteburiFileNote;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;

public class GuideAnimation extends Java2DAnimationSupport implements
		EventConsumer {
	private Color m_color = Color.GREEN;
	private Font m_font;
	private int m_textSize = 12;
	private int m_y;
	private String[] m_guide = null;
	
	private AnoJContainer m_anoGakki;

	@Override
	public void display(Graphics2D g) {
		if (m_guide == null)
			return;
		
		g.setFont(m_font);
		g.setColor(m_color);
		// The first two entries go on consecutive rows starting at m_y, indented by one text size.
		// With a height of 480 and size 12, m_y is 456, so these rows fall at 456 and 468, and the
		// third row falls at 480.
		for (int i = 0; i < 2; i++) {
			int y = m_y + i * m_textSize;
			g.drawString(m_guide[i], m_textSize, y);
		}
		// Only the last character of the third entry is drawn, on the third row, shifted right by
		// the measured width. The guide therefore needs at least three entries, with a non-empty
		// third one.
		Rectangle2D r = m_font.getStringBounds(m_guide[1], 0, m_guide[2].length() - 1, g.getFontRenderContext());
		g.drawString(m_guide[2].substring(m_guide[2].length() - 1), m_textSize + (int)r.getWidth(), m_y + 2 * m_textSize);
	}

	@Override
	public void init() {
		m_font = new Font(null, Font.PLAIN, m_textSize);

		// setAnoGakki must be called before init. Resizing re-anchors the text to the
		// bottom edge.
		m_anoGakki.getComponent().addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				updatePosition();
			}
		});
		updatePosition();
	}
	
	private void updatePosition() {
		m_y = m_anoGakki.getComponent().getHeight() - m_textSize * 2;
	}

	public AnoJContainer getAnoGakki() {
		return m_anoGakki;
	}

	public void setAnoGakki(AnoJContainer anoGakki) {
		m_anoGakki = anoGakki;
	}

	public String[] getGuide() {
		return m_guide;
	}

	public void setGuide(String[] guide) {
		m_guide = guide;
	}

	public void eventFired(Event event, EventDispatcher dispatcher) {
		// The cast is unconditional, so only NextNoteDecided events may be routed here. Notes that
		// are not AteburiFileNote keep the previous guide.
		NoteDecidedEvent e = (NoteDecidedEvent)event;
		if (e.getNote() instanceof AteburiFileNote) {
			AteburiFileNote n = (AteburiFileNote)e.getNote();
			m_guide =n.toGuideStringArray();
		}
	
	}

	public String[] getConsumingEventType() {
		return new String[]{"NextNoteDecided"};
	}
}
