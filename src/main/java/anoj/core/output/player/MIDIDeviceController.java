/*
 * Keeps a single MIDI output open and routes every send through one Receiver. The output is a
 * silent receiver when the info is null, the built-in tone channel for a SoftSynthInfo, or a
 * system MidiDevice. Each open closes the previous output first. The send methods build standard
 * ShortMessages for notes, controllers, program change and pitch bend, and they need a prior open.
 * getCurrentMidiDeviceInfo and reopen rebuild the same output, which is how a new soft synth
 * buffer size is applied.
 */
package anoj.core.output.player;

import anoj.core.note.MidiNote;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

import system.sound.softsynth.ToneChannel;
import system.sound.softsynth.oscillator.AbstractToneChannel;
import system.sound.softsynth.oscillator.impl.RectWave;
import system.sound.softsynth.oscillator.impl.TryWave;

public class MIDIDeviceController {
	// メンバ変数 =====================================================================
	private MidiDevice m_midiDevice;
	/**
	 * Target of all send methods; null before the first open and after close.
	 */
	private Receiver m_receiver;
	/**
	 * Copied into the static AbstractToneChannel.BUF_SIZE only when a soft synth is opened, so a
	 * change takes effect on the next open or reopen.
	 */
	private int m_softSynthBufferSize = 5120;
	/**
	 * Kept because the soft synth has no MidiDevice, so getCurrentMidiDeviceInfo can still report
	 * it.
	 */
	private SoftSynthInfo m_softSynthInfo = null;
	// メソッド =======================================================================
	// DeviceInfoを指定してMidiDeviceをオープンする
	// @throws MidiUnavailableException 使用可能なRecieverを取得できなかったさい
	public void openDefaultSynthesizer() throws MidiUnavailableException {
		// Uses only the default synthesizer's info; open then resolves that info through
		// MidiSystem.getMidiDevice.
		open(MidiSystem.getSynthesizer().getDeviceInfo());
	}
	public void open(MidiDevice.Info midiDeviceInfo) throws MidiUnavailableException {
		if(m_midiDevice != null) m_midiDevice.close();
		m_midiDevice = null;
		m_softSynthInfo = null;
		// The previous device and receiver are closed before they are replaced, so switching
		// devices does not leave them running.
		if(m_receiver != null) {
			m_receiver.close();
		}
		if(midiDeviceInfo == null) {
			m_midiDevice = null;
			// The discarding receiver lets the send methods run without null checks when no device
			// is chosen.
			m_receiver = new NullReceiver();
		} else if(midiDeviceInfo instanceof SoftSynthInfo) {
			m_softSynthInfo = (SoftSynthInfo) midiDeviceInfo; 
			// BUF_SIZE is static, so it must be set before the ToneChannel is constructed below.
			AbstractToneChannel.BUF_SIZE = m_softSynthBufferSize;
			if(m_softSynthInfo.getTone() == SoftSynthInfo.Tone.TRIANGLE) {
				// TRIANGLE selects the triangle oscillator; every other tone falls through to the
				// rectangle wave.
				m_receiver = new ToneChannel(64, new TryWave(), 0);
			} else {
				m_receiver = new ToneChannel(64, new RectWave(), 0);
			}
			// リセット
			ShortMessage sm = new ShortMessage();
			try {
				// Controller 121 is the MIDI Reset All Controllers message, sent on channel 0 to
				// the new tone channel.
				sm.setMessage(ShortMessage.CONTROL_CHANGE, 0, 121, 0);
			} catch (InvalidMidiDataException e) {
				e.printStackTrace();
			}
			m_receiver.send(sm, -1);
		} else {

			// MidiSystem may return a device that is already open, so it is opened only when
			// needed.
			m_midiDevice = MidiSystem.getMidiDevice(midiDeviceInfo);

			// まだオープンされていなかったら、オープンする
			if(m_midiDevice.isOpen() == false) m_midiDevice.open();
			m_receiver = m_midiDevice.getReceiver();
			
			// RECEIVERが取得できなかったときの処理
			if(m_receiver == null) {
				throw new MidiUnavailableException("MIDIレシーバの取得に失敗しました。");
			}
		}
	}
	public void reopen() throws MidiUnavailableException {
		// Reopens with the current info. For the soft synth this builds a new tone channel with
		// the current buffer size; with no device it reinstalls the discarding receiver.
		open(getCurrentMidiDeviceInfo()); 
	}
	public void send(MidiMessage[] midiMessages) {
		for(MidiMessage m: midiMessages) {
			// Null entries are skipped, but the array itself must not be null.
			if(m != null) m_receiver.send(m, -1);
		}
	}
	// ノートオン
	public void noteOn(MidiNote note) {
		// A note can hold several note numbers, and each one in 0..127 becomes its own NOTE_ON.
		// For example, {60, 64, 67} sends three messages, and {-1, 60} sends only 60.
		for(int i=0;i<note.getNote().getNotes().length; i++) {
			int noteNumber =  note.getNote().getNotes()[i];
			if(0 <= noteNumber && 127 >= noteNumber) {
				ShortMessage sm = new ShortMessage();
				try {
					sm.setMessage(ShortMessage.NOTE_ON, note.getChannel(), noteNumber, note.getVelocity());
				} catch (InvalidMidiDataException e) {
					e.printStackTrace();
				}
				m_receiver.send(sm, -1);
			}
		}
	}
	// ノートオフ
	public void noteOff(MidiNote note) {
		for(int i=0;i<note.getNote().getNotes().length; i++) {
			int noteNumber =  note.getNote().getNotes()[i];
			if(0 <= noteNumber && 127 >= noteNumber) {
				ShortMessage sm = new ShortMessage();
				try {
					// Uses the same per-number range check as noteOn, and passes the note's
					// velocity as the release velocity.
					sm.setMessage(ShortMessage.NOTE_OFF, note.getChannel(), note.getNote().getNotes()[i], note.getVelocity());
				} catch (InvalidMidiDataException e) {
					e.printStackTrace();
				}
				m_receiver.send(sm, -1);
			}
		}
	}
	// オールノートオフ
	public void noteOff(int channelNumber) {
		ShortMessage sm = new ShortMessage();
		try {
			// Controller 123 is MIDI All Notes Off, which silences every note on the channel at
			// once.
			sm.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 123, 0);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		m_receiver.send(sm, -1);
	}
	// MidiDeviceをクローズする
	public void close() {
		// After close, open must be called again before any send.
		if(m_receiver != null) {
			m_receiver.close();
			m_receiver = null;
			
		}
		if(m_midiDevice != null) {
			m_midiDevice.close();
		}
		m_midiDevice = null;
	}
	// 指定チャンネルの楽器を指定。レシーバがnullの時は機能しない
	// 0〜127 数字が不正だった場合は補正される
	public int setProgramNumber(int channelNumber, int programNumber) {
		// The value is clamped, so 200 becomes 127 and -5 becomes 0. The clamped value is returned
		// even when no receiver exists and nothing is sent.
		if(programNumber < 0) programNumber = 0;
		else if(programNumber > 127) programNumber = 127;
		if(m_receiver != null) {
			ShortMessage sm = new ShortMessage();
			try {
				sm.setMessage(ShortMessage.PROGRAM_CHANGE, channelNumber, programNumber, 0);
			} catch (InvalidMidiDataException e) {
				e.printStackTrace();
			}
			m_receiver.send(sm, -1);
		}
		return programNumber;
	}
	
	public MidiDevice.Info getCurrentMidiDeviceInfo() {
		// A system device takes precedence; otherwise the soft synth info or null is returned.
		if(m_midiDevice == null) {
			if(m_softSynthInfo == null) {
				return null;
			} else {
				return m_softSynthInfo;
			}
		} else {
			return m_midiDevice.getDeviceInfo();
		}
	}
	/**
	 * ピッチベンド
	 * @param pitchBend -8192〜8191
	 */
	public void pitchBendChange(int channelNumber, int pitchBend) {
		// The signed range is shifted to 0..16383. pitchBend 0 gives 8192, so data2 is 64 and
		// data1 is 0. 8191 gives 16383, so both data bytes are 127. -8192 gives 0 and 0.
		int value = 8192+pitchBend;
		// 128*data2+data1
		int data2 = value / 128;
		// The low 7 bits go in data1 and the division gives the high 7 bits in data2, following
		// the MIDI pitch bend layout.
		int data1 = value & 0x7f;
		ShortMessage sm = new ShortMessage();
		try {
			sm.setMessage(ShortMessage.PITCH_BEND, channelNumber, data1, data2);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		m_receiver.send(sm, -1);
	
	}
	/**
	 * ピッチベンドの範囲を指定
	 * @param sensitivity 0〜127
	 */
	public int setPitchBendSensitivity(int channelNumber, int sensitivity) {
		// The value is clamped to one data byte. In the RPN 0 convention it is sent as whole
		// semitones, and the cents LSB is always 0.
		if(sensitivity < 0) sensitivity = 0;
		else if(sensitivity > 127) sensitivity = 127;
		try {
			ShortMessage rpn_msb = new ShortMessage();
			// Controllers 101 and 100 set to 0 select RPN 0 (pitch bend
			// sensitivity), then 6 and 38 write its value. The select must be sent before the data
			// entry.
			rpn_msb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 101, 0);
			ShortMessage rpn_lsb = new ShortMessage();
			rpn_lsb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 100, 0);
			ShortMessage data_entry_msb = new ShortMessage();
			data_entry_msb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 6, sensitivity);
			ShortMessage data_entry_lsb = new ShortMessage();
			data_entry_lsb.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 38, 0);
			m_receiver.send(rpn_msb, -1);
			m_receiver.send(rpn_lsb, -1);
			m_receiver.send(data_entry_msb, -1);
			m_receiver.send(data_entry_lsb, -1);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		return sensitivity;
	}
	// モジュレーションを変更
	public void modulationChange(int channelNumber, int modulation) {
		ShortMessage sm = new ShortMessage();
		try {
			// Controller 1 is the modulation wheel MSB; the value is passed through without
			// clamping.
			sm.setMessage(ShortMessage.CONTROL_CHANGE, channelNumber, 1, modulation);
		} catch (InvalidMidiDataException e) {
			e.printStackTrace();
		}
		m_receiver.send(sm, 1);
	}
	// テスト用メイン
	public static void main(String []args) {
		// Prints every installed MIDI device, numbered from 1, for manual testing.
		MidiDevice.Info[] info = MidiSystem.getMidiDeviceInfo();

		for (int i = 0; i < info.length; i++) {
			System.out.println("("+(i+1)+")"+info[i].getName());
			System.out.println("Version: "+info[i].getVersion());
			System.out.println("Vendor: "+info[i].getVendor());
			System.out.println("Description: "+info[i].getDescription());
		}
	}
	/**
	 * Accepts and drops every message, and close has nothing to release.
	 */
	private class NullReceiver implements Receiver {
		public void close() { }
		public void send(MidiMessage message, long timeStamp) { }
		
	}
	public int getSoftSynthBufferSize() {
		return m_softSynthBufferSize;
	}
	/**
	 * Only stored here; open copies it into the tone channel setup.
	 */
	public void setSoftSynthBufferSize(int softSynthBufferSize) {
		m_softSynthBufferSize = softSynthBufferSize;
	}
	public Receiver getReceiver() {
		return m_receiver;
	}
}
