/*
 * Checks the sound side: program and channel selection, MIDI file playback through the sequencer,
 * MIDI and OSC input, synthesizer resets and the developer main methods. Each test builds a Rig
 * and reads back the messages it records. Playback and network input arrive on other threads, so
 * waitFor and similar loops poll up to 100 times instead of asserting at once. MIDI files come
 * from Rig.midiFile in the temporary directory, and tests that open a synthesizer, file source,
 * input device or OSC port close, destroy or disable it at the end.
 */
package anoj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anoj.core.EffectManager;
import anoj.core.eventsource.EventSourceManager;
import anoj.core.eventsource.MidiFileEventSource;
import anoj.core.eventsource.MidiInEventSource;
import anoj.core.eventsource.OSCMessageEvent;
import anoj.core.gui.ProgramNumberMenu;
import anoj.core.output.player.MIDIDeviceController;
import anoj.core.playingmode.ateburi.MidiFileReader;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortOut;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.ShortMessage;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 10 and 12 to 14 and 19: program and channel, MIDI file playback, MIDI and OSC input, and the
 * developer mains.
 */
class SoundAndInputTest {
	private static final Color EFFECT = EffectManager.DEFAULT_EFFECT_COLOR;

	@TempDir
	Path dir;

	/**
	 * Gives up after about 5 s even if fewer note-ons arrived, leaving the shortfall for the next
	 * assertion to report; only note-ons with velocity above 0 count.
	 */
	private static void waitFor(Rig r, int noteOns) throws InterruptedException {
		for (int i = 0; i < 100 && r.notesOn().size() < noteOns; i++) {
			Thread.sleep(50);
		}
	}

	/**
	 * Counts effect-coloured pixels over the whole panel after one effect update.
	 */
	private static int effectPixels(Rig r) {
		return Rig.count(r.effects(), 0, 0, Rig.WIDTH, Rig.HEIGHT, EFFECT);
	}

	@Test
	void job10_programMenuListsTheGmFamiliesAndTheChannelMovesTheNotes() {
		Rig r = new Rig();
		ProgramNumberMenu menu = new ProgramNumberMenu(r.gakki);
		// The menu groups the 128 programs into 16 families of 8: family 10, "Synth Lead", starts
		// at 80, and item 7 of family 15 is 127.
		assertEquals(16, menu.getMenuComponentCount());
		JMenu lead = (JMenu) menu.getMenuComponent(10);
		assertEquals("Synth Lead", lead.getText());
		assertEquals("80: Lead 1 (square)", lead.getItem(0).getText());
		assertEquals("127: Gunshot", ((JMenu) menu.getMenuComponent(15)).getItem(7).getText());
		// Opening a family marks one of its items as selected, here item 1.
		lead.setSelected(true);
		assertTrue(lead.getItem(1).isSelected());
		lead.getItem(0).doClick();
		assertEquals(80, r.gakki.getPlayingManager().getProgramNumber());

		// Channel 10 in one-based numbering is 9 in the message; both the note-on and the note-off
		// of a click use it.
		r.gakki.getPlayingManager().setChannelNumber(10 - 1);
		r.click(400, 250);
		assertEquals(9, r.last(ShortMessage.NOTE_ON).getChannel());
		assertEquals(9, r.last(ShortMessage.NOTE_OFF).getChannel());
	}

	@Test
	void job12_midiFilePlaysThroughTheSequencerWithEffectsForNoteOnsOnly() throws Exception {
		Rig r = new Rig();
		r.lineEffect();
		MidiFileEventSource source = r.gakki.getEventSourceManager().getMidiFileEventSource();
		// A note-off and a note-on of velocity 0 draw nothing; only a sounding note-on draws an
		// effect.
		source.send(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60, 0), -1);
		source.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 0), -1);
		assertEquals(0, effectPixels(r));
		source.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 100), -1);
		assertTrue(effectPixels(r) > 0);
		// Clearing the log drops that direct note-on, so only the file's notes are counted.
		r.sent.clear();

		source.setLoop(false);
		source.setMidiFile(Rig.midiFile(dir, 64, 65));
		waitFor(r, 4);
		source.stop();
		List<Integer> played = r.notesOn();
		played.sort(null);
		// The file plays 64 and 65 on channel 0 and 48 and 52 on channels 3 and 4; the order
		// across tracks is not fixed, so the list is sorted first.
		assertEquals(Arrays.asList(48, 52, 64, 65), played);
		source.close();
	}

	/**
	 * Counts live threads named AudioPusher; the test takes this as the number of open audio
	 * outputs.
	 */
	private static int audioLines() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("AudioPusher")) n++;
		}
		return n;
	}

	@Test
	void job11_resetsLeaveOneSynthesizerOpen() throws Exception {
		Rig r = new Rig();
		int before = audioLines();
		r.gakki.getPlayingManager().getMidiDeviceController().openDefaultSynthesizer();
		// Three Escape resets must leave exactly one more such thread than before opening, not one
		// per reset.
		for (int i = 0; i < 3; i++) r.type(KeyEvent.VK_ESCAPE);
		assertEquals(before + 1, audioLines());
		r.gakki.getPlayingManager().getMidiDeviceController().close();
	}

	@Test
	void job12_aPlayingFileGoesOnThroughAResetAndStops() throws Exception {
		Rig r = new Rig();
		r.gakki.getPlayingManager().getMidiDeviceController().openDefaultSynthesizer();
		MidiFileEventSource source = r.gakki.getEventSourceManager().getMidiFileEventSource();
		source.setMidiFile(Rig.midiFile(dir, 60, 62, 64, 65, 67, 69, 71, 72));
		// The reset comes after two note-ons; reaching at least six shows the file kept playing
		// through it, and stop must then return within 5 s.
		waitFor(r, 2);
		r.type(KeyEvent.VK_ESCAPE);
		waitFor(r, 6);
		assertTrue(r.notesOn().size() >= 6, r.notesOn().toString());
		assertTimeoutPreemptively(Duration.ofSeconds(5), source::stop);
		source.close();
		r.gakki.getPlayingManager().getMidiDeviceController().close();
	}

	@Test
	void job13_midiInputSoundsDrawsAndHonoursTheEffectChannelFilter() throws Exception {
		Rig r = new Rig();
		r.lineEffect();
		MidiInEventSource in = r.gakki.getEventSourceManager().getMidiInEventSource();
		// MIDI input keeps its velocity of 70 and draws at the A key's position at mid-height.
		in.send(new ShortMessage(ShortMessage.NOTE_ON, 2, 69, 70), -1);
		assertEquals(70, r.last(ShortMessage.NOTE_ON).getData2());
		assertTrue(Rig.count(r.effects(), 398, 148, 5, 5, EFFECT) > 0);
		in.send(new ShortMessage(ShortMessage.NOTE_OFF, 2, 69, 0), -1);
		// on the playing channel, where the note-on went
		assertEquals(Arrays.asList(0, 69), Arrays.asList(r.last(ShortMessage.NOTE_OFF).getChannel(), r.last(ShortMessage.NOTE_OFF).getData1()));

		// With the effect filter set to channel 5, only input on channel 5 draws, yet both notes
		// still sound.
		r.effectManager.getEffectPlayer().setTargetChannelNumber(5);
		// Waiting over a second before counting, so that the earlier line is gone when pixels are
		// counted.
		Thread.sleep(1100);
		in.send(new ShortMessage(ShortMessage.NOTE_ON, 2, 62, 70), -1);
		assertEquals(0, effectPixels(r));
		in.send(new ShortMessage(ShortMessage.NOTE_ON, 5, 64, 70), -1);
		assertTrue(effectPixels(r) > 0);
		assertEquals(Arrays.asList(69, 62, 64), r.notesOn());
	}

	@Test
	void job13_aMidiInputDeviceFeedsTheInstrumentUntilClosed() throws Exception {
		// The anoj.stub.midiin property names a generated file; it is set before the rig is built
		// and cleared at the end.
		System.setProperty("anoj.stub.midiin", Rig.midiFile(dir, 60, 62, 64, 65, 67, 69).getPath());
		Rig r = new Rig();
		MidiDevice.Info keyboard = null;
		// Picks a device that has transmitters and no receivers, an input device; if several
		// exist, the last one listed wins.
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			if (MidiSystem.getMidiDevice(info).getMaxTransmitters() != 0
					&& MidiSystem.getMidiDevice(info).getMaxReceivers() == 0) keyboard = info;
		}
		MidiInEventSource in = r.gakki.getEventSourceManager().getMidiInEventSource();
		in.setMidiInDevice(keyboard);
		waitFor(r, 2);
		// After destroy, no note-on arrives during 1.2 s more, and the first two notes are the
		// openings of both tracks, 60 and 48.
		r.gakki.getEventSourceManager().destroy();
		int played = r.notesOn().size();
		Thread.sleep(1200);
		assertEquals(played, r.notesOn().size());
		assertEquals(Arrays.asList(60, 48), r.notesOn().subList(0, 2));
		in.setMidiInDevice(null);
		// Setting the input device to null closes the device.
		assertFalse(MidiSystem.getMidiDevice(keyboard).isOpen());
		System.clearProperty("anoj.stub.midiin");
	}

	private static void send(OSCPortOut out, Object... args) throws Exception {
		out.send(new OSCMessage("/tuio/2Dcur", args));
	}

	@Test
	void job14_tuioTouchesPlayOneNoteEachOnTheirOwnChannel() throws Exception {
		Rig r = new Rig();
		EventSourceManager sources = r.gakki.getEventSourceManager();
		// Binding port 0 obtains a free UDP port, which is then released for the OSC source to
		// bind.
		DatagramSocket free = new DatagramSocket(0);
		int port = free.getLocalPort();
		free.close();
		sources.getOscEventSource().setPortNumber(port);
		sources.setOscEventSourceEnabled(true);
		assertTrue(sources.isOscEventSourceEnabled());
		OSCPortOut out = new OSCPortOut(InetAddress.getLoopbackAddress(), port);

		// x and y of TUIO are turned: the panel's x is y * 800 and its y is (1 - x) * 300
		send(out, "set", 1, 0.5f, 0.3f);
		send(out, "alive", 1);
		send(out, "set", 2, 0.3f, 0.7f);
		send(out, "alive", 1, 2);
		waitFor(r, 2);
		// A white pointer marker is drawn around touch 1 at (240, 150).
		assertTrue(Rig.count(r.screen(), 238, 148, 5, 5, Color.WHITE) > 0);
		// Moving touch 1 from x 0.5 to 0.4 shifts its panel y from 150 to 180, a 30 px vertical
		// move that sends modulation 47 on channel 0; the empty alive message then ends both
		// touches.
		send(out, "set", 1, 0.4f, 0.3f);
		send(out, "alive", 1, 2);
		send(out, "alive");
		for (int i = 0; i < 100 && r.sent(ShortMessage.NOTE_OFF).size() < 2; i++) Thread.sleep(50);
		out.close();
		sources.setOscEventSourceEnabled(false);

		List<ShortMessage> on = r.sent(ShortMessage.NOTE_ON);
		assertEquals(Arrays.asList(65, 72), r.notesOn());
		// Each touch plays on its own channel slot: the first on 0, the second on 1.
		assertEquals(0, on.get(0).getChannel());
		assertEquals(1, on.get(1).getChannel());
		ShortMessage modulation = r.sent(ShortMessage.CONTROL_CHANGE).get(0);
		assertEquals(Arrays.asList(0, 1, 47), Arrays.asList(modulation.getChannel(), modulation.getData1(), modulation.getData2()));
		assertEquals(0, r.last(ShortMessage.CONTROL_CHANGE).getData2());
		assertEquals(2, r.sent(ShortMessage.NOTE_OFF).size());
		// Once both touches end, modulation returns to 0, both notes are turned off and no white
		// marker remains on screen.
		assertTrue(Rig.count(r.screen(), 0, 0, Rig.WIDTH, Rig.HEIGHT, Color.WHITE) == 0);
	}

	@Test
	void touchesBeyondTheFiveChannelSlotsPlayNothingAndLeaveNoNoteOn() throws Exception {
		Rig r = new Rig();
		EventSourceManager sources = r.gakki.getEventSourceManager();
		DatagramSocket free = new DatagramSocket(0);
		sources.getOscEventSource().setPortNumber(free.getLocalPort());
		free.close();
		sources.setOscEventSourceEnabled(true);
		// Six set messages for ids 1 to 6 go straight to the dispatcher, then an empty alive ends
		// them all; only five get a slot and a note, and each of those five is turned off.
		for (int id = 1; id <= 7; id++) {
			Object[] args = id < 7 ? new Object[] {"set", id, 0.5f, 0.3f} : new Object[] {"alive"};
			r.gakki.getEventDispatcher().fireEvent(new OSCMessageEvent(sources.getOscEventSource(), new OSCMessage("/tuio/2Dcur", args)));
		}
		sources.setOscEventSourceEnabled(false);
		assertEquals(5, r.sent(ShortMessage.NOTE_ON).size());
		assertEquals(5, r.sent(ShortMessage.NOTE_OFF).size());
	}

	@Test
	void job19_developerMainsListDevicesAndATracksChannels() throws Exception {
		// System.out and System.err are swapped for buffers and restored in finally, even if a
		// main throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream devices = new ByteArrayOutputStream(), tracks = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(devices, true, "UTF-8"));
			MIDIDeviceController.main(new String[0]);
			System.setErr(new PrintStream(tracks, true, "UTF-8"));
			MidiFileReader.main(new String[] {Rig.midiFile(dir, 60, 62).getPath()});
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// The JDK's Real Time Sequencer must appear in the device listing.
		assertTrue(devices.toString("UTF-8").contains("Real Time Sequencer"));
		String t = tracks.toString("UTF-8");
		// The reader's report on the generated file must mention three tracks, track 1 as Melody,
		// and the text "[3] 1".
		assertTrue(t.contains("track: 3") && t.contains("1: Melody (2)") && t.contains("[3] 1"), t);
	}
}
