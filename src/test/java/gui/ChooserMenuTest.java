/*
 * Drives chooser menus by simulated opens and item clicks; the listener reports the field current
 * as the current object and appends each chosen object to chosen, so tests set current before each
 * open and then check which item is marked.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/**
 * Opening a chooser menu selects the item of the current object; choosing an item hands its object
 * on.
 */
class ChooserMenuTest {
	private Object current;
	private final List<Object> chosen = new ArrayList<Object>();

	private final JObjectChooserMenu.ObjectSelectionListener<Object> listener = new JObjectChooserMenu.ObjectSelectionListener<Object>() {
		public Object getCurrentObject() {
			return current;
		}

		public void objectSelected(Object obj) {
			chosen.add(obj);
		}
	};

	/**
	 * Selecting then deselecting acts as opening the menu, when it asks the listener for the
	 * current object and marks the matching item.
	 */
	private static void open(JMenu menu) {
		menu.setSelected(true);
		menu.setSelected(false);
	}

	@Test
	void theCurrentObjectIsSelectedByEqualsAndChoosingHandsItOn() {
		JObjectChooserMenu<Object> fps = new JObjectChooserMenu<Object>("FPS", new String[] {"10", "30"}, new Object[] {100, 33}, listener);
		// Equal to item 1's object 33, so item 1 is marked and item 0, holding 100, is not.
		current = Integer.valueOf(new String("33"));
		open(fps);
		assertFalse(fps.getItem(0).isSelected());
		assertTrue(fps.getItem(1).isSelected());
		// No item equals null, so item 1's earlier mark is cleared.
		current = null;
		open(fps);
		assertFalse(fps.getItem(1).isSelected());
		fps.getItem(0).doClick();
		assertEquals(List.of(100), chosen);

		fps.setSubMenu(new String[] {"a", "b", "c"}, new Object[] {"A", "B", "C"});
		// Three items, not five: setSubMenu replaces the old items.
		assertEquals(3, fps.getItemCount());
		current = "C";
		open(fps);
		assertTrue(fps.getItem(2).isSelected());
	}

	@Test
	void aSharedGroupKeepsOneSelectionAcrossMenus() {
		ButtonGroup group = new ButtonGroup();
		JObjectChooserMenu<Object> low = new JObjectChooserMenu<Object>("low", new String[] {"0", "1"}, new Object[] {0, 1}, listener, group);
		JObjectChooserMenu<Object> high = new JObjectChooserMenu<Object>("high", new String[] {"8", "9"}, new Object[] {8, 9}, listener, group);
		current = 1;
		open(low);
		open(high);
		// Opening high, which has no item for 1, leaves low's mark standing in the shared group.
		assertTrue(low.getItem(1).isSelected());
		current = 9;
		open(low);
		assertFalse(low.getItem(1).isSelected());
		open(high);
		assertTrue(high.getItem(1).isSelected());
		// A non-matching menu clears only marks among its own items, so opening low here leaves
		// high's item 1 marked.
		open(low);
		assertTrue(high.getItem(1).isSelected());
	}

	@Test
	void numberMenuIsLabelledWithItsNumbers() {
		final int[] selected = new int[1];
		JNumberChooserMenu channel = new JNumberChooserMenu("ch", new int[] {1, 2, 16}, new JNumberChooserMenu.NumberListener() {
			public int getCurrentNumber() {
				return 2;
			}

			public void numberSelected(int number) {
				selected[0] = number;
			}
		});
		open(channel);
		assertEquals("16", channel.getItem(2).getText());
		assertTrue(channel.getItem(1).isSelected());
		channel.getItem(2).doClick();
		assertEquals(16, selected[0]);
	}
}
