/*
 * Orders byte arrays shorter first regardless of content; equal lengths compare signed bytes, so
 * (byte)0x80 (-128) sorts before 0.
 */
package unnamed;

import java.util.Comparator;

public final class ByteArrayComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{

		byte[] b1 = (byte[]) o1;
		byte[] b2 = (byte[]) o2;
		if (b1.length == b2.length)
		{
			for (int i = 0; i < b1.length; i++)
			{
				int diff = b1[i] - b2[i];
				if (diff != 0)
					return diff;
			}
			return 0;
		}
		else
			return b1.length - b2.length;
	}
}
