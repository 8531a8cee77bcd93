/*
 * Function whose behaviour depends on kind. Kind 0 calls CachingJupiterConfiguration.f with the
 * target as configuration. Any other kind parses one UniqueId segment string with the target as a
 * UniqueIdFormat: it matches the format's pattern and splits it into type and value groups. It
 * then calls UniqueIdFormat.b on each group with four fields of the format, and URL-decodes both
 * as UTF-8 into a new Segment.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import java.util.regex.Matcher;

import org.junit.jupiter.engine.config.CachingJupiterConfiguration;
import org.junit.platform.commons.JUnitException;
import org.junit.platform.engine.UniqueId;
import org.junit.platform.engine.UniqueIdFormat;

public final class UniqueIdSegmentFunction implements Function {
	// 0: CachingJupiterConfiguration (Function)
	// other: UniqueId.Segment (Function)
	public final int kind;
	public final Object target;

	@Override
	public final Object apply(Object input) {
		switch (kind) {
			case 0: return CachingJupiterConfiguration.f((CachingJupiterConfiguration)this.target, (String)input);
			default:
				UniqueIdFormat format = (UniqueIdFormat)this.target;
				String segmentString = (String)input;
				Matcher matcher = format.e.matcher(segmentString);
				// A string that does not match the whole pattern is rejected with a JUnitException
				// that quotes it.
				if (!matcher.matches()) {
					throw new JUnitException(String.format("'%s' is not a well-formed UniqueId segment", segmentString));
				} else {
					String type = matcher.group(1);
					UniqueIdFormat.b(type, format.c);
					UniqueIdFormat.b(type, format.d);
					UniqueIdFormat.b(type, format.a);
					UniqueIdFormat.b(type, format.b);
					String decodedType;
					try {
						// URLDecoder turns percent escapes back into characters, for example %3A
						// into ':', and a plus sign into a space.
						decodedType = URLDecoder.decode(type, StandardCharsets.UTF_8.name());
					} catch (UnsupportedEncodingException e) {
						throw new JUnitException("UTF-8 should be supported", e);
					}

					String value = matcher.group(2);
					UniqueIdFormat.b(value, format.c);
					UniqueIdFormat.b(value, format.d);
					UniqueIdFormat.b(value, format.a);
					UniqueIdFormat.b(value, format.b);

					try {
						value = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
					} catch (UnsupportedEncodingException e) {
						throw new JUnitException("UTF-8 should be supported", e);
					}

					return new UniqueId.Segment(decodedType, value);
				}
		}
	}

	public UniqueIdSegmentFunction(Object target, int kind) {
		this.kind=kind; this.target=target;
	}
}
