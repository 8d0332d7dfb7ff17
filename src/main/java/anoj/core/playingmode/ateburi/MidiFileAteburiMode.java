/*
 * Feeds the sequential playing mode from a MIDI file. A reader summarises the file's tracks and
 * their channels, and one track-and-channel pair at a time is converted into note lines. On load,
 * the track with the lowest channel number is chosen. Any later change of track, channel or
 * polyphonic resolution reloads the lines, which also moves the play position back to the start.
 */
package anoj.core.playingmode.ateburi;

import anoj.core.AnoJContainer;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class MidiFileAteburiMode extends AteburiMode
{
	/** MIDIトラックの情報 */
	private MidiTrackInfo[] m_midiTrackInfoes;

	private MidiFileReader m_midiFileReader;

	/** トラックの番号 */
	private int m_trackNumber		= -1;
	/** チャンネルの番号 */
	private int m_channelNumber		= -1;

	public MidiFileAteburiMode( AnoJContainer anoGakki, File notesFile )
	throws IOException, AteburiFileFormatException, InvalidMidiDataException
	{
		// Uses the parent constructor that loads nothing, so only the MIDI data fills the lines.
		super( anoGakki );
		loadMidiFile( notesFile );
	}

	public void loadMidiFile( File notesFile )
	throws InvalidMidiDataException, IOException
	{
		m_midiFileReader	= new MidiFileReader( notesFile );
		m_midiTrackInfoes	= m_midiFileReader.getMidiTrackInfoes();
		selectDefaultTrackAndChannel();
	}

	/**
	 * チャンネル番号が一番小さいところをデフォルトで選ぶ
	 * @throws InvalidMidiDataException 音の入ったチャンネルがない場合
	 */
	private void selectDefaultTrackAndChannel()
	throws InvalidMidiDataException
	{
		MidiTrackInfo track = null;
		int minChannelNumber = Integer.MAX_VALUE;
		// Because the test is strict <, the earliest track wins a tie. Channels {3} on the first
		// track and {1, 5} on the second select the second track with channel 1.
		for ( int i = 0; i < m_midiTrackInfoes.length; i++ )
		{
			int ch = getDefaultChannel( m_midiTrackInfoes[ i ] );
			if ( ch != -1 && ch < minChannelNumber )
			{
				minChannelNumber	= ch;
				track				= m_midiTrackInfoes[ i ];
			}
		}
		if ( track == null )
		{
			// Also thrown when the file has no tracks at all.
			throw new InvalidMidiDataException( "音の入ったチャンネルが見つかりません。" );
		}
		selectTrackAndChannel( track.getTrackNumber(), minChannelNumber );
	}

	/**
	 * 一番小さなチャンネルを返す。チャンネルがなければ -1
	 */
	private int getDefaultChannel( MidiTrackInfo track )
	{
		// A null or empty channel list counts as having no channel.
		if ( track.getChannelInfoes() == null ||
			track.getChannelInfoes().length == 0 ) return -1;
		int channelNumber = track.getChannelInfoes()[ 0 ].getChannelNumber();
		for ( MidiChannelInfo c : track.getChannelInfoes() )
		{
			if ( c.getChannelNumber() < channelNumber )
			{
				channelNumber = c.getChannelNumber();
			}
		}
		return channelNumber;
	}

	public void selectTrackAndChannel( int trackNumber, int channelNumber )
	{
		// The pair is stored before reloading so that selectChannel and later resolution changes
		// can reuse it.
		m_trackNumber	= trackNumber;
		m_channelNumber	= channelNumber;
		setAteburiFileLines( m_midiFileReader.load( m_trackNumber, m_channelNumber ) );
	}

	public void selectTrack( int trackNumber )
	{
		// Uses the track's lowest channel; a track without channels is passed over.
		int channelNumber = getDefaultChannel( m_midiTrackInfoes[ trackNumber ] );
		if ( channelNumber == -1 ) return;
		selectTrackAndChannel( trackNumber, channelNumber );
	}

	public void selectChannel( int channelNumber )
	{
		// Keeps the current track and reloads the lines for the given channel.
		selectTrackAndChannel( m_trackNumber, channelNumber );
	}

	public MidiTrackInfo[] getMidiTrackInfoes()
	{
		return m_midiTrackInfoes;
	}

	public int getTrackNumber()
	{
		return m_trackNumber;
	}

	public int getChannelNumber()
	{
		return m_channelNumber;
	}

	public int getPolyphonicResolution()
	{
		if ( m_midiFileReader != null )
		{
			return m_midiFileReader.getPolyphonicResolution();
		}
		else
		{
			// Integer.MIN_VALUE stands for having no reader to ask.
			return Integer.MIN_VALUE;
		}
	}

	public void setPolyphonicResolution( int tickPerPolyphonic )
	{
		if ( m_midiFileReader != null )
		{
			m_midiFileReader.setPolyphonicResolution( tickPerPolyphonic );
			// The resolution changes how the current pair is converted, so the lines are rebuilt
			// and the cursor returns to the start.
			selectTrackAndChannel( m_trackNumber, m_channelNumber );
		}
	}

}
