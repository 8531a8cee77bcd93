/*
 * Single Function whose kind, fixed at construction, selects one of seventeen mappings. Kinds 0 to
 * 9 turn a DynamicScheme into a value through a MaterialDynamicColors static method. The remaining
 * kinds handle JUnit descriptors, Timeout annotations, charset names, lists and selector matches.
 * Each branch casts its input, so the argument must have the type its kind expects or
 * ClassCastException is thrown.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.nio.charset.Charset;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.ClassDescriptor;
import org.junit.jupiter.api.ClassOrderer;
import org.junit.jupiter.api.MethodDescriptor;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.TestTemplateInvocationContextProvider;
import org.junit.jupiter.engine.descriptor.TestTemplateTestDescriptor;
import org.junit.platform.engine.support.discovery.SelectorResolver;

public final class DynamicColorFunction3 implements Function {
    public final int kind;

    public DynamicColorFunction3(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // Kind is not checked at construction. Every value outside 0 to 15, negatives included,
        // falls through to the default branch.
        switch (this.kind) {
            case 0:
                return MaterialDynamicColors.o((DynamicScheme) obj);
            case 1:
                return MaterialDynamicColors.M1((DynamicScheme) obj);
            case 2:
                return MaterialDynamicColors.j1((DynamicScheme) obj);
            case 3:
                return MaterialDynamicColors.g1((DynamicScheme) obj);
            case 4:
                return MaterialDynamicColors.S1((DynamicScheme) obj);
            case 5:
                return MaterialDynamicColors.e((DynamicScheme) obj);
            case 6:
                return MaterialDynamicColors.G0((DynamicScheme) obj);
            case 7:
                return MaterialDynamicColors.i1((DynamicScheme) obj);
            case 8:
                return MaterialDynamicColors.B0((DynamicScheme) obj);
            case 9:
                return MaterialDynamicColors.w((DynamicScheme) obj);
            case 10:
                return ClassOrderer.ClassName.a((ClassDescriptor) obj);
            case 11:
                return ((MethodDescriptor) obj).getDisplayName();
            case 12:
                return TestTemplateTestDescriptor.l((TestTemplateInvocationContextProvider) obj);
            case 13:
                return ((Timeout) obj).threadMode();
            // Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException
            // for a bad or unavailable name instead of returning null.
            case 14:
                return Charset.forName((String) obj);
            case 15:
                // The stream is lazy and reads the list only when a terminal operation runs.
                return ((List) obj).stream();
            default:
                return ((SelectorResolver.Match) obj).getTestDescriptor();
        }
    }
}
