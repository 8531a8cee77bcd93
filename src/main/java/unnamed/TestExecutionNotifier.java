/*
 * Groups five static hooks. Each takes an EngineExecutionListener and a TestDescriptor, and some
 * also take a result, a skip reason or a report entry. As written, each hook returns without
 * touching its arguments.
 */
package unnamed;

import org.junit.platform.engine.EngineExecutionListener;
import org.junit.platform.engine.TestDescriptor;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.reporting.ReportEntry;

public final class TestExecutionNotifier {

	/**
	 * No argument is dereferenced, so any listener or descriptor, even null, passes through
	 * without effect.
	 */
	public static void reportStarted(EngineExecutionListener engineExecutionListener, TestDescriptor descriptor) {
	}

	public static void reportFinished(EngineExecutionListener engineExecutionListener, TestDescriptor descriptor, TestExecutionResult result) {
	}

	public static void reportSkipped(EngineExecutionListener engineExecutionListener, TestDescriptor descriptor, String reason) {
	}

	public static void reportContainerStarted(EngineExecutionListener engineExecutionListener, TestDescriptor descriptor) {
	}

	public static void reportEntry(EngineExecutionListener engineExecutionListener, TestDescriptor descriptor, ReportEntry reportEntry) {
	}
}
