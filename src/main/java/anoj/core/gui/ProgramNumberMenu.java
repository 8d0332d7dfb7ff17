/*
 * Menu of MIDI program numbers grouped by General MIDI category, with one JObjectChooserMenu
 * submenu per group and one ButtonGroup passed to every submenu. The menu is the submenus'
 * selection listener: a pick writes the number into the program number controller of AnoGakki, and
 * getCurrentObject reads that controller back.
 */
package anoj.core.gui;

import anoj.core.AnoGakki;

import gui.JObjectChooserMenu;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import midi.ProgramNumber;
import midi.ProgramNumberGroup;

public class ProgramNumberMenu 
extends JMenu implements JObjectChooserMenu.ObjectSelectionListener<ProgramNumber> {
	private List<JObjectChooserMenu<ProgramNumber>> m_programNumberGroupMenus;
	private AnoGakki m_anoGakki;
	private ButtonGroup m_buttonGroup = new ButtonGroup();
	
	public ProgramNumberMenu(AnoGakki anoGakki) {
		super("プログラムナンバー(音色)");
		m_anoGakki = anoGakki;
		initMenu();
	}

	private void initMenu() {
		m_programNumberGroupMenus = new LinkedList<JObjectChooserMenu<ProgramNumber>>();
		for(ProgramNumberGroup pg : ProgramNumberGroup.GMProgramNumberGroups) {
			JObjectChooserMenu<ProgramNumber> menu = makeProgramNumberGroupMenu(pg);
			m_programNumberGroupMenus.add(menu);
			this.add(menu);
		}
	}

	private JObjectChooserMenu<ProgramNumber> makeProgramNumberGroupMenu(ProgramNumberGroup pg) {
		return new JObjectChooserMenu<ProgramNumber>(pg.getName(), makeLabel(pg), pg.getProgramNumbers(), this, m_buttonGroup);
	}

	/**
	 * Labels come from each ProgramNumber's toString, in the same order as the array passed to the
	 * submenu, so label i matches item i.
	 */
	private String[] makeLabel(ProgramNumberGroup pg) {
		String[] labels = new String[pg.getProgramNumbers().length];
		for(int i = 0; i < labels.length; i++) {
			labels[i] = pg.getProgramNumbers()[i].toString();
		}
		return labels;
	}

	@Override
	public ProgramNumber getCurrentObject() {
		// The returned object carries only the controller's current int value, and its name is a
		// fixed string that is not looked up from any group.
		return new ProgramNumber(m_anoGakki.getControllers().getProgramNumberController().getCurrentIntValue(), "dummy");
	}

	@Override
	public void objectSelected(ProgramNumber obj) {
		m_anoGakki.getControllers().getProgramNumberController().setIntValue(obj.getNumber());
	}

}
