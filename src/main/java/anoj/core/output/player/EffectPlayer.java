/*
 * Turns three kinds of dispatched events into effect animations on the effect manager's component.
 * A NotePlayed event that has a MouseButtonEvent parent uses that click point. Any other
 * NotePlayed event, after an optional MIDI channel filter, goes through
 * outputEffectNotMouseButtonEvent, which here picks a random point and which subclasses can
 * override. OutputRequested uses the request's completed effect point, and EffectRequested uses
 * the event's own point. All of these end in outputEffect, and the optional key highlight goes
 * through outputHighlight, which does nothing in this class.
 */
package anoj.core.output.player;

import anoj.core.EffectManager;
import anoj.core.effect.EffectAnimation;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.eventsource.MidiInEvent;
import anoj.core.eventsource.MidiInEventSource;
import anoj.core.eventsource.MouseButtonEvent;
import anoj.core.eventsource.ScreenTouchEvent;
import anoj.core.note.Note;
import anoj.core.output.EffectPoint;
import anoj.core.output.EffectRequestedEvent;
import anoj.core.output.NotePlayedEvent;
import anoj.core.output.OutputRequest;

import java.awt.Component;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

public class EffectPlayer implements EventConsumer {
	// メンバ変数初期化 ==========================================================================
	protected EffectManager m_effectManager;
	/**
	 * When true, each played note also calls outputHighlight after its effect is queued.
	 */
	private boolean m_isHilightClickArea = false;
	/**
	 * -1 turns the channel filter off; any other value drops notes whose root event came from MIDI
	 * input on a different channel.
	 */
	private int m_targetChannelNumber = -1; 

	// コンストラクタ ============================================================================
	public EffectPlayer(EffectManager effectManager) {
		m_effectManager = effectManager;
	}
	
	// イベントを受け取る ========================================================================
	public void eventFired(Event event, EventDispatcher dispatcher) {
		if(event.getType().equals("OutputRequested")) {
			outputRequested((OutputRequest) event);
		} else if(event.getType().equals("NotePlayed")) {
			NotePlayedEvent e = (NotePlayedEvent) event;
			// When a MouseButtonEvent parent exists, the effect is drawn at the click point, taken
			// in the coordinates of the clicked component.
			ScreenTouchEvent mbe = e.findParentEvent(MouseButtonEvent.class);
			if(mbe != null) {
				outputEffect(mbe.getPoint(), mbe.getComponent());
			} else {
				if(e.getRootEvent().getSource() instanceof MidiInEventSource) {
					// The filter applies only to notes that started as MIDI input, so mouse and
					// other sources always pass. The return also skips the highlight below.
					if(m_targetChannelNumber != -1 && e.getChannelNumber() != m_targetChannelNumber) {
						return;
					}
				}
				outputEffectNotMouseButtonEvent(e);
			}
			// This runs for both branches above, so mouse-played notes are highlighted too.
			if(m_isHilightClickArea) {
				outputHighlight(e.getNote());
			}
		} else if(event.getType().equals("EffectRequested")) {
			EffectRequestedEvent e = (EffectRequestedEvent) event;
			outputEffect(e.getPoint(), e.getComponent());
		}
	}

	private void outputRequested(OutputRequest request) {
		EffectPoint ep = request.completeEffectPoint();
		// A request without an effect point outputs nothing, not even a highlight.
		if(ep == null) return;
		// Notes from MIDI input are filtered by the channel they came in on, as in eventFired.
		if(request.getRootEvent().getSource() instanceof MidiInEventSource && m_targetChannelNumber != -1
				&& (((MidiInEvent) request.getRootEvent()).getMessage().getStatus() & 0x0f) != m_targetChannelNumber) {
			return;
		}
		outputEffect(ep, ep.getComponent());
		// ハイライト
		if(m_isHilightClickArea) {
			Note note = request.getNote(); 
			if(note != null) {
				outputHighlight(note);
			}
		}
	}

	// エフェクトを出力する ======================================================================
	protected void outputEffectNotMouseButtonEvent(NotePlayedEvent e) {
		Dimension2D size = m_effectManager.getComponent().getSize();
		// Picks a uniform random point inside the component; for an 800x600 size, x is in [0,800)
		// and y is in [0,600).
		Point2D p = new Point2D.Double(size.getWidth()*Math.random(), size.getHeight()*Math.random());
		outputEffect(p, m_effectManager.getComponent());
	}

	protected void outputEffect(Point2D p, Component component) {
		// 位置補正
		Point2D pp = SwingUtilities.convertPoint(component, (int)p.getX(), (int)p.getY(), m_effectManager.getComponent());
		
		// 出力
		EffectAnimation e = m_effectManager.getEffectGenerator().generate(pp, m_effectManager.getComponent().getSize());
		// Each effect is a new animation that takes the manager's current color, stroke width and
		// scale, so a settings change affects only later effects.
		e.setColor(m_effectManager.getEffectColor());
		e.setStrokeWidth(m_effectManager.getEffectStrokeWidth());
		e.setScale(m_effectManager.getScaleX(), m_effectManager.getScaleY());
		m_effectManager.getAnimationManager().add(e);
	}
	
	// サブクラス用 =============================================================================
	protected void outputHighlight(Note note) { 
	}
	
	// 以下ゲッターとセッター ===================================================================
	public String[] getConsumingEventType() {
		// These strings must match the ones compared in eventFired, or the dispatcher will not
		// deliver those events.
		return new String[] {"NotePlayed", "OutputRequested", "EffectRequested"};
	}
	public int getTargetChannelNumber() { return m_targetChannelNumber; }
	public void setTargetChannelNumber(int targetChannelNumber) { m_targetChannelNumber = targetChannelNumber; }
	public boolean isHilightClickArea() { return m_isHilightClickArea; }
	public void setHilightClickArea(boolean isHilightClickArea) { m_isHilightClickArea = isHilightClickArea; }
}
