/*
 * Invocation context for one repetition of a repeated test: it builds the display name from the
 * config's pattern and adds one extension carrying the current and total repetition counts.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.extension.Extension;
import org.junit.jupiter.api.extension.TestTemplateInvocationContext;

public final class RepetitionInvocationContext implements TestTemplateInvocationContext {

	public final int currentRepetition;
	public final int totalRepetitions;
	public final RepeatedTestConfig template;

	public RepetitionInvocationContext(int currentRepetition, int totalRepetitions, RepeatedTestConfig template) {
		this.currentRepetition = currentRepetition;
		this.totalRepetitions = totalRepetitions;
		this.template = template;
	}

	@Override
	public final String getDisplayName(int invocationIndex) {
		RepeatedTestConfig template = this.template;
		int currentRepetition = this.currentRepetition;
		int totalRepetitions = this.totalRepetitions;
		// The invocationIndex argument is ignored. Example: pattern "{displayName}
		// {currentRepetition}/{totalRepetitions}" with display name "sum", repetition 2 of 5 gives
		// "sum 2/5".
		return template.pattern
				.replace("{displayName}", template.displayName)
				.replace("{currentRepetition}", String.valueOf(currentRepetition))
				.replace("{totalRepetitions}", String.valueOf(totalRepetitions));
	}

	@Override
	public final List<Extension> getAdditionalExtensions() {
		// A new extension is created on each call, with the same counts this context holds.
		return Collections.singletonList(new RepetitionExtension(currentRepetition, totalRepetitions));
	}
}
