package anoj;

import anoj.core.AnoGakki;
import anoj.core.AnoGakkiAnimationRunner;
import anoj.core.EffectManager;
import anoj.core.event.Event;
import anoj.core.event.EventConsumer;
import anoj.core.event.EventDispatcher;
import anoj.core.output.OutputRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * An AnoGakki on an 800x300 panel, joined as AnoJApplication.run joins it. Records the MIDI
 * messages of every OutputRequested event and drives the panel's own listeners.
 */
public class Rig {
	static final int WIDTH = 800, HEIGHT = 300;

	public final AnoGakkiAnimationRunner runner = new AnoGakkiAnimationRunner();
	public final EffectManager effectManager = new EffectManager(runner.getEffectAnimationRunner(),
			runner.getEffectAnimationRunner().getComponent());
	public final JPanel panel = runner.getPlayingPanelAnimationRunner().getJPanel();
	public final AnoGakki gakki;
	public final List<ShortMessage> sent = new ArrayList<ShortMessage>();

	public Rig() {
		panel.setSize(WIDTH, HEIGHT);
		effectManager.getComponent().setSize(WIDTH, HEIGHT);
		gakki = new AnoGakki(effectManager, runner.getPlayingPanelAnimationRunner(), panel);
		gakki.init();
		runner.setRootComponent(new JPanel());
		tick();
		gakki.getEventDispatcher().addEventConsumer(new EventConsumer() {
			public void eventFired(Event e, EventDispatcher d) {
				synchronized (sent) {
					for (MidiMessage m : ((OutputRequest) e).getMidiOut().getMessages()) {
						if (m != null) sent.add((ShortMessage) m);
					}
				}
			}

			public String[] getConsumingEventType() {
				return new String[] {"OutputRequested"};
			}
		});
	}

	/** One tick of the playing panel's timer. */
	public void tick() {
		runner.getPlayingPanelAnimationRunner().update();
	}

	/** Runs r on the Swing thread, where AWT delivers input, and waits for it. */
	static void onSwingThread(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void mouse(int id, int x, int y, int modifiers) {
		final MouseEvent e = new MouseEvent(panel, id, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1);
		onSwingThread(() -> {
			for (MouseListener l : panel.getMouseListeners()) {
				if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(e);
				if (id == MouseEvent.MOUSE_RELEASED) l.mouseReleased(e);
			}
			for (MouseMotionListener l : panel.getMouseMotionListeners()) {
				if (id == MouseEvent.MOUSE_DRAGGED) l.mouseDragged(e);
			}
		});
	}

	public void press(int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
	}

	public void drag(int x, int y) {
		mouse(MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK);
	}

	public void release(int x, int y) {
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 0);
	}

	public void click(int x, int y) {
		press(x, y);
		release(x, y);
	}

	public void key(int id, int keyCode, int modifiers) {
		final KeyEvent e = new KeyEvent(panel, id, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
		onSwingThread(() -> {
			for (KeyListener l : panel.getKeyListeners()) {
				if (id == KeyEvent.KEY_PRESSED) l.keyPressed(e);
				if (id == KeyEvent.KEY_RELEASED) l.keyReleased(e);
			}
		});
	}

	public void type(int keyCode, int modifiers) {
		key(KeyEvent.KEY_PRESSED, keyCode, modifiers);
		key(KeyEvent.KEY_RELEASED, keyCode, modifiers);
	}

	public void type(int keyCode) {
		type(keyCode, 0);
	}

	/** The sent messages with this command, e.g. ShortMessage.NOTE_ON. */
	public List<ShortMessage> sent(int command) {
		List<ShortMessage> l = new ArrayList<ShortMessage>();
		synchronized (sent) {
			for (ShortMessage m : sent) {
				if (m.getCommand() == command) l.add(m);
			}
		}
		return l;
	}

	/** Note numbers of the sent note-ons, in order. */
	public List<Integer> notesOn() {
		List<Integer> l = new ArrayList<Integer>();
		for (ShortMessage m : sent(ShortMessage.NOTE_ON)) {
			if (m.getData2() > 0) l.add(m.getData1());
		}
		return l;
	}

	public ShortMessage last(int command) {
		List<ShortMessage> l = sent(command);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** Updates the effect layer once and draws it as the window would. */
	public BufferedImage effects() {
		runner.getEffectAnimationRunner().update();
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		runner.getEffectAnimationRunner().display(g);
		g.dispose();
		return image;
	}

	/** Updates the playing panel once and draws it. */
	public BufferedImage screen() {
		tick();
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		runner.getPlayingPanelAnimationRunner().display(g);
		g.dispose();
		return image;
	}

	/** Pixels in the rectangle whose colour is close to c. */
	public static int count(BufferedImage image, int x0, int y0, int w, int h, Color c) {
		int n = 0;
		for (int x = x0; x < x0 + w; x++) {
			for (int y = y0; y < y0 + h; y++) {
				Color p = new Color(image.getRGB(x, y), true);
				if (p.getAlpha() > 100 && Math.abs(p.getRed() - c.getRed()) < 40
						&& Math.abs(p.getGreen() - c.getGreen()) < 40 && Math.abs(p.getBlue() - c.getBlue()) < 40) n++;
			}
		}
		return n;
	}

	/** Lets the Swing thread run what was posted to it, such as fireEventLater. */
	public static void flush() {
		onSwingThread(() -> { });
	}

	/**
	 * A type-1 MIDI file at 480 ticks a beat: track 0 holds only the tempo and its name, track 1
	 * "Melody" the given notes on channel 0 a beat apart, ended by note-ons of velocity 0, track 2 note 48 on channel 3 and note 52
	 * on channel 4.
	 */
	public static File midiFile(Path dir, int... melody) throws Exception {
		Sequence s = new Sequence(Sequence.PPQ, 480);
		Track conductor = s.createTrack();
		conductor.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x07, (byte) 0xA1, 0x20}, 3), 0));
		conductor.add(new MidiEvent(new MetaMessage(0x03, "Conductor".getBytes(), 9), 0));
		Track t1 = s.createTrack();
		t1.add(new MidiEvent(new MetaMessage(0x03, "Melody".getBytes(), 6), 0));
		for (int i = 0; i < melody.length; i++) {
			t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, melody[i], 100), i * 480));
			t1.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, melody[i], 0), i * 480 + 400));
		}
		Track t2 = s.createTrack();
		t2.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 3, 48, 90), 0));
		t2.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 3, 48, 0), 400));
		t2.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 4, 52, 90), 480));
		t2.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 4, 52, 0), 880));
		File f = dir.resolve("song.mid").toFile();
		MidiSystem.write(s, 1, f);
		return f;
	}

	/** Uses the line effect, which crosses the point it is drawn at from the first frame. */
	public void lineEffect() {
		effectManager.setEffectGenerator(gakki.getControllers().getEffectController().getEffectGenerators()[1]);
	}
}
