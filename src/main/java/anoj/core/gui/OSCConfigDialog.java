/*
 * Modal dialog for editing the OSC input settings: whether the OSC event source is on, its port
 * number, and whether the pointer animation is shown. The constructor builds the layout, then
 * fills the widgets from the given EventSourceManager and MultiTouchPointersAnimation, and packs
 * the window. OK runs apply, which writes the three values back and hides the dialog only if the
 * port parses. Cancel only hides the dialog.
 */
package anoj.core.gui;

import anoj.core.MultiTouchPointersAnimation;
import anoj.core.eventsource.EventSourceManager;

import gui.Notifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OSCConfigDialog extends JDialog {
	private EventSourceManager m_eventSourceManager;
	private MultiTouchPointersAnimation m_pointersAnimation;
	private JPanel m_mainPanel = new JPanel();
	private JPanel m_buttonPanel = new JPanel();
	private JButton m_okButton = new JButton("OK");
	private JButton m_cancelButton = new JButton("Cancel");

	private JCheckBox m_enableCheckBox = new JCheckBox();
	private JTextField m_portNumberField = new JTextField();
	private JCheckBox m_pointerCheckbox = new JCheckBox();

	public OSCConfigDialog(JFrame parentFrame, EventSourceManager eventSourceManager, MultiTouchPointersAnimation pointersAnimation) {
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// OK or Cancel hides it.
		super(parentFrame, "OSC設定", true);
		m_eventSourceManager = eventSourceManager;
		m_pointersAnimation = pointersAnimation;

		init();
	}

	public void init() {
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(m_mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(m_buttonPanel, BorderLayout.SOUTH);
		
		initMainPanel();
		initButtonPanel();
		
		// The widgets are filled only after both panels exist, and pack runs last so that the
		// preferred sizes include the loaded text.
		initValue();
		
		pack();
	}

	private void initMainPanel() {
		GridBagLayout gbl = new GridBagLayout();
		m_mainPanel.setLayout(gbl);
		GridBagConstraints c = new GridBagConstraints();
		// The first three rows share weighty 1, so they absorb any extra height. The reference
		// rows below get weighty 0 and tighter insets, so they stay packed together.
		c.weighty = 1;
		c.insets = new Insets(5, 5, 5, 5);
		c.fill = GridBagConstraints.HORIZONTAL;
		
		addLine(m_mainPanel, new JLabel("OSCを使用する: ", JLabel.RIGHT), m_enableCheckBox, gbl, c);
		addLine(m_mainPanel, new JLabel("ポート番号: ", JLabel.RIGHT), m_portNumberField, gbl, c);
		addLine(m_mainPanel, new JLabel("ポインターを表示: ", JLabel.RIGHT), m_pointerCheckbox, gbl, c);

		c.weighty = 0;
		c.insets = new Insets(5, 5, 1, 5);
		addLine(m_mainPanel, new JLabel("OSCメッセージ: ", JLabel.RIGHT), new JLabel("OSCemote対応(TUIO 1.0準拠): "), gbl, c);
		c.insets = new Insets(1, 5, 1, 5);
		addLine(m_mainPanel, new JLabel("(ポインタの増減)", JLabel.RIGHT), new JLabel("/tuio/2Dcur alive [生きているポインタのsessionID(int32)のリスト]"), gbl, c);
		addLine(m_mainPanel, new JLabel("(ポインタの位置)", JLabel.RIGHT), new JLabel("/tuio/2Dcur set [sessionId x(X座標,float32,0..1の範囲) y(Y座標)]"), gbl, c);
	}

	private void addLine(Container container, Component component1, Component component2, GridBagLayout gbl, GridBagConstraints c) {
		// Both cells reuse and change the same constraints object. RELATIVE puts the label in the
		// next-to-last column and REMAINDER ends the row, which gives a two-column grid with extra
		// width split 30 to 70.
		c.weightx = 0.3;
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.anchor = GridBagConstraints.EAST;
		gbl.setConstraints(component1, c);
		container.add(component1);
		c.weightx = 0.7;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.WEST;
		gbl.setConstraints(component2, c);
		container.add(component2);
	}

	private void initButtonPanel() {
		m_buttonPanel.setLayout(new FlowLayout());
		m_buttonPanel.add(m_okButton);
		m_buttonPanel.add(m_cancelButton);
		m_okButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				apply();
			}
			
		});
		m_cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
			
		});
	}
	
	private void initValue() {
		m_portNumberField.setText(Integer.toString(m_eventSourceManager.getOscEventSource().getPortNumber()));
		m_enableCheckBox.setSelected(m_eventSourceManager.isOscEventSourceEnabled());
		m_pointerCheckbox.setSelected(m_pointersAnimation.isEnabled());
	}
	
	/**
	 * 設定値を反映させる
	 */
	private void apply() {
		try {
			// The port is parsed before anything is written, so a non-numeric entry changes no
			// setting and leaves the dialog open after the error. No range check is made here, so
			// a value like -1 or 70000 is passed on as it is.
			int port = Integer.parseInt(m_portNumberField.getText());
			m_eventSourceManager.getOscEventSource().setPortNumber(port);
		} catch (NumberFormatException e) {
			Notifier.error(new String[]{"ポート番号には数字を入力して下さい。", "入力値: " + m_portNumberField.getText()});
			return;
		}
		
		m_eventSourceManager.setOscEventSourceEnabled(m_enableCheckBox.isSelected());
		m_pointersAnimation.setEnabled(m_pointerCheckbox.isSelected());
		
		setVisible(false);
	}
}
