/*
 * Function with two behaviours chosen by kind. Kind 0 asks a JupiterSelectorResolver for the
 * nested-class descriptor of a captured NestedClassSelector under the given parent descriptor. Any
 * other kind turns a class name into an excluded FilterResult on behalf of a
 * PackageNameExclusionFilter.
 */
package unnamed;

import java.util.function.Function;

import org.junit.platform.engine.FilterResult;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.discovery.NestedClassSelector;

public final class SelectorFilterFunction implements Function {

    public final int kind;
    public final Object _this;
    public final Object captured;

    @Override
    public final Object apply(Object element) {
        switch (kind) {
            // For kind 0, _this must be the resolver, captured the selector and element a
            // TestDescriptor, or the casts throw ClassCastException.
            case 0: return JupiterSelectorResolver.nestedClassDescriptorOf(
                    (JupiterSelectorResolver)_this, (NestedClassSelector)captured, (TestDescriptor)element);
            default:
                String className = (String)element;

                var filter = (PackageNameExclusionFilter)_this;
                String regex = (String)captured;

                // Throws NullPointerException when _this is null.
                filter.getClass();

                String reason = String.format("Package name [%s] matches excluded name: '%s'", regex, className);

                // Every input that reaches this branch gets an excluded result.
                return FilterResult.excluded(reason);
        }
    }

    public SelectorFilterFunction(int kind, Object _this, Object captured) {
        this.kind = kind;
        this._this = _this;
        this.captured = captured;
    }
}
