/*
 * Parses a notes text file into lines of Note objects, using a token reader that can peek one
 * character ahead. load opens the reader, parses the whole file and closes the reader even when
 * parsing throws. A line starting with '#' is a comment attached to the next line that has notes.
 * Within a line, '<' and '>' shift the octave, '[' ... ']' groups notes into one chord, and each
 * character of NOTES becomes a pitch number. Format errors report the offending character with
 * 1-based line and column.
 */
package anoj.core.playingmode.ateburi;

import anoj.core.note.Note;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AteburiFileReader
{
	/**
	 * Octave that every text line starts from. A note's number is its index in NOTES plus octave
	 * times 12, so 'c' gives 60 and 'a' gives 69 at this octave.
	 */
	private static final int INITIAL_OCTAVE	= 5;
	
	/**
	 * One character per semitone step, and indexOf gives the step. Any character not in this
	 * string is rejected by readNote.
	 */
	private static final	String NOTES = "cCdDefFgGaAb";

	private File m_file;

	/**
	 * Defaults to the platform charset, and only affects files loaded after setCharSet is called.
	 */
	private String m_charSet	= Charset.defaultCharset().name();

	private AteburiFileTokenReader m_reader;

	public AteburiFileReader( File file )
	{
		m_file	= file;
	}
	
	public AteburiFileLine[] load()
	throws IOException, AteburiFileFormatException
	{
		openFile();
		try
		{
			return readNotes();
		}
		finally
		{
			m_reader.close();
		}
	}

	private void openFile()
	throws IOException
	{
		m_reader = new AteburiFileTokenReader( m_file, m_charSet );
	}

	private AteburiFileLine[] readNotes()
	throws IOException, AteburiFileFormatException
	{
		List<AteburiFileLine> lines = new LinkedList<AteburiFileLine>();
		readAteburiFile( lines, INITIAL_OCTAVE );
		// Reached when the file has content but no notes, for example only comments or blank
		// lines.
		if ( lines.size() == 0 )
		{
			throw new AteburiFileFormatException(
				"有効な文字を読み込む前に、ファイルが終了しました。" );
		}
		return lines.toArray( new AteburiFileLine[ lines.size() ] );
	}

	private void readAteburiFile( List<AteburiFileLine> lines, int octave )
	throws IOException, AteburiFileFormatException
	{
		if ( m_reader.top() == -1 )
		{
			throw new AteburiFileFormatException( "ファイルが空です。" );
		}
		
		// A comment applies only to the next line that has notes, and is cleared once used. A
		// second '#' line before that replaces the first.
		String comment = null;
		while ( m_reader.top() != -1 )
		{
			int ch = m_reader.top();
			if ( ch == '#' )
			{
				comment = readComment();
			}
			else
			{
				List<Note> notes = new LinkedList<Note>();
				readNotesLine( notes, octave );
				// A blank line yields no notes and is dropped, and the pending comment is kept for
				// the following line.
				if ( notes.size() == 0 ) continue;
				lines.add( new AteburiFileLine( comment, notes.toArray( new Note[ notes.size() ] ) ) );
				comment = null;
			}
		}
	}

	private String readComment()
	throws IOException
	{
		return m_reader.readLine();
	}
	
	/**
	 * octave is a local copy, so '<' and '>' last only until the end of this text line. Every line
	 * starts again from the octave passed in by the caller.
	 */
	private void readNotesLine( List<Note> notes, int octave )
	throws IOException, AteburiFileFormatException
	{
		int ch = m_reader.top();
		while ( ch != -1 && ch != '\n' )
		{
			if ( ch == '<' || ch == '>' )
			{
				octave = readOctaveChange( octave );
			}
			else if ( ch == '[' )
			{
				readChord( notes, octave );
			}
			else
			{
				readNote( notes, octave );
			}
			ch = m_reader.top();
		}
		// Consumes the newline, or returns an end-of-file token, so that the next call starts on
		// the following line.
		m_reader.read();
	}

	private int readOctaveChange( int octave )
	throws IOException, AteburiFileFormatException
	{
		AteburiFileToken t = m_reader.read();
		if ( t.getChar() == '>' )
		{
			octave++;
		}
		else if ( t.getChar() == '<' )
		{
			octave--;
		}
		else
		{
			throw new AteburiFileFormatException( t.makeErrorMessage( "無効な文字です。" ) );
		}
		return octave;
	}

	private void readNote( List<Note> notes, int octave )
	throws IOException, AteburiFileFormatException
	{
		AteburiFileToken t = m_reader.read();
		int note = NOTES.indexOf( t.getChar() );
		if ( note == -1 )
		{
			throw new AteburiFileFormatException( t.makeErrorMessage( "無効な文字です。" ) );
		}
		// Velocity is 0 here; AteburiMode sets the playing velocity when the note is picked.
		Note n = new Note( note + ( octave * 12 ), 0 );
		// Whitespace after the note is recorded so the guide text can reproduce the spacing.
		if ( t.isSpaceFollows() ) n.setSpaceFollows( true );
		notes.add( n );
	}

	private void readChord( List<Note> notes, int octave )
	throws IOException, AteburiFileFormatException
	{
		// Drops the '['. readNotes then reads notes and octave marks until another character
		// appears, and that character must be ']'.
		m_reader.read();
		List<Note> chordNotes = new LinkedList<Note>();
		// Octave marks inside the brackets only affect the chord, because readNotes works on its
		// own copy of octave.
		readNotes( chordNotes, octave );
		AteburiFileToken t = m_reader.read();
		if ( t.getChar() != ']' )
		{
			throw new AteburiFileFormatException( t.makeErrorMessage( "[ ]が正しく閉じられていません。" ) );
		}
		
		int[] noteNumbers	= new int[ chordNotes.size() ];
		Iterator<Note> itr = chordNotes.iterator();
		for ( int i = 0; i < noteNumbers.length; i++ )
		{
			// Each single note holds one pitch, so its first number is taken. For example, '[ceg]'
			// at octave 5 gives {60, 64, 67}.
			noteNumbers[ i ]	= itr.next().getNotes()[ 0 ];
		}
		
		Note n = new Note( noteNumbers, 0 );
		// Whitespace after the closing ']' marks the chord as a whole, not its inner notes.
		if ( t.isSpaceFollows() ) n.setSpaceFollows( true );
		notes.add( n );
	}

	private void readNotes( List<Note> notes, int octave )
	throws IOException, AteburiFileFormatException
	{
		int noteSize = 0;
		while ( true )
		{
			int c = m_reader.top();
			// indexOf never matches -1 or '\n', so reaching the end of the file or the line also
			// ends the loop.
			if ( NOTES.indexOf( c ) != -1 )
			{
				readNote( notes, octave );
				noteSize++;
			}
			else if ( c == '<' || c == '>' )
			{
				octave	= readOctaveChange( octave );
			}
			else
			{
				break;
			}
		}
		
		// Empty brackets '[]' fail here, reporting the position where reading stopped.
		if ( noteSize == 0 )
		{
			throw new AteburiFileFormatException( new String[] {
				"''の中に音が１つもありません。",
				"行: " + ( m_reader.getLineIndex() + 1 ),
				"列: " + ( m_reader.getColumnIndex() + 1 ) } );
		}
	}
	
	public String getCharSet()
	{
		return m_charSet;
	}

	public void setCharSet( String charSet )
	{
		m_charSet = charSet;
	}
}
