package app.text;

/**
 * Single-character strings for the first 128 character codes.
 */
public class CharStrings
{
	public static final String CHARS[] = new String[ 128 ];

	static
	{
		// Index equals character code, so CHARS[65] holds "A"; only codes 0 to 127.
		for( char c = 0; c < CHARS.length; c++ ) CHARS[ c ] = String.valueOf( (char)c );
	}
	
}
