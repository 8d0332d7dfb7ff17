/*
 * Reads a PPQ MIDI file with the Java Sound API and turns the note-on events of one chosen track
 * and channel into lines of chords. load walks the track with one shared event index: loadMeasure
 * collects chords until m_numberOfMeasurePerLine measure breaks have followed notes, and loadNote
 * groups note-ons falling in the same quantization window into one Note. A measure is four quarter
 * notes of the file's resolution. The constructor also builds MidiTrackInfo summaries so a caller
 * can pick a track and channel before calling load.
 */
package anoj.core.playingmode.ateburi;

import anoj.core.note.Note;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

public class MidiFileReader
{
  private Sequence m_sequence ;

  private MidiTrackInfo[] m_midiTrackInfoes ;

  /**
   * Number of measures packed into one returned line.
   */
  private int m_numberOfMeasurePerLine = 4 ;

  /** 1小節あたりのtick数 */
  private long m_tickPerMeasure = 0 ;

  /** 1ポリフォニックあたりの分解能 */
  private int m_polyphonicResolution = 16 ;

  /** 1ポリフォニックあたりのtick数 */
  private int m_tickPerPolyphonic = 0 ;

  /** 読み込み中のトラック */
  private Track m_track = null ;

  /** 読み込み中のチャンネル */
  private int m_channelNumber = 0 ;

  /** 読み込み中のMIDIイベントインデックス */
  private int m_midiEventIndex = 0 ;

  public MidiFileReader(File file) throws InvalidMidiDataException, IOException
  {
    m_sequence = MidiSystem.getSequence(file) ;
    if(m_sequence.getDivisionType() != Sequence.PPQ)
    {
      throw new InvalidMidiDataException("PPQ形式のMIDIファイルでないと読み込めません。") ;
    }
    m_midiTrackInfoes = MidiTrackInfo.create(m_sequence.getTracks()) ;
  }

  /**
   * trackNumber indexes getTracks() directly, and channelNumber is compared with the low four bits
   * of the status byte (0–15). Tick sizes are recomputed on each call, e.g. resolution 480 gives
   * 1920 ticks per measure. Each loadMeasure call consumes at least the event it starts at, so the
   * loop ends; an empty track returns an empty array.
   */
  public AteburiFileLine[] load(int trackNumber, int channelNumber)
  {
    m_track = m_sequence.getTracks()[trackNumber] ;
    m_channelNumber = channelNumber ;
    m_tickPerMeasure = m_sequence.getResolution() * 4 ;
    // Called with the current value so that m_tickPerPolyphonic matches the resolution of the file
    // being read.
    setPolyphonicResolution(m_polyphonicResolution) ;

    List<AteburiFileLine> list = new LinkedList<AteburiFileLine>() ;

    m_midiEventIndex = 0 ;
    while(m_midiEventIndex < m_track.size())
    {
      list.add(loadMeasure()) ;
    }
    
    return list.toArray(new AteburiFileLine[list.size()]) ;
  }
  
  private AteburiFileLine loadMeasure()
  {
    LinkedList<Note> notesList = new LinkedList<Note>() ; // 1 行分のすべての音
    StringBuilder commentBuilder = new StringBuilder() ;

    long tick = m_track.get(m_midiEventIndex).getTick() ;

    // 読み込み中の小節の始まりと終わりのtick
    long measureBeginningTick = (tick / m_tickPerMeasure) * m_tickPerMeasure ;
    long measureEndTick = measureBeginningTick + m_tickPerMeasure ;
    int loadedMeasure = 0 ;
    while(m_midiEventIndex < m_track.size())
    {
      MidiEvent e = m_track.get(m_midiEventIndex) ;

      tick = e.getTick() ;
      if(tick >= measureEndTick)
      {
        // すでに読み込みが行われている場合だけ、小節を加算。
        // 読み込みが行われてない＝最初の小節は読み込むが、小節ブレークはつけない。
        if(notesList.size() != 0)
        {
          loadedMeasure += 1 ;
          // The break is recorded on the last note collected before the boundary, not as an entry
          // of its own.
          notesList.getLast().setSpaceFollows(true) ;

          if(loadedMeasure >= m_numberOfMeasurePerLine)
          {
            // Breaking leaves m_midiEventIndex on the event past the boundary, so the next
            // loadMeasure starts from it.
            break ;
          }
        }

        measureEndTick += m_tickPerMeasure ;
      }
      
      if(isNoteOn(e.getMessage(), m_channelNumber))
      {
        // loadNote moves m_midiEventIndex past every note-on it groups and past any other events
        // between them.
        notesList.add(loadNote(commentBuilder)) ;
      }
      else
      {
        // ノートオン以外のイベントを読み飛ばし
        m_midiEventIndex += 1 ;
      }
    }

    return new AteburiFileLine(commentBuilder.toString(),
        notesList.toArray(new Note[notesList.size()])) ;
  }
  
  private Note loadNote(StringBuilder commentBuilder)
  {
    long tick = m_track.get(m_midiEventIndex).getTick() ;

    // Windows are m_tickPerPolyphonic wide and centred on grid lines, so a note-on snaps to its
    // nearest grid line: with 120 ticks per window, tick 70 falls in 60 to 180 and tick 50 in -60
    // to 60.
    long polyphonicBeginningTick = ((tick + (m_tickPerPolyphonic / 2)) / m_tickPerPolyphonic) * m_tickPerPolyphonic - (m_tickPerPolyphonic / 2) ;
    long polyphonicEndTick = polyphonicBeginningTick + m_tickPerPolyphonic ;

    List<Integer> notes = new LinkedList<Integer>() ;
    // The velocity byte of the first note-on becomes the whole chord's velocity; later note-ons
    // only add their key numbers.
    int velocity = m_track.get(m_midiEventIndex).getMessage().getMessage()[2] ;
    while(m_midiEventIndex < m_track.size())
    {
      MidiEvent e = m_track.get(m_midiEventIndex) ;
      
      // ノートオン以外のイベントを読み飛ばし
      if(!isNoteOn(e.getMessage(), m_channelNumber))
      {
        m_midiEventIndex += 1 ;
        continue ;
      }
      
      tick = e.getTick() ;
      
      if(tick >= polyphonicEndTick)
      {
        // The first note-on outside the window is left unconsumed so it starts the next chord.
        break ;
      }

      notes.add(Integer.valueOf(e.getMessage().getMessage()[1])) ;
      
      m_midiEventIndex += 1 ;
    }
    
    int[] notesArray = new int[notes.size()] ;
    Iterator<Integer> itr = notes.iterator() ;
    for(int i = 0 ; i < notes.size() ; i++)
    {
      notesArray[i] = itr.next() ;
    }

    return new Note(notesArray, velocity) ;
  }

  /**
   * A note-on with velocity 0 counts as a note-off in MIDI, so it is rejected here.
   */
  private  boolean isNoteOn(MidiMessage m, int channelNumber)
  {
    // チャンネル番号が違う
    if(getChannelNumber(m) != channelNumber) return false ;

    // ノートオンのメッセージではない
    if((m.getStatus() & 0xF0) != ShortMessage.NOTE_ON
        || m.getMessage()[2] == 0)
    {
      return false ;
    }

    return true ;
  }

  /**
   * Meta and system-exclusive status bytes carry no channel, so they return -1, which never equals
   * a channel from 0 to 15.
   */
  private static int getChannelNumber(MidiMessage m)
  {
    int s = m.getStatus() ;
    if(s != MetaMessage.META && s != SysexMessage.SYSTEM_EXCLUSIVE && s != SysexMessage.SPECIAL_SYSTEM_EXCLUSIVE)
    {
      return s & 0x0000000F ;
    }
    else
    {
      return -1;
    }
  }
  
  public MidiTrackInfo[] getMidiTrackInfoes()
  {
    return m_midiTrackInfoes ;
  }

  /**
   * Prints the sequence's timing figures and, for each track, its summary and the note-on count of
   * each channel that has any, all to stderr; args[0] must be the file path.
   */
  public static void main(String[] args)
  {
    File file = new File(args[0]) ;
    try
    {
      Sequence seq = MidiSystem.getSequence(file) ;
      System.err.println("divistionType: " + seq.getDivisionType()) ;
      System.err.println("ms length: " + seq.getMicrosecondLength()) ;
      System.err.println("res: " + seq.getResolution()) ;
      System.err.println("tick length: " + seq.getTickLength()) ;
      System.err.println("track: " + seq.getTracks().length) ;

      for(MidiTrackInfo t : MidiTrackInfo.create(seq.getTracks()))
      {
        System.err.println(t.toString()) ;
        for(MidiChannelInfo ch : t.getChannelInfoes())
        {
          System.err.println("[" + ch.getChannelNumber() + "] "
              + ch.getNumberOfNoteOn()) ;
        }
      }
    }
    catch (InvalidMidiDataException e)
    {
      e.printStackTrace() ;
    }
    catch (IOException e)
    {
      e.printStackTrace() ;
    }
  }

  public int getPolyphonicResolution()
  {
    return m_polyphonicResolution;
  }

  /**
   * Ticks per window are the quarter-note resolution divided by windows per quarter, e.g. 480 /
   * (16 / 4) = 120; the division reads the field as it stands before this call stores the new
   * value.
   */
  public void setPolyphonicResolution(int polyphonicResolution)
  {
    m_tickPerPolyphonic =  m_sequence.getResolution() / (m_polyphonicResolution / 4);
    m_polyphonicResolution = polyphonicResolution;
  }
}
