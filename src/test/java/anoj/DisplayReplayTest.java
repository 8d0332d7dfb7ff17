/*
 * Checks display settings, wallpapers and replays by driving a Rig, which wraps the instrument on
 * an 800x300 panel, and reading back the MIDI messages it records and the images it renders. Each
 * test builds its own Rig, so tests share nothing except the temporary directory, where replay
 * files are saved and then opened again by a second Rig or by the same manager. The width helper
 * measures drawn shapes by scanning one pixel row with Rig.count. Replay playback is followed by
 * sleeping and ticking the playing panel on the Swing thread in bounded loops until enough
 * note-offs have arrived.
 */
package anoj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import anoj.core.EffectManager;
import anoj.core.effect.BufferedImageEffectGenerator;
import anoj.core.effect.EffectGenerator;
import anoj.core.event.InputEvent;
import anoj.core.eventsource.MidiInEvent;
import anoj.core.eventsource.OSCMessageEvent;
import anoj.core.eventsource.RepeatlessKeyEvent;
import anoj.core.replay.InputEventContainer;
import anoj.core.replay.ReplayManager;
import anoj.core.replay.ReplayPanel;
import anoj.core.slide.BackgroundImageManager;

import com.illposed.osc.OSCMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.IIOException;
import javax.sound.midi.ShortMessage;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 15 to 17: display settings, wallpapers and replays.
 */
class DisplayReplayTest {
	/**
	 * JUnit supplies a fresh temporary directory for each test; the wallpaper and replay tests
	 * write their files into it.
	 */
	@TempDir
	Path dir;

	/** The leftmost and rightmost x of pixels of colour c in row y between x0 and x1. */
	private static int width(BufferedImage image, int y, int x0, int x1, Color c) {
		// -1 marks that no matching pixel has been seen yet; if none is found both stay -1 and the
		// result is 0, the same as for a single matching pixel.
		int left = -1, right = -1;
		for (int x = x0; x < x1; x++) {
			// A 1x1 rectangle asks Rig.count whether this one pixel has alpha above 100 and lies
			// within 40 of c in each channel.
			if (Rig.count(image, x, y, 1, 1, c) > 0) {
				if (left == -1) left = x;
				right = x;
			}
		}
		// Returns the distance between the outermost matches, not a pixel count: matches at 180
		// and 220 give 40, whatever gaps lie between them.
		return right - left;
	}

	@Test
	void job15_effectColourWidthShapeAndScaleAreDrawnAsSet() throws Exception {
		Rig r = new Rig();
		EffectManager em = r.effectManager;
		// The order of this list matters: index 0 is used for the scaled shapes below and index 1
		// is the one Rig.lineEffect picks.
		EffectGenerator[] shapes = r.gakki.getControllers().getEffectController().getEffectGenerators();
		List<String> names = new ArrayList<String>();
		for (EffectGenerator g : shapes) names.add(g.getName());
		assertEquals(Arrays.asList("丸", "線", "三角", "四角", "クリック毎に変わる(順番)", "クリック毎に変わる(ランダム)", "ネギ", "ネギ振り"), names);

		r.lineEffect();
		// Colour and width are set before each click, so the width-2 click and the width-30 click
		// give one thin and one wide red line.
		em.setEffectColor(Color.RED);
		em.setEffectStrokeWidth(2);
		r.click(150, 150);
		em.setEffectStrokeWidth(30);
		r.click(650, 150);
		BufferedImage lines = r.effects();
		// Each 40x40 window is centred on its click (130 + 20 = 150, 630 + 20 = 650); the wide
		// line must cover more than five times as many red pixels as the thin one.
		int thin = Rig.count(lines, 130, 130, 40, 40, Color.RED), wide = Rig.count(lines, 630, 130, 40, 40, Color.RED);
		assertTrue(thin > 0 && wide > 5 * thin, thin + " " + wide);

		// A second rig keeps the circles apart from the red lines drawn above.
		Rig s = new Rig();
		s.effectManager.setEffectGenerator(shapes[0]);
		s.effectManager.setEffectStrokeWidth(2);
		s.click(200, 150);
		// Scale is changed only after the first click, so only the second circle is stretched,
		// twice as wide and half as tall.
		s.effectManager.setScaleX(2);
		s.effectManager.setScaleY(0.5);
		s.click(600, 150);
		// The first effects() result is discarded; the sleep lets time pass before the frame that
		// is measured.
		s.effects();
		Thread.sleep(150);
		BufferedImage circles = s.effects();
		// Row 150 crosses both circles at their click height; the left half holds the unscaled one
		// and the right half the one with scaleX 2, so their width ratio must be 2 within 0.2.
		int plain = width(circles, 150, 0, 400, EffectManager.DEFAULT_EFFECT_COLOR);
		assertEquals(2.0, (double) width(circles, 150, 400, 800, EffectManager.DEFAULT_EFFECT_COLOR) / plain, 0.2);
	}

	@Test
	void job15_backgroundGridHighlightAndFps() {
		Rig r = new Rig();
		// Both colours are set before initBackground is called and the screen is read.
		r.gakki.setBackGroundColor(Color.BLUE);
		r.gakki.setGridColor(Color.YELLOW);
		r.gakki.initBackground();
		BufferedImage screen = r.screen();
		// A point away from the grid lines shows the background colour.
		assertEquals(Color.BLUE.getRGB(), screen.getRGB(400, 200));
		// the line between the first two white keys
		assertTrue(Rig.count(screen, 72, 200, 2, 1, Color.YELLOW) > 0);

		r.effectManager.setEffectGenerator(r.gakki.getControllers().getEffectController().getEffectGenerators()[0]);
		// With click-area highlighting on, effect colour is expected at (370..375, 180..185), well
		// above the click point at (400, 290).
		r.effectManager.getEffectPlayer().setHilightClickArea(true);
		r.click(400, 290);
		assertTrue(Rig.count(r.effects(), 370, 180, 5, 5, EffectManager.DEFAULT_EFFECT_COLOR) > 0);

		// An update period of 16 ms gives 1000 / 16 = 62.5, reported as 62 frames per second; a
		// replay recorded afterwards carries that same rate.
		r.runner.getPlayingPanelAnimationRunner().setUpdatePeriod(16);
		assertEquals(62, r.gakki.getAnimationManager().getFps());
		r.gakki.getReplayManager().record();
		assertEquals(62, r.gakki.getReplayManager().getReplay().getFps());
	}

	@Test
	void job16_wallpaperRefusesWhatIsNotAnImageAndKeepsPlaying() throws Exception {
		Rig r = new Rig();
		BackgroundImageManager images = r.gakki.getBackgroundImageManager();
		// A plain text file stands in for an image that cannot be read.
		File text = dir.resolve("x.txt").toFile();
		Files.write(text.toPath(), "hi".getBytes());
		IIOException e = assertThrows(IIOException.class, () -> images.setImage(text));
		assertTrue(e.getMessage().contains("x.txt"));
		assertThrows(IOException.class, () -> new BufferedImageEffectGenerator(text));
		// An empty directory and a plain file must both be refused as image directories, and none
		// of these failures may turn slide mode on.
		Files.createDirectory(dir.resolve("empty"));
		assertThrows(IOException.class, () -> images.openImageFilesDirectory(dir.resolve("empty").toFile()));
		assertThrows(IOException.class, () -> images.openImageFilesDirectory(text));
		assertFalse(images.isSlideMode());
		r.type(KeyEvent.VK_ENTER);
		// inside the slide button, which outside slide mode lets the click play
		r.click(10, 10);
		// A single note-on, 60, shows that the click still plays after the failed loads.
		assertEquals(Arrays.asList(60), r.notesOn());
		images.unsetImage();
		// After unsetImage, the screen at (400, 200) is plain black again.
		assertEquals(Color.BLACK.getRGB(), r.screen().getRGB(400, 200));
		r.type(KeyEvent.VK_ENTER);
	}

	/**
	 * Depth-first search of the component tree for the first JLabel whose text starts with "/ ";
	 * returns null if there is none.
	 */
	private static String totalTimeLabel(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && ((JLabel) child).getText().startsWith("/ ")) return ((JLabel) child).getText();
			if (child instanceof Container) {
				String s = totalTimeLabel((Container) child);
				if (s != null) return s;
			}
		}
		return null;
	}

	@Test
	void job17_recordSaveOpenAndPlayBackWhatWasPlayed() throws Exception {
		Rig r = new Rig();
		ReplayManager replays = r.gakki.getReplayManager();
		// A fresh manager holds no replay until record is called.
		assertNull(replays.getReplay());
		replays.record();
		r.click(400, 250);
		// The 100 ms gap between the click and the key makes the total time at least 100 ms.
		Thread.sleep(100);
		r.type(KeyEvent.VK_Z);
		replays.stopRecord();
		File f = dir.resolve("take.ajreplay").toFile();
		replays.save(f);

		// A second rig opens the saved file, so playback is checked on an instrument that recorded
		// nothing.
		Rig p = new Rig();
		ReplayPanel panel = new ReplayPanel(p.gakki);
		// The panel is registered as the listener before open, so its total-time label reflects
		// the opened replay.
		p.gakki.getReplayManager().setReplayManagerListener(panel);
		p.gakki.getReplayManager().open(f);
		long total = p.gakki.getReplayManager().getReplay().getTotalTime();
		assertTrue(total >= 100);
		// A total below one second formats as minutes, seconds and milliseconds, e.g. 123 ms gives
		// "/ 00:00.123"; the %03d pattern matches only while total stays below 1000.
		assertEquals(String.format("/ 00:00.%03d", total), totalTimeLabel(panel));
		p.gakki.getReplayManager().play();
		// Polls up to 100 times, 20 ms apart, ticking the panel on the Swing thread each time,
		// until both recorded notes have been released.
		for (int i = 0; i < 100 && p.sent(ShortMessage.NOTE_OFF).size() < 2; i++) {
			Thread.sleep(20);
			Rig.onSwingThread(p::tick);
		}
		// Playback repeats the recorded order: the click on the A key (69), then Z (60).
		assertEquals(Arrays.asList(69, 60), p.notesOn());
	}

	@Test
	void job17_pausingAReplayBetweenCloseEventsFiresNothingAndPlayGoesOn() throws Exception {
		Rig r = new Rig();
		ReplayManager replays = r.gakki.getReplayManager();
		// Waiting for the first input makes the replay begin at the press, so the release follows
		// it by only about 15 ms.
		replays.setWaitForInputEventOnRecord(true);
		replays.record();
		r.press(400, 250);
		Thread.sleep(15);
		r.release(400, 250);
		replays.stopRecord();
		List<Throwable> errors = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on other threads are collected instead of printed, so the test can
		// require that none occurred; the previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		try {
			replays.play();
			// the release is due before the next tick, so a timer is set for it; it is due when the
			// Swing thread is free again
			Rig.onSwingThread(() -> {
				r.tick();
				// Pausing inside the same Swing task and then holding the thread for 30 ms makes
				// the release come due while playback is paused.
				replays.pausePlay();
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			});
			// Waiting and then flushing lets any work already posted to the Swing thread run
			// before the checks.
			Thread.sleep(50);
			Rig.flush();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(new ArrayList<Throwable>(), errors);
		// While paused, nothing adds to the single note-off sent so far.
		assertEquals(1, r.sent(ShortMessage.NOTE_OFF).size());
		replays.play();
		for (int i = 0; i < 100 && r.sent(ShortMessage.NOTE_OFF).size() < 2; i++) {
			Thread.sleep(20);
			Rig.onSwingThread(r::tick);
		}
		// After resuming, note 69 sounds a second time and a second note-off follows, so playback
		// does not stay stuck at the pause.
		assertEquals(Arrays.asList(69, 69), r.notesOn());
		assertEquals(2, r.sent(ShortMessage.NOTE_OFF).size());
	}

	@Test
	void replayKeepsEveryInputKindAndCanWaitForTheFirstInput() throws Exception {
		Rig r = new Rig();
		ReplayManager replays = r.gakki.getReplayManager();
		replays.setWaitForInputEventOnRecord(true);
		replays.record();
		// This 200 ms of idling is not counted, because recording waits for the first input: the
		// first event's time stays under 100 ms.
		Thread.sleep(200);
		r.type(KeyEvent.VK_X, KeyEvent.SHIFT_DOWN_MASK);
		// MIDI and OSC input are injected straight into their source and into the dispatcher, so
		// no device or socket is needed.
		r.gakki.getEventSourceManager().getMidiInEventSource().send(new ShortMessage(ShortMessage.NOTE_ON, 2, 50, 60), -1);
		r.gakki.getEventDispatcher().fireEvent(new OSCMessageEvent(r.gakki.getEventSourceManager().getOscEventSource(),
				new OSCMessage("/tuio/2Dcur", new Object[] {"alive", 4})));
		r.press(10, 20);
		r.drag(30, 40);
		replays.stopRecord();
		assertTrue(replays.getReplay().getEvents().get(0).getTime() < 100);
		File f = dir.resolve("all.ajreplay").toFile();
		replays.save(f);

		replays.open(f);
		List<InputEventContainer> events = replays.getReplay().getEvents();
		List<String> types = new ArrayList<String>();
		for (InputEventContainer c : events) types.add(c.getEvent().getType());
		// Every kind of input survives the save-and-open round trip in firing order; a typed key
		// contributes both a pressed and a released event.
		assertEquals(Arrays.asList("KeyPressed", "KeyReleased", "MidiMessageReceived", "OSCMessageReceived", "MousePressed", "MouseDragged"), types);
		RepeatlessKeyEvent key = (RepeatlessKeyEvent) events.get(0).getEvent();
		assertEquals(KeyEvent.VK_X, key.getKeyCode());
		assertTrue(key.isShiftDown());
		ShortMessage m = (ShortMessage) ((MidiInEvent) events.get(2).getEvent()).getMessage();
		assertEquals(Arrays.asList(ShortMessage.NOTE_ON, 2, 50, 60), Arrays.asList(m.getCommand(), m.getChannel(), m.getData1(), m.getData2()));
		assertEquals(Arrays.asList("alive", 4), Arrays.asList(((OSCMessageEvent) events.get(3).getEvent()).getMessage().getArguments()));
		InputEvent drag = events.get(5).getEvent();
		// The drag keeps both its current point (x 30) and the press point it started from (y 20).
		assertEquals(30, ((anoj.core.eventsource.ScreenDraggedEvent) drag).getPoint().getX(), 0);
		assertEquals(20, ((anoj.core.eventsource.ScreenDraggedEvent) drag).getStartPoint().getY(), 0);
		assertTrue(events.get(5).getTime() >= events.get(4).getTime());
	}

	@Test
	void openingAFileThatIsNoReplayFailsAndRunsNothingItNames() throws Exception {
		ReplayManager replays = new Rig().gakki.getReplayManager();
		// Both files are XMLDecoder documents: the first has no content, the second calls
		// System.setProperty. Opening either must throw IOException, and the property must stay
		// unset afterwards.
		String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java version=\"17\" class=\"java.beans.XMLDecoder\">";
		Path empty = Files.writeString(dir.resolve("empty.ajreplay"), head + "</java>");
		assertThrows(IOException.class, () -> replays.open(empty.toFile()));
		Path call = Files.writeString(dir.resolve("call.ajreplay"), head + "<object class=\"java.lang.System\" method=\"setProperty\">"
				+ "<string>anoj.test.called</string><string>yes</string></object></java>");
		assertThrows(IOException.class, () -> replays.open(call.toFile()));
		assertNull(System.getProperty("anoj.test.called"));
	}
}
