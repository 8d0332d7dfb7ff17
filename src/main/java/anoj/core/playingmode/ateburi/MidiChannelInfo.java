/*
 * Pairs a MIDI channel number with a count of note-on events for it. Both are plain values that
 * start at the given channel and 0 and can be set freely.
 */
package anoj.core.playingmode.ateburi;

public class MidiChannelInfo
{
	private int m_channelNumber		= 0;

	private int m_numberOfNoteOn	= 0;

	public MidiChannelInfo( int channelNumber )
	{
		m_channelNumber	= channelNumber;
	}

	public int getChannelNumber()
	{
		return m_channelNumber;
	}

	public void setChannelNumber( int channelNumber )
	{
		m_channelNumber = channelNumber;
	}

	public int getNumberOfNoteOn()
	{
		return m_numberOfNoteOn;
	}

	public void setNumberOfNoteOn( int numberOfNoteOn )
	{
		m_numberOfNoteOn = numberOfNoteOn;
	}
}
