/*
 * Event that asks for MIDI output and, optionally, a visual effect. It is built either from note
 * numbers, with velocity, channel and effect point completed lazily from the container's playing
 * manager and mode, or from a ready MidiOut. completeEffectPoint calls completeNote itself, so the
 * position comes from the completed note.
 */
package anoj.core.output;

import anoj.core.AnoJContainer;
import anoj.core.event.AbstractEvent;
import anoj.core.event.Event;

import java.awt.geom.Point2D;

public class OutputRequest extends AbstractEvent implements Event {

	public static final String TYPE_OUTPUT_REQUESTED = "OutputRequested";

	protected MidiOut m_midiOut = null;
	protected OutputNote m_note = null;
	protected EffectPoint m_effectPoint = null;
	protected AnoJContainer m_anoj = null;
	protected boolean m_outputNoMidiDevice = false;

	public OutputRequest(Object source, Event parent, int[] notes, AnoJContainer anoGakki) {
		super(source, parent, TYPE_OUTPUT_REQUESTED);
		m_note = new OutputNote(notes);
		m_anoj = anoGakki;
	}

	public OutputRequest(Object source, Event parent, MidiOut midiOut, AnoJContainer anoGakki) {
		super(source, parent, TYPE_OUTPUT_REQUESTED);
		m_midiOut = midiOut;
		m_anoj = anoGakki;
	}

	public MidiOut getMidiOut() {
		return m_midiOut;
	}

	public boolean isNoteOn() {
		return m_midiOut.isNoteOn();
	}

	public boolean isNoteOff() {
		return m_midiOut.isNoteOff();
	}

	public OutputNote completeNote() {
		if (m_note == null)
			return null;
		// Velocity comes from the effect point's position only when position control is on and a Y
		// coordinate is known; otherwise the manager's velocity is used. A velocity that is
		// already set is never overwritten.
		if (!m_note.isVelocitySet()) {
			if (m_anoj.getPlayingManager().isControllVelocityByPosition()) {
				if (m_effectPoint != null && m_effectPoint.isYSet()) {
					m_note.setVelocity(m_anoj.getPlayingMode().decideVelocity(getEffectPoint()));
				} else {
					m_note.setVelocity(m_anoj.getPlayingManager().getVelocity());
				}
			} else {
				m_note.setVelocity(m_anoj.getPlayingManager().getVelocity());
			}
		}
		if (!m_note.isChannelNumberSet()) {
			m_note.setChannelNumber(m_anoj.getPlayingManager().getChannelNumber());
		}
		return m_note;
	}

	public OutputNote getNote() {
		return m_note;
	}

	public void setMidiOut(MidiOut midiOut) {
		m_midiOut = midiOut;
	}

	public EffectPoint getEffectPoint() {
		return m_effectPoint;
	}

	public void setEffectPoint(EffectPoint effectPoint) {
		m_effectPoint = effectPoint;
	}

	public void requestEffect() {
		setEffectPoint(new EffectPoint());
	}

	/**
	 * Returns null unless requestEffect or setEffectPoint ran first. Only the coordinates still
	 * unset are taken from the point the playing mode derives from the completed note, and the
	 * component defaults to the container's component.
	 */
	public EffectPoint completeEffectPoint() {
		if (m_effectPoint == null)
			return null;
		if (!m_effectPoint.isXSet() || !m_effectPoint.isYSet()) {
			Point2D p = m_anoj.getPlayingMode().getPointFrom(completeNote());
			if (!m_effectPoint.isXSet()) {
				m_effectPoint.setX(p.getX());
			}
			if (!m_effectPoint.isYSet()) {
				m_effectPoint.setY(p.getY());
			}
		}
		if (!m_effectPoint.isComponentSet()) {
			m_effectPoint.setComponent(m_anoj.getComponent());
		}
		return m_effectPoint;
	}

	public boolean isOutputNoMidiDevice() {
		return m_outputNoMidiDevice;
	}

	public void setOutputNoMidiDevice(boolean outputNoMidiDevice) {
		m_outputNoMidiDevice = outputNoMidiDevice;
	}

}
