/*
 * A predicate whose mode is fixed by kind: 0 and 1 test whether the object is an instance of type
 * after casting it to Extension or Throwable, and any other kind hands type and the LogRecord to
 * LogRecordListener.a.
 */
package unnamed;

import java.util.function.Predicate;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.extension.Extension;
import org.junit.platform.commons.logging.LogRecordListener;

public final class ClassInstanceFilter implements Predicate 
{
	public final int kind;
	public final Class type;
    
	public ClassInstanceFilter(Class type, int kind) {
		this.kind = kind;
		this.type = type;
	}

    @Override
    public final boolean test(final Object o) {
    	switch(kind) {
    	case 0: return type.isInstance((Extension)o);
    	case 1: return type.isInstance((Throwable)o);
    	default : return LogRecordListener.a(type, (LogRecord)o);
    	}
    }
}
