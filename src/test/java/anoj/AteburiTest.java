/*
 * Tests ateburi playing through a Rig: a text or MIDI file loaded with ateburiMode is stepped
 * through by clicks, keys and MIDI input, with notesOn and last showing what sounded and getGuide
 * the guide lines. Reader tests call AteburiFileReader directly on Shift_JIS text to check parsed
 * notes, comments and error messages.
 */
package anoj;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anoj.core.note.Note;
import anoj.core.playingmode.PianoStylePlayingMode;
import anoj.core.playingmode.ateburi.AteburiFileFormatException;
import anoj.core.playingmode.ateburi.AteburiFileLine;
import anoj.core.playingmode.ateburi.AteburiFileReader;
import anoj.core.playingmode.ateburi.MidiFileAteburiMode;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.ShortMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 8, 9 and 18: ateburi files played by clicks, Space and MIDI input, their guide and settings,
 * and the reset.
 */
class AteburiTest {
	@TempDir
	Path dir;

	private File text(String content) throws Exception {
		File f = dir.resolve("notes.txt").toFile();
		Files.write(f.toPath(), content.getBytes(Charset.forName("Shift_JIS")));
		return f;
	}

	/**
	 * Flattens a line's chords into one list of note numbers, in order.
	 */
	private static List<Integer> notes(AteburiFileLine line) {
		List<Integer> l = new ArrayList<Integer>();
		for (Note n : line.getNotes()) {
			for (int i : n.getNotes()) l.add(i);
		}
		return l;
	}

	@Test
	void job8_clicksSpaceAndMidiNotesPlayTheFilesNotesInOrderWithTheGuide() throws Exception {
		Rig r = new Rig();
		r.gakki.ateburiMode(text("# かえるのうた\ncd ef\n[ceg]\n"));
		Rig.flush();
		// The third guide line puts a caret under the next note: column 0 before any note, column
		// 4, the f of "cd ef", after three.
		assertArrayEquals(new String[] {"# かえるのうた", "cd ef", "^"}, r.gakki.getGuideAnimation().getGuide());

		r.click(700, 10);
		r.type(KeyEvent.VK_SPACE);
		r.gakki.getEventSourceManager().getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 30, 100), -1);
		Rig.flush();
		assertArrayEquals(new String[] {"# かえるのうた", "cd ef", "    ^"}, r.gakki.getGuideAnimation().getGuide());
		// The MIDI key's own pitch is not played: note 30 stepped to e, 64, and its note-off
		// releases 64.
		r.gakki.getEventSourceManager().getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_OFF, 0, 30, 0), -1);
		assertEquals(64, r.last(ShortMessage.NOTE_OFF).getData1());

		// After Backspace, five clicks replay c, d, e, f and the chord from the start; after
		// Escape the next click gives c again.
		r.type(KeyEvent.VK_BACK_SPACE);
		for (int i = 0; i < 5; i++) r.click(700, 10);
		r.type(KeyEvent.VK_ESCAPE);
		r.click(700, 10);
		assertEquals(Arrays.asList(60, 62, 64, 60, 62, 64, 65, 60, 64, 67, 60), r.notesOn());
	}

	@Test
	void job8_aBadFileNamesItsLineAndColumnAndKeepsTheMode() throws Exception {
		Rig r = new Rig();
		AteburiFileFormatException e = assertThrows(AteburiFileFormatException.class,
				() -> r.gakki.ateburiMode(text("# ok\ncd\nc x\n")));
		assertTrue(e.getMessage().contains("行: 3 列: 3"), e.getMessage());
		assertTrue(r.gakki.getPlayingMode() instanceof PianoStylePlayingMode);
	}

	@Test
	void readerTakesOctaveMarksPerLineChordsAndCommentsOverBlankLines() throws Exception {
		// Expected: the blank line is skipped, octave marks inside a chord do not reach the g
		// after it, ">>b" starts from the base octave again, and of two comment lines the later,
		// "#c", goes with " C", read as 61.
		AteburiFileReader reader = new AteburiFileReader(text("# a\n\nc>c<c [c>e]g\n>>b\n#b\n#c\n C"));
		reader.setCharSet("Shift_JIS");
		AteburiFileLine[] lines = reader.load();
		assertEquals(3, lines.length);
		assertEquals("# a", lines[0].getComment());
		assertEquals(Arrays.asList(60, 72, 60, 60, 76, 67), notes(lines[0]));
		assertEquals(5, lines[0].getNotes().length);
		assertEquals(Arrays.asList(95), notes(lines[1]));
		assertNull(lines[1].getComment());
		assertEquals("#c", lines[2].getComment());
		assertEquals(Arrays.asList(61), notes(lines[2]));
	}

	@Test
	void readerErrorsSayWhatAndWhere() throws Exception {
		String[][] cases = {
			{"", "ファイルが空です。"},
			{"# only\n\n", "有効な文字を読み込む前に"},
			{"cd\n[]", "行: 2"},
			{"[ce", "正しく閉じられていません"},
			{"cd\n  h", "文字: h 行: 2 列: 3"},
		};
		for (String[] c : cases) {
			AteburiFileReader reader = new AteburiFileReader(text(c[0]));
			AteburiFileFormatException e = assertThrows(AteburiFileFormatException.class, reader::load);
			assertTrue(e.getMessage().contains(c[1]), c[0] + " -> " + e.getMessage());
		}
	}

	@Test
	void job9_guideOnOffAndMidiFileTrackChannelAndQuantize() throws Exception {
		Rig r = new Rig();
		r.gakki.ateburiMode(Rig.midiFile(dir, 60, 62));
		MidiFileAteburiMode m = (MidiFileAteburiMode) r.gakki.getPlayingMode();
		assertEquals("Melody", m.getMidiTrackInfoes()[1].getName());
		assertEquals(1, m.getTrackNumber());
		assertEquals(0, m.getChannelNumber());
		r.gakki.setGuide(false);
		Rig.flush();
		assertNull(r.gakki.getGuideAnimation().getGuide());
		r.gakki.setGuide(true);
		assertEquals("cd", r.gakki.getGuideAnimation().getGuide()[1]);

		m.selectTrack(2);
		assertEquals(3, m.getChannelNumber());
		r.click(10, 10);
		m.selectChannel(4);
		r.click(10, 10);
		// a track without notes is passed over
		m.selectTrack(0);
		assertEquals(2, m.getTrackNumber());
		assertEquals(4, m.getChannelNumber());
		r.click(10, 10);
		// Track 2 gave 48 on channel 3, then 52 on channel 4 twice, the mode staying on track 2
		// after the empty track 0 was chosen.
		assertEquals(Arrays.asList(48, 52, 52), r.notesOn());
	}

	@Test
	void quantizeJoinsNotesWithinItsStepIntoAChord() throws Exception {
		File f = Rig.midiFile(dir, 60);
		javax.sound.midi.Sequence s = javax.sound.midi.MidiSystem.getSequence(f);
		// Adds note 64 at tick 50 to track 1, then writes the sequence back as a type 1 file.
		s.getTracks()[1].add(new javax.sound.midi.MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 64, 100), 50));
		javax.sound.midi.MidiSystem.write(s, 1, f);
		Rig r = new Rig();
		r.gakki.ateburiMode(f);
		MidiFileAteburiMode m = (MidiFileAteburiMode) r.gakki.getPlayingMode();
		assertEquals(16, m.getPolyphonicResolution());
		assertArrayEquals(new int[] {60, 64}, m.checkNextNote().getNotes());
		// At 32 the added note no longer joins 60, and going back to 16 joins them again, so the
		// grouping follows the current setting.
		m.setPolyphonicResolution(32);
		assertArrayEquals(new int[] {60}, m.checkNextNote().getNotes());
		m.setPolyphonicResolution(16);
		assertArrayEquals(new int[] {60, 64}, m.checkNextNote().getNotes());
	}

	@Test
	void job18_resetTakesAteburiBackToTheStart() throws Exception {
		Rig r = new Rig();
		r.gakki.ateburiMode(text("cde"));
		r.click(10, 10);
		r.click(10, 10);
		// reset puts the file back at its start, so the third click plays c again.
		r.gakki.reset();
		r.click(10, 10);
		assertEquals(Arrays.asList(60, 62, 60), r.notesOn());
		Rig.flush();
		// null leaves ateburi for piano style and clears the guide.
		r.gakki.ateburiMode(null);
		assertTrue(r.gakki.getPlayingMode() instanceof PianoStylePlayingMode);
		Rig.flush();
		assertNull(r.gakki.getGuideAnimation().getGuide());
	}
}
