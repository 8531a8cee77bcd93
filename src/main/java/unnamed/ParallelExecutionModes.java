/*
 * Returns SAME_THREAD for any MethodOrderer argument, wrapped in an Optional that is never empty.
 */
package unnamed;

import java.util.Optional;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.parallel.ExecutionMode;

public final class ParallelExecutionModes
{

	public static Optional sameThreadExecutionMode(MethodOrderer _ignored)
	{
		return Optional.of(ExecutionMode.SAME_THREAD);
	}
}
