/*
 * Summarises each track of a MIDI sequence: its name from the track-name meta event and how many
 * note-ons each channel received. create wraps the tracks in order, and each constructor scans its
 * track once through readTrack. toString and getNumberOfNoteOn report the totals, which
 * MidiFileReader's main prints for choosing a track and channel.
 */
package anoj.core.playingmode.ateburi;

import java.util.LinkedList;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiTrackInfo
{
  private String m_name ;

  public static MidiTrackInfo[] create(Track[] tracks)
  {
    MidiTrackInfo[] infoes = new MidiTrackInfo[tracks.length] ;
    for(int i = 0 ; i < infoes.length ; i++)
    {
      // The array index equals the track number stored in each info.
      infoes[i] = new MidiTrackInfo(tracks[i], i) ;
    }

    return infoes ;
  }

  public MidiTrackInfo(Track track, int trackNumber)
  {
    m_name = "" ;

    readTrack(track) ;
    
    m_trackNumber = trackNumber ;
  }

  private void readTrack(Track track)
  {
    // All 16 MIDI channels start with a counter; only those with at least one note-on are kept, in
    // channel order, so a track without notes ends with an empty array.
    MidiChannelInfo[] chInfoes = new MidiChannelInfo[16] ;
    for(int i = 0; i < chInfoes.length; i++)
    {
      chInfoes[i] = new MidiChannelInfo(i) ;
    }

    for(int i = 0 ; i < track.size() ; i++)
    {
      MidiMessage m = track.get(i).getMessage() ;
      
      if(m.getStatus() == MetaMessage.META)
      {
        // トラック名のメタイベント
        if(m.getMessage()[1] == 0x03)
        {
          // Skips the status, type and a one-byte length to take the rest as the name, decoded
          // with the platform charset; a later track-name event replaces an earlier one.
          m_name = new String(m.getMessage(), 3, m.getMessage().length - 3) ;
        }
      }
      else
      {
        // Note-ons with velocity 0 are not counted, matching what MidiFileReader treats as a note.
        if(maskChannelNumber(m.getStatus()) == ShortMessage.NOTE_ON && m.getMessage()[2] > 0) 
        {
          MidiChannelInfo c =
            chInfoes[getChannelNumber(m.getStatus())] ;

          c.setNumberOfNoteOn(c.getNumberOfNoteOn() + 1) ;
        }
      }
    }

    List<MidiChannelInfo> chList = new LinkedList<MidiChannelInfo>() ;
    for(MidiChannelInfo chInfo : chInfoes)
    {
      if(chInfo.getNumberOfNoteOn() > 0)
      {
        chList.add(chInfo) ;
      }
    }

    m_channelInfoes =
      chList.toArray(new MidiChannelInfo[chList.size()]) ;
  }

  private static int maskChannelNumber(int status)
  {
    return (status & 0x000000F0) ;
  }

  private static int getChannelNumber(int status)
  {
    return (status & 0x0000000F) ;
  }
  @Override
  public String toString()
  {
    // Yields text such as "3: Piano (120)", the count being the sum over kept channels.
    return m_trackNumber + ": " + m_name +  " (" + getNumberOfNoteOn() + ")" ;
  }


  public int getNumberOfNoteOn()
  {
    int n = 0 ;

    for(MidiChannelInfo c : m_channelInfoes)
    {
      n += c.getNumberOfNoteOn() ;
    }

    return n ;
  }


  private MidiChannelInfo[] m_channelInfoes ;

  public MidiChannelInfo[] getChannelInfoes()
  {
    return m_channelInfoes;
  }

  private int m_trackNumber ;

  public int getTrackNumber()
  {
    return m_trackNumber;
  }

  public String getName()
  {
    return m_name;
  }
}
