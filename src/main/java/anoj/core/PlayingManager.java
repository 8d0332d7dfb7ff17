/*
 * Holds the playing parameters (program, velocity, octave, pitch, channels, half-tone shift and
 * pitch-bend sensitivity) and pushes the channel-level ones to the MIDI device through a
 * MidiOutPlayer. init must run before any setter that reaches the device, because the player is
 * created there. Channel changes and reset both end in initChannel, which re-sends the current
 * program and pitch-bend sensitivity to every channel in use.
 */
package anoj.core;

import anoj.core.output.player.MIDIDeviceController;
import anoj.core.output.player.MidiOutPlayer;
import anoj.core.output.requester.PitchBendStyle;
import anoj.core.playingmode.ateburi.AteburiMode;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

/**
 * 
 *　再生に関連する情報、数値をまとめて管理するためのクラスです。
 * 現在は以下の属性が保持できます。
 * =============================
 * -プログラムナンバー（音色番号）<br>
 * -ベロシティ<br>
 * -オクターブ<br>
 * -ピッチ<br>
 * -MIDIチャンネル<br>
 * -MIDIチャンネル数<br>
 * -半音上げ下げ<br>
 * =============================
 *
 */
public class PlayingManager {
	
	public PlayingManager ( AnoJContainer anoj) {
		m_anoj = anoj;
	}
	
	public void init() {
		// The player must exist before initChannel runs, because initChannel sends through its
		// device controller.
		initDeviceComponents();
		initChannel();
		initPitchBendStyle();
	}

	private void initDeviceComponents() {
		m_midiOutPlayer = new MidiOutPlayer(m_anoj);
		m_midiOutPlayer.init();
		m_anoj.getEventDispatcher().addEventConsumer(m_midiOutPlayer);
	}
	
	private void initPitchBendStyle() {
		m_pitchBendStyle = new PitchBendStyle.NoPitchBend(m_anoj);
	}
	
	public void destroy() {
		m_midiOutPlayer.destroy();
	}
	
	public int getHalfTone() {
		return m_halfTone;
	}
	

	public void setHalfTone(int halfTone) {
		m_halfTone = halfTone;
	}

	public int getProgramNumber() {
		return m_programNumber;
	}



	public void setProgramNumber(int programNumber) {
		// The stored value is what the controller returns for the last channel in the list, which
		// is not necessarily the number that was requested.
		for (int c : m_channelNumbers)
		m_programNumber = m_midiOutPlayer.getMidiDeviceController().setProgramNumber(c, programNumber);
	}



	public int getVelocity() {
		return m_velocity;
	}



	public void setVelocity(int velocity) {
		// Values outside 0 to 127, the MIDI velocity range, are ignored and the old velocity
		// stays.
		if (velocity >= 0 && velocity < 128) {
			m_velocity = velocity;
		}
	}



	public int getOctave() {
		return m_octave;
	}



	public void setOctave(int octave) {
		// Octaves outside -5 to 4 are ignored rather than clamped.
		if (octave < -5 || octave > 4 ) {
			return;
		}
		m_octave = octave;
	}



	public int getPitch() {
		return m_pitch;
	}



	public void setPitch(int pitch) {
		m_pitch = pitch;
	}



	public int getChannelNumber() {
		// The first channel of the block stands for the whole block.
		return m_channelNumbers[0];
	}



	public void setChannelNumber(int channelNumber) {
		// The channels form a consecutive block from the given base: base 3 with two channels
		// gives channels 3 and 4. The block is then set up again on the device.
		m_channelNumbers = new int[m_numberOfChannel];
		for (int i = 0; i < m_numberOfChannel; i++)
		{
			this.m_channelNumbers[i] = channelNumber + i;
		}
		initChannel();
	}

	public int[] getChannelNumbers() {
		return m_channelNumbers;
	}

	public int getNumberOfChannel() {
		return m_numberOfChannel;
	}



	public void setNumberOfChannel(int numberOfChannel) {
		m_numberOfChannel = numberOfChannel;
		// Rebuilds the block at the new size, starting from its current first channel.
		setChannelNumber(getChannelNumber());
	}

	
	public void initChannel() {
		setProgramNumber(m_programNumber);
		setPitchBendSensitivity(m_pitchBendSensitivity);
	}
	
	public void setPitchBendSensitivity(int sensitivity) {

		// As with the program number, the stored sensitivity is the controller's return value for
		// the last channel.
		for (int c : m_channelNumbers) {
			m_pitchBendSensitivity = m_midiOutPlayer.getMidiDeviceController().setPitchBendSensitivity(c, sensitivity);
		}
	}
	
	public int getPitchBendSensitivity() {
		return m_pitchBendSensitivity;
	}
	
	public void reset() {
		// Notes are silenced on each channel before the device is reopened.
		for (int c : m_channelNumbers)
			m_midiOutPlayer.getMidiDeviceController().noteOff(c);
		try {
			m_midiOutPlayer.getMidiDeviceController().reopen();
		} catch (MidiUnavailableException e) {
			// A failed reopen is shown in a dialog and printed, and reset still goes on to
			// initChannel and to the rewind below.
			JOptionPane.showMessageDialog(m_anoj.getComponent(), 
					new String[]{"サウンドデバイスが使用できません", e.getMessage()}, 
					"エラー", 
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		
		initChannel();
		if (m_anoj.getPlayingMode() instanceof AteburiMode)
			((AteburiMode)m_anoj.getPlayingMode()).backToStart();
	}
	
	public MIDIDeviceController getMidiDeviceController() {
		return m_midiOutPlayer.getMidiDeviceController();
	}
	
	public boolean isControllVelocityByPosition() {
		return m_controllVelocityByPosition;
	}
	
	public void setControllVelocityByPosition(boolean controllVelocityByPosition) {
		m_controllVelocityByPosition = controllVelocityByPosition;
	}

	public PitchBendStyle getPitchBendStyle() {
		return m_pitchBendStyle;
	}

	public void setPitchBendStyle(PitchBendStyle pitchBendStyle) {
		m_pitchBendStyle = pitchBendStyle;
		// The new style sets up its sensitivity as soon as it is installed.
		m_pitchBendStyle.initPitchBendSensitivity();
	}



	/**
	 * Starts as a single channel 0 until setChannelNumber or setNumberOfChannel rebuilds it.
	 */
	private int[] m_channelNumbers = new int[1];
	private int m_numberOfChannel = 1;
	private int m_programNumber = 81 ;
	private int m_velocity = 93;
	
	private int m_octave = 0 ;
	private int m_pitch = 0 ;
	private int m_pitchBendSensitivity = 2;
	private int m_halfTone = 0 ;
	private boolean m_controllVelocityByPosition = false; 
	
	private MidiOutPlayer m_midiOutPlayer;
	
	private PitchBendStyle m_pitchBendStyle;
	
	private AnoJContainer m_anoj;
}
