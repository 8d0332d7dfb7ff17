/*
 * Groups the notes parsed from one text line with the comment read just before it. Each note is
 * rewrapped so it knows this line and its own index, which the guide text relies on.
 */
package anoj.core.playingmode.ateburi;

import anoj.core.note.Note;

public class AteburiFileLine
{
	private String				m_comment = null;
	
	private AteburiFileNote[]	m_notes = null;
	
	public AteburiFileLine( String comment, Note[] notes )
	{
		m_comment = comment;
		initNotes( notes );
	}
	
	private void initNotes( Note[] notes )
	{
		// Each wrapper keeps this line and its position i, so any single note can later rebuild
		// the guide text for its whole line.
		m_notes	= new AteburiFileNote[ notes.length ];
		for ( int i = 0; i < m_notes.length; i++ )
		{
			m_notes[ i ] = new AteburiFileNote( notes[ i ], this, i );
		}
	}

	public String getComment()
	{
		return m_comment;
	}
	
	public AteburiFileNote[] getNotes()
	{
		return m_notes;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for ( Note n : m_notes )
		{
			sb.append( n.toString() );
		}
		return sb.toString();
	}
	
}
