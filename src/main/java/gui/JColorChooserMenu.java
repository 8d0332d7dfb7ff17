package gui;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JMenuItem;

/**
 * A menu item that opens a colour chooser at the listener's initial colour. Cancel changes nothing.
 */
public class JColorChooserMenu extends JMenuItem
{
	public interface ColorListener
	{
		public void colorChoosed(Color color);

		public Color getInitialColor();
	}

	public JColorChooserMenu(String title, final ColorListener listener)
	{
		super(title);
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Color color = JColorChooser.showDialog(JColorChooserMenu.this, getText(), listener.getInitialColor());
				if (color != null) listener.colorChoosed(color);
			}
		});
	}
}
