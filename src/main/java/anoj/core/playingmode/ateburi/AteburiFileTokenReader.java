/*
 * Reads a text file one character at a time. top peeks at the current character without consuming
 * it, and read consumes it and returns a token with its position. The end of each line is reported
 * as '\n' and the end of the file as -1. Whitespace after a consumed character is skipped, so
 * callers only see characters that matter.
 */
package anoj.core.playingmode.ateburi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AteburiFileTokenReader
{

	private BufferedReader m_reader;

	private String m_line			= null;

	private int m_columnIndex	= 0;
	/**
	 * Starts at -1 because the constructor's first readLine raises it to 0.
	 */
	private int m_lineIndex		= -1;

	public AteburiFileTokenReader( File file, String charSet )
	throws IOException
	{
		m_reader	= new BufferedReader( new InputStreamReader( new FileInputStream( file ), charSet ) );
		readLine();
		skipSpace();
	}

	/**
	 * Returns the whole current line, whatever the column, then loads the next one. A comment
	 * therefore keeps its leading '#' and any spaces before it.
	 */
	public String readLine()
	throws IOException
	{
		String line	= m_line;
		m_line		= m_reader.readLine();
		m_columnIndex	= 0;
		m_lineIndex++;
		// As after every move to a new line, its leading whitespace is skipped.
		skipSpace();
		return line;
	}
	
	public int top()
	{
		if ( m_line == null ) return -1;
		// A column equal to the line length is a virtual newline position. One more step in
		// moveIndex loads the next line.
		if ( m_line.length() == m_columnIndex ) return '\n';
		return m_line.charAt( m_columnIndex );
	}
	
	public AteburiFileToken read()
	throws IOException
	{
		int ch = top();
		if ( ch == -1 )
		{
			AteburiFileToken t =  new AteburiFileToken();
			t.setEof( true );
			t.setLineNumber( m_lineIndex );
			return t;
		}
		
		int line	= m_lineIndex;
		int column	= m_columnIndex;
		moveIndex();
		// Notes whether any whitespace was skipped after this character, which becomes the token's
		// trailing-space flag.
		boolean skipped = skipSpace();

		AteburiFileToken t =  new AteburiFileToken( (char) ch, line, column );
		if ( skipped ) t.setSpaceFollows( true );

		return t;
	}

	private void moveIndex()
	throws IOException
	{
		if ( m_line == null ) return;
		
		m_columnIndex++;
		// Stepping past the virtual newline loads the next line. A null line there means end of
		// file, after which top returns -1.
		if ( m_columnIndex > m_line.length() )
		{
			m_line		= m_reader.readLine();
			m_lineIndex++;
			m_columnIndex	= 0;
		}
	}
	
	private boolean skipSpace()
	throws IOException
	{
		int ch		= top();
		// The newline is not skipped, so line ends stay visible to the parser.
		if ( ch == '\n' ) return false;
		
		boolean skipped	= false;
		while ( Character.isWhitespace( ch ) )
		{
			moveIndex();
			skipped		= true;
			ch			= top();
			if ( ch == -1 || ch == '\n' ) break;
		}
		return skipped;
	}

	public void close()
	throws IOException
	{
		m_reader.close();
	}

	public int getColumnIndex()
	{
		return m_columnIndex;
	}

	public int getLineIndex()
	{
		return m_lineIndex;
	}
	
}
