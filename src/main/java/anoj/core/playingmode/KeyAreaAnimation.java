/*
 * Java2D animation layer that outlines or fills each key area of the current playing mode and
 * draws the slide button whether or not the key areas are visible. init hooks component resizes so
 * the areas are recomputed from the playing mode whenever the component size changes, and computes
 * them once immediately.
 */
package anoj.core.playingmode;

import animation.java2d.Java2DAnimationSupport;

import anoj.core.AnoJContainer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class KeyAreaAnimation extends Java2DAnimationSupport {
	
	/**
	 * Null until init runs; until then display draws only the slide button.
	 */
	private KeyArea[] m_area;
	private Color m_color = new Color(50, 50, 50);
	private Stroke m_stroke = new BasicStroke();
	private AnoJContainer m_anoj = null;

	private boolean m_visible = true;

	public KeyAreaAnimation(AnoJContainer anoj) {
		m_anoj = anoj;
	}

	@Override
	public void display(Graphics2D graphics) {
		if (m_visible && m_area != null) {
			graphics.setStroke(m_stroke);
			graphics.setColor(m_color);
			for (final KeyArea a : m_area) {
				if (a.isFill()) {
					graphics.fill(a.getDisplayShape());
				} else {
					graphics.draw(a.getDisplayShape());
				}
			}

			// スライドを押すボタンも表示
			m_anoj.getBackgroundImageManager().getSlideButton().draw(graphics);
		}else{
			// スライドを押すボタンは表示
			m_anoj.getBackgroundImageManager().getSlideButton().draw(graphics);
		}
	}

	@Override
	public void init() {
		// The listener keeps the key areas matched to the component size; the direct call below
		// covers the size at init time, before any resize event.
		m_anoj.getComponent().addComponentListener(new ComponentAdapter() {
			/*
			 * (non-Javadoc)
			 * @see
			 * java.awt.event.ComponentAdapter#componentResized(java.awt.event
			 * .ComponentEvent)
			 */
			@Override
			public void componentResized(ComponentEvent e) {
				updateClickArea();
			}
		});
		updateClickArea();
	}

	/**
	 * インターフェースの領域を更新する。 コンポーネントのサイズが変更されたときなどに呼ばれる。
	 */
	public void updateClickArea() {
		// Replaces the whole array with whatever the playing mode returns for the current size.
		m_area = m_anoj.getPlayingMode().updateKeyArea(
				m_anoj.getComponent().getSize());
	}

	/**
	 * @return キーエリアのcolor
	 */
	public Color getColor() {
		return m_color;
	}

	/**
	 * @param color キーエリアのcolorを設定します。
	 */
	public void setColor(Color color) {
		m_color = color;
	}

	/**
	 * @return the container
	 */
	public AnoJContainer getAnoGakki() {
		return m_anoj;
	}

	/**
	 * @return Returns the visible.
	 */
	public boolean isVisible() {
		return m_visible;
	}

	/**
	 * @param visible The visible to set.
	 */
	public void setVisible(boolean visible) {
		this.m_visible = visible;
	}
	
	protected KeyArea[] getArea() {
		return m_area;
	}
	
}
