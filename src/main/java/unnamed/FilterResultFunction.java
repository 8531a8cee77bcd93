/*
 * Turns a matched pattern or package name into a JUnit FilterResult whose message quotes the
 * stored name and the match, with kind deciding between an excluded and an included result.
 */
package unnamed;

import java.util.function.Function;
import java.util.regex.Pattern;

import org.junit.platform.engine.DiscoveryFilter;
import org.junit.platform.engine.FilterResult;

public final class FilterResultFunction implements Function {
    public final int kind;
    public final DiscoveryFilter filter;
    public final String name;

    public FilterResultFunction(DiscoveryFilter filter, String name, int kind) {
        this.kind = kind;
        this.filter = filter;
        this.name = name;
    }

    // Kind 0 excludes a class name matched by a pattern; any other kind includes a matched package name.
    @Override
    public final Object apply(Object obj) {
        // obj has to be a Pattern for kind 0 and a String for any other kind, otherwise the cast
        // throws ClassCastException; for example, kind 1 with name "a.b" and obj "a.b" gives an
        // included result whose message quotes both.
        switch (this.kind) {
            case 0:
                String str = this.name;
                Pattern pattern = (Pattern) obj;
                return FilterResult.excluded(String.format("Class name [%s] matches excluded pattern: '%s'", new Object[]{str, pattern}));
            default:
                return FilterResult.included(String.format("Package name [%s] matches included name: '%s'", this.name, (String) obj));
        }
    }
}
