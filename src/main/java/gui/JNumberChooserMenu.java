/*
 * Converts the int array into matching label and Integer arrays for JObjectChooserMenu, and adapts
 * an int listener to its object listener by boxing and unboxing.
 */
package gui;

/**
 * A JObjectChooserMenu of ints, each item labelled with its number.
 */
public class JNumberChooserMenu extends JObjectChooserMenu<Integer>
{
	public interface NumberListener
	{
		public int getCurrentNumber();

		public void numberSelected(int number);
	}

	public JNumberChooserMenu(String title, int[] numbers, final NumberListener listener)
	{
		// The helpers are static because they run inside the super call, before this object
		// exists.
		super(title, toLabels(numbers), toObjects(numbers), new ObjectSelectionListener<Integer>()
		{
			public Integer getCurrentObject()
			{
				// The int is boxed here, and the menu matches it with equals, so any Integer of
				// the same value selects that item.
				return listener.getCurrentNumber();
			}

			public void objectSelected(Integer obj)
			{
				listener.numberSelected(obj);
			}
		});
	}

	private static String[] toLabels(int[] numbers)
	{
		String[] labels = new String[numbers.length];
		for (int i = 0; i < numbers.length; i++)
		{
			labels[i] = Integer.toString(numbers[i]);
		}
		return labels;
	}

	private static Integer[] toObjects(int[] numbers)
	{
		Integer[] objects = new Integer[numbers.length];
		for (int i = 0; i < numbers.length; i++)
		{
			objects[i] = numbers[i];
		}
		return objects;
	}
}
