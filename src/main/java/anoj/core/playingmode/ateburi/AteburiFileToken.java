/*
 * Holds one character read from a notes file, with its 0-based line and column, an end-of-file
 * flag, and whether whitespace followed it. makeErrorMessage turns these into error lines with
 * 1-based positions.
 */
package anoj.core.playingmode.ateburi;

public class AteburiFileToken
{
	/** 文字 */
	private char m_char			= '\0';
	/** 列番号 */
	private int m_columnNumber	= -1;
	/** 行番号 */
	private int m_lineNumber	= -1;
	/** true: EOF false: トークン */
	private boolean m_eof		= false;
	
	/** 次の文字が空白ならtrue */
	private boolean m_spaceFollows = false;

	/**
	 * Used only for the end-of-file token, which keeps the '\0' character and a column of -1.
	 */
	public AteburiFileToken()
	{
	}
	
	public AteburiFileToken( char c, int lineNumber, int columnNumber )
	{
		m_char			= c;
		m_lineNumber	= lineNumber;
		m_columnNumber	= columnNumber;
	}
	
	/**
	 * Returns the message, the character, and the line and column each plus one, in the array
	 * shape AteburiFileFormatException accepts.
	 */
	public String[] makeErrorMessage( String message )
	{
		return new String[] {
	  		message,
			"文字: " + m_char,
			"行: " + ( m_lineNumber + 1 ),
			"列: " + ( m_columnNumber + 1 ) };
	}
	
	public char getChar()
	{
		return m_char;
	}

	public void setChar( char c )
	{
		m_char = c;
	}

	public int getColumnNumber()
	{
		return m_columnNumber;
	}

	public void setColumnNumber( int columnNumber )
	{
		m_columnNumber = columnNumber;
	}

	public int getLineNumber()
	{
		return m_lineNumber;
	}

	public void setLineNumber( int lineNumber )
	{
		m_lineNumber = lineNumber;
	}

	public boolean isEof()
	{
		return m_eof;
	}

	public void setEof( boolean eof )
	{
		m_eof = eof;
	}

	public boolean isSpaceFollows()
	{
		return m_spaceFollows;
	}

	public void setSpaceFollows( boolean spaceFollows )
	{
		m_spaceFollows = spaceFollows;
	}
}
