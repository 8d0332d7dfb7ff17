package system.sound.softsynth.oscillator;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays one oscillator on an audio line (44.1 kHz, 16-bit signed, stereo). A thread of its own,
 * started by start(), keeps the line fed at the frequency and amplitude the subclass gives.
 */
public abstract class AbstractToneChannel implements Runnable {
	/**
	 * The audio line's buffer in bytes; read when a channel is built.
	 */
	public static int BUF_SIZE = 5120;

	private static final float SAMPLE_RATE = 44100;

	private Oscillator m_oscillator;
	private SourceDataLine m_line;
	private Thread m_thread;
	private volatile boolean m_running = true;
	private double m_phase = 0;

	/**
	 * @throws MidiUnavailableException when no audio line can be opened
	 */
	protected AbstractToneChannel(Oscillator oscillator) throws MidiUnavailableException {
		m_oscillator = oscillator;
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 2, true, false);
		try {
			m_line = AudioSystem.getSourceDataLine(format);
			m_line.open(format, BUF_SIZE);
		} catch (LineUnavailableException e) {
			throw new MidiUnavailableException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new MidiUnavailableException(e.getMessage());
		}
		m_line.start();
	}

	protected void start() {
		m_thread = new Thread(this, "ToneChannel");
		m_thread.setDaemon(true);
		m_thread.start();
	}

	/**
	 * Writes half a buffer at a time, so a change of note is heard within one buffer.
	 */
	public void run() {
		byte[] buf = new byte[Math.max(BUF_SIZE / 8, 1) * 4];
		long startTime = System.currentTimeMillis();
		long writtenFrames = 0;
		while (m_running) {
			double step = getFrequency() / SAMPLE_RATE;
			double amplitude = getAmplitude() * Short.MAX_VALUE;
			for (int i = 0; i < buf.length; i += 4) {
				int value = (int) (amplitude * m_oscillator.getValue(m_phase));
				m_phase = (m_phase + step) % 1;
				buf[i] = buf[i + 2] = (byte) value;
				buf[i + 1] = buf[i + 3] = (byte) (value >> 8);
			}
			m_line.write(buf, 0, buf.length);
			writtenFrames += buf.length / 4;
			// A real line blocks once its buffer is full; one that never blocks is held to at most
			// a second ahead of the clock.
			long ahead = writtenFrames * 1000 / (long) SAMPLE_RATE - (System.currentTimeMillis() - startTime);
			if (ahead > 1000) {
				try {
					Thread.sleep(ahead - 1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * Stops the thread and closes the line.
	 */
	public void close() {
		m_running = false;
		if (m_thread != null) {
			try {
				m_thread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		m_line.stop();
		m_line.close();
	}

	/** Hz */
	protected abstract double getFrequency();

	/** 0 (silent) to 1 */
	protected abstract double getAmplitude();
}
