/*
 * Column of three buttons that steps one of several Controllers. The up and down triangles call up
 * or down on the selected controller, and the middle rectangle moves on to the next controller and
 * shows its short name. setValueControllers must be called with a non-empty array before any
 * press, because every handler indexes into that array.
 */
package anoj.core.gui;

import anoj.core.Controller;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.JPanel;

public class ValueControllerButtonPanel extends JPanel {
	private static final int BUTTON_GAP = 3;
	private Controller[] m_controllers;
	private int m_valueControllersIndex;
	private RepeatTriangleButton m_upButton = new RepeatTriangleButton(RepeatTriangleButton.Direction.Up);
	private RepeatTriangleButton m_downButton = new RepeatTriangleButton(RepeatTriangleButton.Direction.Down);
	private RectangleButton m_modeButton = new RectangleButton();

	public ValueControllerButtonPanel() {
		init();
	}

	private void init() {
		// Each button is 40x40, and the panel's minimum height is 3*40 + 2*3 = 126, which fits
		// three rows and two gaps.
		setSize(40);
		setLayout(new GridLayout(3, 1, BUTTON_GAP, BUTTON_GAP));
		add(m_upButton);
		add(m_modeButton);
		add(m_downButton);
		
		m_upButton.addButtonListener(new ButtonListener(){
			@Override
			public void buttonPressed(AbstractButton source,
					Component component, Point location) {
				up(component, location);
			}
		});
		
		m_downButton.addButtonListener(new ButtonListener(){
			@Override
			public void buttonPressed(AbstractButton source,
					Component component, Point location) {
				down(component, location);
			}
		});
		
		m_modeButton.addButtonListener(new ButtonListener(){
			@Override
			public void buttonPressed(AbstractButton source,
					Component component, Point location) {
				changeMode();
			}
		});
	}
	
	private void up(Component component, Point location) {
		m_controllers[m_valueControllersIndex].up();
	}

	private void down(Component component, Point location) {
		m_controllers[m_valueControllersIndex].down();
	}
	
	private void setValueControllersIndex(int index) {
		m_valueControllersIndex = index;
		m_modeButton.setText(m_controllers[m_valueControllersIndex].getShortName());
	}

	public void changeMode() {
		// The index wraps back to the first controller: with three controllers, index 2 steps to
		// 3, which is reset to 0.
		int index = m_valueControllersIndex + 1;
		if(m_controllers.length <= index) {
			index = 0;
		}
		setValueControllersIndex(index);
	}

	public void setSize(int size) {
		Dimension d = new Dimension(size, size);
		m_upButton.setSize(d);
		m_downButton.setSize(d);
		m_modeButton.setSize(d);
		setMinimumSize(new Dimension(size, size*3 + BUTTON_GAP * 2));
	}
	
	public void setColor(Color color) {
		m_upButton.setColor(color);
		m_downButton.setColor(color);
		m_modeButton.setColor(color);
	}

	@Override
	public void setBackground(Color color) {
		// The JPanel constructor sets the background during look-and-feel setup, before the button
		// fields are initialized, so this guard skips that early call.
		if(m_upButton == null) {
			return;
		}
		m_upButton.setBackground(color);
		m_downButton.setBackground(color);
		m_modeButton.setBackground(color);
	}

	public Controller[] getValueControllers() {
		return m_controllers;
	}

	public void setValueControllers(Controller[] valueControllers) {
		this.m_controllers = valueControllers;
		setValueControllersIndex(0);
	}
}
