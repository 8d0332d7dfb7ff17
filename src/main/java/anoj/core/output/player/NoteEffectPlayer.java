/*
 * Extends EffectPlayer for notes that were not played with the mouse. Such notes are placed at the
 * playing mode's position for the note instead of a random point. Each highlight draws the note's
 * key shape, shifted from the container's coordinates into the effect component's coordinates.
 */
package anoj.core.output.player;

import animation.java2d.HighlightAnimation;

import anoj.core.AnoJContainer;
import anoj.core.EffectManager;
import anoj.core.note.Note;
import anoj.core.output.NotePlayedEvent;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class NoteEffectPlayer extends EffectPlayer {
	private AnoJContainer m_anoj;
	
	public NoteEffectPlayer(EffectManager effectManager, AnoJContainer anoj) {
		super(effectManager);
		m_anoj = anoj;
	}
	
	@Override
	protected void outputEffectNotMouseButtonEvent(NotePlayedEvent e) {
		Point2D p = m_anoj.getPlayingMode().getPointFrom(e.getNote());
		// The playing mode's point is in the container component's coordinates, so outputEffect
		// converts it from there.
		outputEffect(p, m_anoj.getComponent());
	}
	
	
	@Override
	protected void outputHighlight(Note note) {
		Shape key = m_anoj.getPlayingMode().getKeyShapeFrom(note);
		// Notes with no key shape in the current playing mode get no highlight.
		if(key == null) return;
		// Finds the container origin inside the effect component. If the container sits at (20,
		// 40), the key shape is shifted by (20, 40).
		Point2D p = SwingUtilities.convertPoint(m_anoj.getComponent(), 0, 0, m_effectManager.getComponent());
		AffineTransform at = AffineTransform.getTranslateInstance(p.getX(), p.getY());
		key = at.createTransformedShape(key);
		
		m_effectManager.getAnimationManager().add(new HighlightAnimation(key, m_effectManager.getEffectColor(), 128));
	}
}
