/*
 * A note that also remembers the line it came from and its index in that line. From these it
 * builds a three-row guide: the line's comment, the line's notes as text, and a caret under this
 * note. The index and line can be reassigned after construction, which moves the caret or changes
 * the rows.
 */
package anoj.core.playingmode.ateburi;

import anoj.core.note.Note;

public class AteburiFileNote extends Note
{
	private AteburiFileLine m_ateburiFileLine;
	
	private int	m_noteIndexInAteburiFileLine;

	public AteburiFileNote( Note note, AteburiFileLine ateburiFileLine,
		int noteIndexInAteburiFileLine )
	{
		// Copies the pitch numbers, velocity and trailing-space flag from the given note; the note
		// itself is not kept.
		super( note.getNotes(), note.getVelocity() );
		this.setSpaceFollows( note.isSpaceFollows() );
		m_ateburiFileLine			= ateburiFileLine;
		m_noteIndexInAteburiFileLine	= noteIndexInAteburiFileLine;
	}

	public AteburiFileLine getAteburiFileLine()
	{
		return m_ateburiFileLine;
	}

	public void setAteburiFileLine( AteburiFileLine ateburiFileLine )
	{
		m_ateburiFileLine = ateburiFileLine;
	}
	
	public int getNoteIndexInAteburiFileLine()
	{
		return m_noteIndexInAteburiFileLine;
	}

	public void setNoteIndexInAteburiFileLine( int noteIndexInAteburiFileLine )
	{
		m_noteIndexInAteburiFileLine = noteIndexInAteburiFileLine;
	}

	public String toGuideString()
	{
		String[] s = toGuideStringArray();
		return s[ 0 ] + '\n' + s[ 1 ] + '\n' + s[ 2 ] + '\n';
	}

	public String[] toGuideStringArray()
	{
		String[] guide = new String[] { "", "", "" };
		
		guide[ 0 ]	= m_ateburiFileLine.getComment();
		// A line without a comment gives an empty first row, so toGuideString never prints null.
		if ( guide[ 0 ] == null ) guide[ 0 ] = "";
		
		StringBuilder sb = new StringBuilder();

		// Adds up the text width of each earlier note, plus one for a trailing space. If the two
		// notes before this one render as 2 and 1 characters, the caret lands at column 3.
		int space = 0;
		for ( int i = 0; i < m_ateburiFileLine.getNotes().length; i++ )
		{
			Note n = m_ateburiFileLine.getNotes()[ i ];
			String s = n.toString();
			if ( n.isSpaceFollows() ) s = s + ' ';
			sb.append( s );
			if ( i < m_noteIndexInAteburiFileLine ) space += s.length();
		}
		guide[ 1 ]	= sb.toString();

		sb = new StringBuilder();
		// An index at or past the end of the line leaves the third row empty instead of placing a
		// caret.
		if ( m_noteIndexInAteburiFileLine < m_ateburiFileLine.getNotes().length )
		{
			for( int i = 0; i < space; i++ )
			{
				sb.append( ' ' );
			}
			sb.append( '^' );
		}
		guide[ 2 ]	= sb.toString();

		return guide;
	}
	
}
