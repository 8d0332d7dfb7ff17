/*
 * Plays a fixed sequence of notes loaded from a text or MIDI file, one note per decideNote call,
 * wherever the user clicks. A cursor made of a line index and a note index walks m_lines and wraps
 * to the first line after the last note. Each picked note is transposed by the playing manager's
 * pitch and octave and given its velocity. The note that follows is then announced in a
 * NextNoteDecided event, so a guide can show what comes next.
 */
package anoj.core.playingmode.ateburi;

import anoj.core.AnoJContainer;
import anoj.core.PlayingManager;
import anoj.core.event.EventDispatcher;
import anoj.core.event.EventSource;
import anoj.core.note.MouseButtonNote;
import anoj.core.note.Note;
import anoj.core.note.NoteDecidedEvent;
import anoj.core.playingmode.AbstractPlayingMode;
import anoj.core.playingmode.KeyArea;
import anoj.core.playingmode.PlayingMode;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;

public class AteburiMode extends AbstractPlayingMode implements PlayingMode, EventSource
{
	/** 音符の定義 */
	private AteburiFileLine[] m_lines		= null;
	
	/** 現在の行、位置 */
	private int m_lineIndex	= 0, m_index = 0;

	/**
	 * Uses the MIDI mode for a 'mid' extension in any letter case. Every other file, including a
	 * name with no dot, is read as text.
	 */
	public static AteburiMode create( AnoJContainer anoGakki, File notesFile )
	throws IOException, AteburiFileFormatException, InvalidMidiDataException
	{
		String ext	= getExtention( notesFile );
		if ( ext.equalsIgnoreCase( "mid" ) )
		{
			return new MidiFileAteburiMode( anoGakki, notesFile );
		}
		else
		{
			return new AteburiMode( anoGakki, notesFile );
		}
	}

	/**
	 * Leaves m_lines null, so setAteburiFileLines must be called before any note is picked or
	 * announced.
	 */
	public AteburiMode( AnoJContainer anoGakki )
	throws IOException, AteburiFileFormatException, InvalidMidiDataException
	{
		super( anoGakki );
	}

	public AteburiMode( AnoJContainer anoGakki, File notesFile )
	throws IOException, AteburiFileFormatException, InvalidMidiDataException
	{
		this( anoGakki );
		loadTextFile( notesFile );
	}
	
	public String[] getFiringEventType()
	{
		return new String[] { "NextNoteDecided" };
	}

	/**
	 * 現在位置の音符を取り出し、位置を次へ進める。
	 * @return 移調とベロシティを反映した音符
	 */
	private Note pickNote()
	{
		// Shifts the stored note by pitch plus octave times 12. For example, pitch 2 and octave -1
		// shift it by -10.
		Note n = m_lines[ m_lineIndex ].getNotes()[ m_index ].
			transpose( m_anoGakki.getPlayingManager().getPitch() +
					   m_anoGakki.getPlayingManager().getOctave() * 12 );
		n.setVelocity( m_anoGakki.getPlayingManager().getVelocity() );
		// The cursor moves only after the note is read, so the event fired afterwards names the
		// next note.
		moveIndex();
		return n;
	}
	
	/**
	 * Peeks at the note under the cursor without moving the cursor.
	 */
	public AteburiFileNote checkNextNote()
	{
		return m_lines[ m_lineIndex ].getNotes()[ m_index ];
	}

	private void moveIndex()
	{
		m_index++;
		// With lines of 3 and 2 notes, the cursor goes (0,0), (0,1), (0,2), (1,0), (1,1), then
		// back to (0,0).
		if ( m_index >= m_lines[ m_lineIndex ].getNotes().length )
		{
			m_index = 0;
			m_lineIndex++;
			if ( m_lineIndex >= m_lines.length )
			{
				m_lineIndex = 0;
			}
		}
	}

	public void backToStart()
	{
		m_lineIndex	= 0;
		m_index		= 0;
		fireNextNoteDecidedEvent( m_anoGakki.getEventDispatcher() );
	}

	/**
	 * Goes to the start of the current line. If the cursor is already there, it goes to the start
	 * of the previous line, and it stays put on the first line.
	 */
	public void backToLineStart()
	{
		if ( m_index != 0 )
		{
			m_index		= 0;
		}
		else if ( m_lineIndex > 0 )
		{
			m_lineIndex--;
		}
		fireNextNoteDecidedEvent( m_anoGakki.getEventDispatcher() );
	}
	
	private void fireNextNoteDecidedEvent( EventDispatcher dispatcher )
	{
		// The event is queued through fireEventLater and names the note under the cursor at this
		// moment.
		dispatcher.fireEventLater( NoteDecidedEvent.nextNoteDecidedEvent(
			this, m_lines[ m_lineIndex ].getNotes()[ m_index ] ) );
	}

	private static String getExtention( File file )
	{
		int i = file.getName().lastIndexOf( '.' );
		// Without a dot the whole file name is returned, so it only equals "mid" if the file is
		// named exactly that.
		if ( i == -1 ) return file.getName();
		return file.getName().substring( i + 1 );
	}

	public void loadTextFile( File notesFile )
	throws IOException, AteburiFileFormatException
	{
		AteburiFileReader reader = new AteburiFileReader( notesFile );
		// Text files are always decoded as Shift_JIS here, instead of the reader's platform
		// default.
		reader.setCharSet( "Shift_JIS" );
		setAteburiFileLines( reader.load() );
	}

	public KeyArea[] updateKeyArea( Dimension2D componentSize )
	{
		return null;
	}
	
	/**
	 * @return m_lines を戻します。
	 */
	protected AteburiFileLine[] getAteburiFileLines()
	{
		return m_lines;
	}

	/**
	 * @param lines m_lines を設定。
	 */
	protected void setAteburiFileLines( AteburiFileLine[] lines )
	{
		m_lines = lines;
		// Each new set of lines moves the cursor back to the start and announces the first note.
		backToStart();
	}

	public Note decideNote( Point2D point )
	{
		// The point is ignored; the note comes from the sequence.
		return decideNote();
	}

	public MouseButtonNote decideMouseButtonNote( Point2D point )
	{
		return null;
	}

	public int getDiffMinNoteAndMaxNote()
	{
		return 0;
	}

	public int getLeftNote( int note )
	{
		return note;
	}

	public int getRightNote( int note )
	{
		return note;
	}

	/**
	 * x is always random. y is random too, unless velocity follows position: then the base
	 * velocity maps to mid-height, 127 to the top and 0 to the bottom.
	 */
	public Point2D getPointFrom( Note note )
	{
		Dimension2D size = m_anoGakki.getComponent().getSize();
		PlayingManager p = m_anoGakki.getPlayingManager();
		double y;
		if ( p.isControllVelocityByPosition() )
		{
			double velocity	= note.getVelocity();
			double base		= p.getVelocity();
			double dy;
			if ( velocity > base )
			{
				// Velocities above the base fill the upper half. With base 64 and velocity 96, dy
				// is -32/63, so y is about a quarter of the height.
				dy = ( base - velocity ) / ( 127d - base );
			}
			else
			{
				dy = ( base - velocity ) / base;
			}
			y = size.getHeight() * ( 1d + dy ) / 2d;
		}
		else
		{
			y = size.getHeight() * Math.random();
		}
		return new Point2D.Double( size.getWidth() * Math.random(), y );
	}

	public Shape getKeyShapeFrom( Note note )
	{
		return null;
	}

	public Note decideNote()
	{
		Note n = pickNote();
		fireNextNoteDecidedEvent( m_anoGakki.getEventDispatcher() );
		return n;
	}

	public boolean isNoteChangedByPoint()
	{
		return false;
	}

}
