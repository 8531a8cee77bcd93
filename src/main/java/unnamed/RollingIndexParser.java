package unnamed;

import ch.qos.logback.core.rolling.helper.FileNamePattern;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the index of a rolled file name with a regular expression
 * built from its {@code FileNamePattern}; returns -1 when no index is found.
 */
public final class RollingIndexParser implements IndexParser
{
	public final Pattern pattern;

	/**
	 * Compiles the regular expression of the given {@code FileNamePattern}.
	 *
	 * @param fileNamePattern The {@code FileNamePattern} containing tokens for the file
	 */
	public RollingIndexParser(FileNamePattern fileNamePattern)
	{
		String regex = fileNamePattern
			.toRegex(false, true)
			.replace("(?:\ufffe)?", "")
			.replace("(?:\uffff)?", "");
		this.pattern = Pattern.compile(regex);
	}

	/**
	 * Parses capture group 1 as a decimal int, so "12" gives 12. No match gives "", which fails to
	 * parse and returns -1. A number too large for an int also returns -1.
	 */
	@Override
	public Comparable parseIndex(String fileName)
	{
		try
		{
			Matcher matcher = pattern.matcher(fileName);
			String index = matcher.find() && matcher.groupCount() >= 1 ? matcher.group(1) : "";
			return Integer.parseInt(index, 10);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

}
