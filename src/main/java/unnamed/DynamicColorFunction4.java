/*
 * Maps one input to a result chosen by kind. Kinds 0 to 9 cast the input to a DynamicScheme and
 * return the matching MaterialDynamicColors accessor's result. Kind 10 reads an annotation value,
 * 11 unwraps an Optional (an empty one throws NoSuchElementException), 12 streams a Class array,
 * 13 returns a fixed message whatever the input, 14 parses a URI, 15 trims a string, 16 converts a
 * FileSystem, and any other kind reads a Package's implementation title, which may be null.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.net.URI;
import java.nio.file.FileSystem;
import java.util.Arrays;
import java.util.Optional;
import java.util.function.Function;

import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.engine.descriptor.JupiterTestDescriptor;

public final class DynamicColorFunction4 implements Function {

	public final int kind;

	public DynamicColorFunction4(int i) {
		this.kind = i;
	}

	public Object apply(Object obj) {
		switch (this.kind) {
			case 0:
				return MaterialDynamicColors.g0((DynamicScheme) obj);
			case 1:
				return MaterialDynamicColors.k((DynamicScheme) obj);
			case 2:
				return MaterialDynamicColors.d1((DynamicScheme) obj);
			case 3:
				return MaterialDynamicColors.C0((DynamicScheme) obj);
			case 4:
				return MaterialDynamicColors.P0((DynamicScheme) obj);
			case 5:
				return MaterialDynamicColors.B1((DynamicScheme) obj);
			case 6:
				return MaterialDynamicColors.S0((DynamicScheme) obj);
			case 7:
				return MaterialDynamicColors.H0((DynamicScheme) obj);
			case 8:
				return MaterialDynamicColors.s1((DynamicScheme) obj);
			case 9:
				return MaterialDynamicColors.A((DynamicScheme) obj);
			case 10:
				return ((DisplayName) obj).value();
			case 11:
				return (JupiterTestDescriptor) ((Optional) obj).get();
			case 12:
				return Arrays.stream((Class[]) obj);
			case 13:
				int c = org.junit.jupiter.engine.discovery.a.c;
				return "Failed to order classes";
			case 14:
				return URI.create((String) obj);
			case 15:
				return ((String) obj).trim();
			case 16:
				return FileSystemUtils.fromFileSystem((FileSystem) obj);
			default:
				return ((Package) obj).getImplementationTitle();
		}
	}
}
