/*
 * Shows up to five status lines in the top-left corner; they fade out over time and are cleared
 * once fully faded. addStatus pushes the newest line to the top and drops the oldest. The next
 * update then restores full color and returns RESET instead of KEEP.
 */
package anoj.core;

import animation.Animation;
import animation.java2d.Java2DAnimationSupport;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

public class StatusAnimation extends Java2DAnimationSupport{
	private Color m_color;
	private Color m_baseColor = Color.GREEN;
	private double m_speed = 2000f;
	private Font m_font;
	private int m_textSize = 12;
	private String[] m_status = new String[5];
	private boolean m_statusChanged = false;

	
	public StatusAnimation() {
	}

	@Override
	public void display(Graphics2D g) {

		g.setFont(m_font);
		g.setColor(m_color);
		for(int i = 0; i < m_status.length; i ++) {
			int y = i * m_textSize + m_textSize;
			g.drawString(m_status[i], 0, y);
		}
	}

	@Override
	public void init() {
		m_font = new Font(null, Font.PLAIN, m_textSize);
		initStatus();
		
		m_statusChanged = true;
		// Running update once here gives m_color a value before the first display.
		update(0);
	}
	
	private void initStatus() {
		for(int i = 0; i < m_status.length; i ++) {
			m_status[i] = "";
			
		}
	}

	@Override
	public Animation.UpdateTime update(long time) {
		//変化したときだけ色をリセット
		if (m_statusChanged) {
			m_statusChanged = false;
			m_color = m_baseColor;
			changeColor(0);
			return Animation.UpdateTime.RESET;
		} else {
			changeColor(time);
			return Animation.UpdateTime.KEEP;
		}

	}

	private void changeColor(long time) {
		// Alpha falls linearly with time and reaches zero at m_speed. At time 1000 with speed
		// 2000, 255*1000/2000 is 127.5, which the cast truncates to 127, giving alpha 128. Beyond
		// 2000 the value goes negative, so alpha is held at 0 and the lines are cleared.
		int alpha = 255 - (int) (255 * time / m_speed);
		if (alpha < 0) {
			alpha = 0;
			initStatus();
		}
		m_color = new Color(m_color.getRed(), m_color.getGreen(), m_color.getBlue(), alpha);
	}

	public void addStatus(String status) {
		m_statusChanged  = true;
		for(int i = m_status.length - 1; i > 0; i --) {
			m_status[i] = m_status[i - 1]; 
		}
		m_status[0] = status;
	}
}
