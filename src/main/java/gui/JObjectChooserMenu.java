package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A menu of radio items, one per object. Choosing item i passes objects[i] to the listener, and
 * each time the menu opens the item whose object equals the listener's current object is selected.
 */
public class JObjectChooserMenu<T> extends JMenu
{
	public interface ObjectSelectionListener<T>
	{
		public T getCurrentObject();

		public void objectSelected(T obj);
	}

	private ObjectSelectionListener<T> m_listener;
	private ButtonGroup m_buttonGroup;
	private T[] m_objects;
	private JRadioButtonMenuItem[] m_items = new JRadioButtonMenuItem[0];

	public JObjectChooserMenu(String title, String[] labels, T[] objects, ObjectSelectionListener<T> listener)
	{
		this(title, labels, objects, listener, new ButtonGroup());
	}

	/**
	 * @param buttonGroup may be shared with other menus, so one item is selected across all of them.
	 */
	public JObjectChooserMenu(String title, String[] labels, T[] objects, ObjectSelectionListener<T> listener, ButtonGroup buttonGroup)
	{
		super(title);
		m_listener = listener;
		m_buttonGroup = buttonGroup;
		setSubMenu(labels, objects);
		addMenuListener(new MenuListener()
		{
			public void menuSelected(MenuEvent e)
			{
				selectCurrentObject();
			}

			public void menuDeselected(MenuEvent e)
			{
			}

			public void menuCanceled(MenuEvent e)
			{
			}
		});
	}

	/**
	 * Replaces the items; labels[i] names objects[i].
	 */
	public void setSubMenu(String[] labels, T[] objects)
	{
		for (JRadioButtonMenuItem item : m_items)
		{
			m_buttonGroup.remove(item);
		}
		removeAll();
		m_objects = objects;
		m_items = new JRadioButtonMenuItem[labels.length];
		for (int i = 0; i < labels.length; i++)
		{
			final T object = objects[i];
			m_items[i] = new JRadioButtonMenuItem(labels[i]);
			m_items[i].addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					m_listener.objectSelected(object);
				}
			});
			m_buttonGroup.add(m_items[i]);
			add(m_items[i]);
		}
	}

	private void selectCurrentObject()
	{
		T current = m_listener.getCurrentObject();
		for (int i = 0; i < m_items.length; i++)
		{
			if (m_objects[i].equals(current))
			{
				m_items[i].setSelected(true);
				return;
			}
		}
		// Not listed here: only a selection among this menu's own items is cleared.
		for (JRadioButtonMenuItem item : m_items)
		{
			if (item.isSelected()) m_buttonGroup.clearSelection();
		}
	}
}
