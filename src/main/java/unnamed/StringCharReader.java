/*
 * Serves a string's characters through the Reader API from a moving position; close() clears the
 * text and ready() reports false afterward.
 */
package unnamed;

import java.io.Reader;

public final class StringCharReader extends Reader
{
	public String text;
	public int length;
	public int position = 0;

	@Override
	public void close()
	{
		this.text = null;
	}

	@Override
	public boolean markSupported()
	{
		return false;
	}

	@Override
	public int read(char[] cbuf, int off, int len)
	{
		if (len == 0)
			return 0;
		if (this.position >= this.length)
			return -1;
		// With length 5, position 3 and len 10, two chars are copied and 2 returned; the next call
		// then returns -1.
		int count = Math.min(this.length - this.position, len);
		this.text.getChars(this.position, this.position + count, cbuf, off);
		this.position += count;
		return count;
	}

	@Override
	public boolean ready()
	{
		return this.text != null;
	}

	@Override
	public long skip(long n)
	{
		// Skipping is not done; the position is left unchanged.
		return 0;
	}
}
