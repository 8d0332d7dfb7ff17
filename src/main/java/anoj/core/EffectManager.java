/*
 * Holds the drawing settings shared by effects (color, stroke width, x and y scale) together with
 * the current effect generator, and connects an effect player to an event dispatcher. The
 * constructor only stores the animation manager and the component. One of the init overloads, or
 * setEffectGenerator, must run before reset, because the generator is null until then. Each init
 * builds a player that is handed this manager and registers that player as an event consumer.
 */
package anoj.core;

import animation.AnimationManager;
import animation.java2d.Java2DAnimation;

import anoj.core.effect.EffectGenerator;
import anoj.core.event.EventDispatcher;
import anoj.core.output.player.EffectPlayer;
import anoj.core.output.player.NoteEffectPlayer;

import java.awt.Color;

import javax.swing.JComponent;

public class EffectManager {
	
	private AnimationManager<Java2DAnimation> m_animationManager;
	private JComponent m_component;
	private EffectPlayer m_effectPlayer;
	private EffectGenerator m_effectGenerator;
	public static final Color DEFAULT_EFFECT_COLOR = new Color(48, 242, 173);
	private Color m_effectColor = DEFAULT_EFFECT_COLOR;
	public static final int DEFAULT_EFFECT_STROKE_WIDTH = 10;
	private int m_effectStrokeWidth = DEFAULT_EFFECT_STROKE_WIDTH;
	
	/**
	 * Both scale factors start at 1 and change only through their setters.
	 */
	private double m_scaleX = 1;
	private double m_scaleY = 1;
	
	public EffectManager(AnimationManager<Java2DAnimation> animationManager, JComponent component) {
		m_animationManager = animationManager;
		m_component = component;
	}

	/**
	 * Takes the dispatcher from the container and registers a NoteEffectPlayer, which also
	 * receives the container.
	 */
	public void init(AnoJContainer anoj, EffectGenerator initialEffectGenerator) {
		m_effectGenerator = initialEffectGenerator;
		m_effectPlayer = new NoteEffectPlayer(this, anoj);
		anoj.getEventDispatcher().addEventConsumer(m_effectPlayer);
	}
	
	/**
	 * This variant is for callers without a container: a plain EffectPlayer is registered on the
	 * given dispatcher.
	 */
	public void init(EventDispatcher dispatcher, EffectGenerator initialEffectGenerator) {
		m_effectGenerator = initialEffectGenerator;
		m_effectPlayer = new EffectPlayer(this);
		dispatcher.addEventConsumer(m_effectPlayer);
	}
	
	/**
	 * Delegates to the current generator, so it throws NullPointerException if neither init nor
	 * setEffectGenerator has supplied one.
	 */
	public void reset() {
		m_effectGenerator.reset();
	}

	public AnimationManager<Java2DAnimation> getAnimationManager() {
		return m_animationManager;
	}
	
	public JComponent getComponent() {
		return m_component;
	}
	
	public EffectPlayer getEffectPlayer() {
		return m_effectPlayer;
	}
	
	public Color getEffectColor() {
		return m_effectColor;
	}
	
	public void setEffectColor(Color effectColor) {
		m_effectColor = effectColor;
	}
	
	public int getEffectStrokeWidth() {
		return m_effectStrokeWidth;
	}
	
	public void setEffectStrokeWidth(int effectStrokeWidth) {
		m_effectStrokeWidth = effectStrokeWidth;
	}
	
	public EffectGenerator getEffectGenerator() {
		return m_effectGenerator;
	}
	
	/**
	 * Only the generator is swapped; the registered player stays as it is.
	 */
	public void setEffectGenerator(EffectGenerator effectGenerator) {
		m_effectGenerator = effectGenerator;
	}
	
	public double getScaleX() {
		return m_scaleX;
	}

	public void setScaleX(double scaleX) {
		m_scaleX = scaleX;
	}

	public double getScaleY() {
		return m_scaleY;
	}

	public void setScaleY(double scaleY) {
		m_scaleY = scaleY;
	}

}
