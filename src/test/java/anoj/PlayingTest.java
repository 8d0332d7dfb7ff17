/*
 * Checks how pointer input, computer keys, shortcuts and the control panel become MIDI messages
 * and drawn effects, using a Rig that logs every sent ShortMessage and renders the effect layer.
 * Most tests press, drag or release at panel coordinates, then compare notesOn, last or sent
 * against the expected notes, channels, velocities, controller values and pitch-bend amounts. A
 * playing mode is either set as the default and activated with normalMode, or built directly and
 * given the panel size through updateKeyArea before decideNote is asked. The application's menus
 * are reached through reflection on its private builder methods, and the multi-touch channel slot
 * manager is called directly.
 */
package anoj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anoj.core.EffectManager;
import anoj.core.gui.ControllPanel;
import anoj.core.gui.ValueControllerButtonPanel;
import anoj.core.note.Note;
import anoj.core.output.requester.MultiTouchMidiChannelManager;
import anoj.core.output.requester.MultiTouchMidiChannelManager.MidiChannelAssignFailedException;
import anoj.core.output.requester.PitchBendStyle;
import anoj.core.eventsource.multitouch.MultiTouchPointer;
import anoj.core.playingmode.PianoStylePlayingMode;
import anoj.core.playingmode.PlayingMode;
import anoj.core.playingmode.WhiteAndBlackKeyKeyboardMode;
import anoj.core.playingmode.WhiteKeyKeyboardMode;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.sound.midi.ShortMessage;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/**
 * Jobs 1 to 7: clicks, keys, shortcuts, the control panel, drags, velocity and keyboard styles.
 * On the 800x300 panel the default piano has 11 white keys of 72.7 px from note 60; (400, 250) is
 * the A key, note 69.
 */
class PlayingTest {
	/**
	 * Effect pixels are matched against the default colour, because these tests never change it.
	 */
	private static final Color EFFECT = EffectManager.DEFAULT_EFFECT_COLOR;

	@Test
	void job1_clickPlaysTheKeysNoteAndDrawsTheEffectWhereClicked() {
		Rig r = new Rig();
		r.lineEffect();
		r.press(400, 250);
		ShortMessage on = r.last(ShortMessage.NOTE_ON);
		assertEquals(Arrays.asList(69), r.notesOn());
		// With velocity-by-position off, a click gets the fixed velocity 93 on channel 0.
		assertEquals(0, on.getChannel());
		assertEquals(93, on.getData2());
		// The line effect crosses its point from the first frame, so pixels within about 2 px of
		// the click appear at once.
		assertTrue(Rig.count(r.effects(), 398, 248, 5, 5, EFFECT) > 0);
		r.release(400, 250);
		assertEquals(69, r.last(ShortMessage.NOTE_OFF).getData1());
		// the column beside a black key that belongs to no key
		r.click(48, 60);
		assertEquals(Arrays.asList(69), r.notesOn());
	}

	@Test
	void job2_computerKeysPlayNotesFrom60WithTheEffectOnTheKey() {
		Rig r = new Rig();
		r.lineEffect();
		// Z is pressed but not yet released, so the effect is checked while the note is held, and
		// the later release can be matched to note 60.
		r.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Z, 0);
		r.type(KeyEvent.VK_S);
		r.type(KeyEvent.VK_SLASH);
		// Z, S and / give 60, 61 and 76, each counted from note 60.
		assertEquals(Arrays.asList(60, 61, 76), r.notesOn());
		// the C key's centre
		assertTrue(Rig.count(r.effects(), 34, 148, 5, 5, EFFECT) > 0);
		r.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_Z, 0);
		assertEquals(60, r.last(ShortMessage.NOTE_OFF).getData1());
	}

	@Test
	void job3_shortcutsChangeWhatIsPlayedAndPostAStatusLine() {
		Rig r = new Rig();
		assertEquals(0, Rig.count(r.screen(), 0, 0, 200, 60, Color.GREEN));
		r.type(KeyEvent.VK_UP);
		r.type(KeyEvent.VK_RIGHT);
		r.type(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK);
		r.type(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK);
		r.type(KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK);
		r.type(KeyEvent.VK_3);
		// Together the six shortcuts leave Z at 73 (13 semitones up), velocity 94, program 82,
		// bend sensitivity 3 and the third effect, and they post green status text in the top-left
		// area.
		assertTrue(Rig.count(r.screen(), 0, 0, 200, 60, Color.GREEN) > 0);

		r.type(KeyEvent.VK_Z);
		ShortMessage on = r.last(ShortMessage.NOTE_ON);
		assertEquals(60 + 12 + 1, on.getData1());
		assertEquals(94, on.getData2());
		assertEquals(82, r.gakki.getPlayingManager().getProgramNumber());
		assertEquals(3, r.gakki.getPlayingManager().getPitchBendSensitivity());
		assertEquals("三角", r.effectManager.getEffectGenerator().getName());

		r.type(KeyEvent.VK_0);
		// Key 0 sets the effect controller to 4; Down and Left then bring Z back to note 60.
		assertEquals(4, r.gakki.getControllers().getEffectController().getCurrentIntValue());
		r.type(KeyEvent.VK_DOWN);
		r.type(KeyEvent.VK_LEFT);
		r.type(KeyEvent.VK_Z);
		assertEquals(60, r.last(ShortMessage.NOTE_ON).getData1());
	}

	@Test
	void job3_qAndWShiftAHalfToneWhileHeldInWhiteKeyMode() {
		Rig r = new Rig();
		// The white-key mode is set as the default and activated with normalMode before the clicks
		// use it.
		r.gakki.setDefaultPlayingMode(new WhiteKeyKeyboardMode(r.gakki));
		r.gakki.normalMode();
		r.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_W, 0);
		r.click(10, 150);
		r.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_W, 0);
		r.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_Q, 0);
		r.click(10, 150);
		r.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_Q, 0);
		r.click(10, 150);
		// Holding W raises the note at (10, 150) from 60 to 61 and holding Q lowers it to 59; once
		// the key is released, the same point plays 60 again.
		assertEquals(Arrays.asList(61, 59, 60), r.notesOn());
	}

	/**
	 * Drives components that react through mouse listeners: each registered listener gets
	 * mousePressed and then mouseReleased with the same event at (5, 5).
	 */
	private static void pressButton(Component button) {
		MouseEvent e = new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false);
		for (MouseListener l : button.getMouseListeners()) {
			l.mousePressed(e);
			l.mouseReleased(e);
		}
	}

	@Test
	void job4_controlPanelButtonsStepAndCycleTheControllers() {
		Rig r = new Rig();
		// Component 1 is the mode label, cycling from OCT to PN after two presses and to EFCT
		// after three more; components 0 and 2 step whichever value the label names.
		ValueControllerButtonPanel second = new ControllPanel(r.gakki).getControllValueButtonPanel()[1];
		JLabel mode = (JLabel) second.getComponent(1);
		assertEquals("OCT", mode.getText());
		pressButton(second.getComponent(0));
		assertEquals(1, r.gakki.getPlayingManager().getOctave());
		pressButton(mode);
		pressButton(mode);
		assertEquals("PN", mode.getText());
		pressButton(second.getComponent(2));
		assertEquals(80, r.gakki.getPlayingManager().getProgramNumber());
		for (int i = 0; i < 3; i++) pressButton(mode);
		assertEquals("EFCT", mode.getText());
	}

	@Test
	void job5_verticalDragModulatesAndReleaseResetsIt() {
		Rig r = new Rig();
		r.press(400, 250);
		// Dragging 40 px up from the press sends controller 1, modulation, at 63.
		r.drag(400, 210);
		assertEquals(1, r.last(ShortMessage.CONTROL_CHANGE).getData1());
		assertEquals(63, r.last(ShortMessage.CONTROL_CHANGE).getData2());
		// Release resets modulation to 0.
		r.release(400, 210);
		assertEquals(0, r.last(ShortMessage.CONTROL_CHANGE).getData2());

		// With the modulation requester removed, the second gesture sends no control changes,
		// leaving only the two from the first.
		r.gakki.getOutputRequesterManager().setModulationChangeRequester(null);
		r.press(400, 250);
		r.drag(400, 210);
		r.release(400, 210);
		assertEquals(2, r.sent(ShortMessage.CONTROL_CHANGE).size());
	}

	@Test
	void job5_horizontalDragWithoutPitchBendIsAGlissando() {
		Rig r = new Rig();
		// Without a pitch-bend style, a horizontal drag changes the note: x 420 is still A (69), x
		// 480 reaches B (71); 69 is turned off first and no pitch bend is sent.
		r.press(400, 250);
		r.drag(420, 250);
		r.drag(480, 250);
		r.release(480, 250);
		assertEquals(Arrays.asList(69, 71), r.notesOn());
		assertEquals(69, r.sent(ShortMessage.NOTE_OFF).get(0).getData1());
		assertEquals(71, r.last(ShortMessage.NOTE_OFF).getData1());
		assertTrue(r.sent(ShortMessage.PITCH_BEND).isEmpty());
	}

	/**
	 * Decodes the 14-bit bend with data2 as the high 7 bits, data1 as the low 7 and 8192 as the
	 * centre, e.g. data1 0 and data2 80 give 10240 - 8192 = 2048.
	 */
	private static int bend(ShortMessage m) {
		return m.getData2() * 128 + m.getData1() - 8192;
	}

	@Test
	void pitchBendIsTheSquaredOffsetAndReturnsToCentreOnRelease() {
		Rig r = new Rig();
		// A 25 px drag gives 2048, a quarter of 8192, and a mirrored drag gives -2048; a 100 px
		// drag is clamped at the maximum of 8191.
		r.gakki.getPlayingManager().setPitchBendStyle(new PitchBendStyle.NormalPitchBend(r.gakki));
		r.press(400, 250);
		r.drag(425, 250);
		assertEquals(2048, bend(r.last(ShortMessage.PITCH_BEND)));
		r.drag(375, 250);
		assertEquals(-2048, bend(r.last(ShortMessage.PITCH_BEND)));
		r.drag(500, 250);
		assertEquals(8191, bend(r.last(ShortMessage.PITCH_BEND)));
		r.release(500, 250);
		assertEquals(0, bend(r.last(ShortMessage.PITCH_BEND)));
		// a release without a bend sends no reset
		r.click(400, 250);
		// Four bends were sent: three for the drags and one reset on release; the plain click
		// added none.
		assertEquals(4, r.sent(ShortMessage.PITCH_BEND).size());

		// With inversion on, the same rightward drag bends down instead of up.
		PianoStylePlayingMode inverted = new PianoStylePlayingMode(r.gakki);
		inverted.setInversion(true);
		r.gakki.setPlayingMode(inverted);
		r.press(400, 250);
		r.drag(425, 250);
		assertEquals(-2048, bend(r.last(ShortMessage.PITCH_BEND)));
	}

	@Test
	void portamentoBendsTowardTheKeyUnderThePointer() {
		Rig r = new Rig();
		r.gakki.getPlayingManager().setPitchBendStyle(new PitchBendStyle.PortamentPitchBend(r.gakki));
		assertEquals(19, r.gakki.getPlayingManager().getPitchBendSensitivity());
		r.press(400, 250);
		// the centre of the B key, two semitones up: 2 * 8192 / 19
		r.drag(473, 250);
		assertEquals(862, bend(r.last(ShortMessage.PITCH_BEND)), 5);
		r.release(473, 250);
		assertEquals(0, bend(r.last(ShortMessage.PITCH_BEND)));
		// Moving onto the B key bends the held note; no note-on for 71 is sent.
		assertEquals(Arrays.asList(69), r.notesOn());
	}

	@Test
	void job6_velocityFollowsTheVerticalPositionWhenOn() {
		Rig r = new Rig();
		// This first click, made before position control is on, gets the fixed 93; after that, the
		// bottom edge (y 290) gives 124 and the top (y 10) gives 7, so lower on the panel is
		// louder.
		r.click(400, 290);
		r.gakki.getPlayingManager().setControllVelocityByPosition(true);
		r.click(400, 290);
		r.click(400, 10);
		assertEquals(93, r.sent(ShortMessage.NOTE_ON).get(0).getData2());
		assertEquals(124, r.sent(ShortMessage.NOTE_ON).get(1).getData2());
		assertEquals(7, r.sent(ShortMessage.NOTE_ON).get(2).getData2());
		// a note from elsewhere is drawn where a click gives its velocity
		PlayingMode piano = r.gakki.getPlayingMode();
		assertEquals(124, piano.decideVelocity(piano.getPointFrom(new Note(69, 124))), 1);
	}

	/**
	 * Returns the first note of the result; a point that maps to no key makes decideNote return
	 * null, and this throws a NullPointerException.
	 */
	private static int noteAt(PlayingMode m, int x, int y) {
		return m.decideNote(new Point2D.Double(x, y)).getNotes()[0];
	}

	@Test
	void job7_keyboardStylesAndKeyCountsMapPointsToNotes() {
		Rig r = new Rig();
		// The piano starts at 62 with 23 keys, so a click at the left edge plays 62, and
		// updateKeyArea returns one area per key.
		PianoStylePlayingMode piano = new PianoStylePlayingMode(r.gakki);
		piano.setLeftmostNote(62);
		piano.setNumberOfKey(25 - 2);
		r.gakki.setDefaultPlayingMode(piano);
		r.gakki.normalMode();
		r.click(10, 250);
		assertEquals(Arrays.asList(62), r.notesOn());
		assertEquals(23, piano.updateKeyArea(r.panel.getSize()).length);

		// With 12 equal keys of 66.7 px, x -100 maps to no key; the clicks at 100 and 790 land on
		// keys 1 and 11.
		WhiteAndBlackKeyKeyboardMode halfTone = new WhiteAndBlackKeyKeyboardMode(r.gakki);
		r.gakki.setDefaultPlayingMode(halfTone);
		halfTone.setNumberOfKey(12);
		r.gakki.normalMode();
		assertNull(halfTone.decideNote(new Point2D.Double(-100, 150)));
		r.click(100, 150);
		r.click(790, 150);

		r.gakki.setDefaultPlayingMode(new WhiteKeyKeyboardMode(r.gakki));
		r.gakki.normalMode();
		r.click(100, 150);
		r.click(790, 150);
		// The list mixes three modes: 62 from the piano; 61 and 71 from the equal-key mode
		// starting at 60; 62 and 77 from the second and eleventh keys of the white-key mode.
		assertEquals(Arrays.asList(62, 61, 71, 62, 77), r.notesOn());
	}

	/** A menu the application builds for this rig's instrument. */
	private static JMenu applicationMenu(Object application, String maker) throws Exception {
		// Calls a private no-argument menu builder by name; getDeclaredMethod finds only methods
		// declared on the application's own class.
		Method m = application.getClass().getDeclaredMethod(maker);
		m.setAccessible(true);
		return (JMenu) m.invoke(application);
	}

	@Test
	void job7_theEqualKeysStyleStartsAtTheLeftmostNoteChosenInTheMenu() throws Exception {
		Rig r = new Rig();
		// The application class is created by reflection and its instrument field is replaced by
		// the rig's, so its menus act on this rig.
		Object application = Class.forName("AnoJApplication").getDeclaredConstructor().newInstance();
		Field gakki = application.getClass().getDeclaredField("m_anogakki");
		gakki.setAccessible(true);
		gakki.set(application, r.gakki);
		// 一番左の音 > D, then 同サイズの白鍵と黒鍵が並ぶ形式
		((JMenu) applicationMenu(application, "makeChangeNumberOfKeyMenu").getItem(0)).getItem(1).doClick();
		applicationMenu(application, "makeKeyboardStyleOptionMenu").getItem(2).doClick();
		// The new style starts at D, so a click at the left edge plays 62.
		r.click(10, 150);
		assertEquals(Arrays.asList(62), r.notesOn());
	}

	@Test
	void pianoBlackKeysLieOnTopAndInversionMirrorsTheKeyboard() {
		Rig r = new Rig();
		PianoStylePlayingMode piano = new PianoStylePlayingMode(r.gakki);
		PianoStylePlayingMode inverted = new PianoStylePlayingMode(r.gakki);
		inverted.setInversion(true);
		for (PianoStylePlayingMode m : new PianoStylePlayingMode[] {piano, inverted}) {
			m.updateKeyArea(r.panel.getSize());
		}
		// Black keys take the upper part of the piano: at x 60 the top plays 61 and the bottom 60.
		// Inversion mirrors both axes, so the same keys appear at the right end, with the black
		// key at the bottom.
		assertEquals(61, noteAt(piano, 60, 50));
		assertEquals(60, noteAt(piano, 60, 200));
		assertEquals(77, noteAt(piano, 740, 250));
		assertEquals(61, noteAt(inverted, 740, 250));
		assertEquals(60, noteAt(inverted, 790, 50));
		// the key under a note, for the effect and the highlight
		assertEquals(36.4, piano.getPointFrom(piano.decideNote(new Point2D.Double(10, 250))).getX(), 0.1);
	}

	@Test
	void whiteKeyModeStepsOverTheSharpsAndStopsAtItsEnds() {
		Rig r = new Rig();
		WhiteKeyKeyboardMode m = new WhiteKeyKeyboardMode(r.gakki);
		m.updateKeyArea(r.panel.getSize());
		// 11 keys of 72.7 px fill the 800 px panel.
		assertEquals(11, m.getNumberOfKey());
		assertEquals(77, noteAt(m, 799, 10));
		// past the last key
		assertNull(m.decideNote(new Point2D.Double(850, 10)));
		// getRightNote skips sharps (64 to 65, 71 to 72) and stays put at the last key, 77;
		// getLeftNote stays put at the first, 60.
		assertEquals(65, m.getRightNote(64));
		assertEquals(72, m.getRightNote(71));
		assertEquals(77, m.getRightNote(77));
		assertEquals(60, m.getLeftNote(60));
		// a sharp is shown on the white key below it
		assertEquals(new java.awt.Rectangle(0, 0, 72, 300), m.getKeyShapeFrom(new anoj.core.note.Note(61, 0)));
		// After the leftmost note moves to 64, the second key (x 100) plays 65.
		m.setLeftmostNote(64);
		assertEquals(65, noteAt(m, 100, 10));
	}

	@Test
	void multiTouchPointersTakeTheFirstFreeChannelSlot() throws Exception {
		Rig r = new Rig();
		// With two slots, pointers take the lowest free index and a third pointer is refused;
		// release matches by id 7, even though the released pointer's position differs.
		MultiTouchMidiChannelManager slots = new MultiTouchMidiChannelManager(r.gakki, 2);
		MultiTouchPointer a = new MultiTouchPointer(7, 0, 0), b = new MultiTouchPointer(8, 0, 0);
		assertEquals(0, slots.assign(a));
		assertEquals(1, slots.assign(b));
		assertThrows(MidiChannelAssignFailedException.class, () -> slots.assign(new MultiTouchPointer(9, 0, 0)));
		assertEquals(0, slots.release(new MultiTouchPointer(7, 1, 1)));
		// A released id no longer has a channel.
		assertThrows(MidiChannelAssignFailedException.class, () -> slots.assignedChannelNumber(7));
		// The freed slot 0 goes to the next pointer, while b keeps slot 1.
		assertEquals(0, slots.assign(new MultiTouchPointer(9, 0, 0)));
		assertEquals(1, slots.assignedChannelNumber(b));
	}
}
