/*
 * Holds one or more parts of a parse error, such as a message followed by character, line and
 * column entries. The superclass message is these parts joined, with a space after each, while
 * getMessages returns them separately.
 */
package anoj.core.playingmode.ateburi;

public class AteburiFileFormatException extends Exception
{
	/** 該当の文字の行番号、列番号を含むエラーメッセージ */
	private String[] m_messages;
	
	public AteburiFileFormatException( String[] messages )
	{
		super( concat( messages ) );
		m_messages = messages;
	}
	
	public AteburiFileFormatException( String message )
	{
		super( message );
		m_messages = new String[] { message };
	}
	
	public String[] getMessages()
	{
		return m_messages;
	}
	
	private static String concat( String[] messages )
	{
		StringBuilder sb = new StringBuilder();
		for ( String m : messages )
		{
			sb.append( m );
			sb.append( ' ' );
		}
		return sb.toString();
	}
	
}
