package gui;

import javax.swing.JOptionPane;

/**
 * Shows messages to the user in modal dialogs, one line per array entry.
 */
public class Notifier
{
	public static void error(String[] lines)
	{
		JOptionPane.showMessageDialog(null, lines, "エラー", JOptionPane.ERROR_MESSAGE);
	}

	public static void warning(String[] lines)
	{
		JOptionPane.showMessageDialog(null, lines, "警告", JOptionPane.WARNING_MESSAGE);
	}
}
