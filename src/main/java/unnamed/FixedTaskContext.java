/*
 * A coroutine TaskContext that reports the task mode fixed at construction and does nothing after
 * a task finishes.
 */
package unnamed;

import kotlinx.coroutines.scheduling.TaskContext;

public final class FixedTaskContext implements TaskContext {
    public final int taskMode;

    @Override // kotlinx.coroutines.scheduling.TaskContext
    public final void afterTask() {
    }

    public FixedTaskContext(int taskMode) {
        this.taskMode = taskMode;
    }

    @Override // kotlinx.coroutines.scheduling.TaskContext
    public final int getTaskMode() {
        return this.taskMode;
    }
}
