/*
 * Fixed ParallelExecutionConfiguration for the JUnit Platform's hierarchical executor. Each getter
 * returns the value given at construction, except keep-alive, which is always 30 seconds. The
 * executor reads these values to size its ForkJoinPool and to decide when the pool counts as
 * saturated.
 */
package unnamed;

import java.util.concurrent.ForkJoinPool;
import java.util.function.Predicate;

import org.junit.platform.engine.support.hierarchical.ParallelExecutionConfiguration;

public final class FixedParallelConfiguration implements ParallelExecutionConfiguration {
    public final int parallelism;
    public final int minimumRunnable;
    public final int maxPoolSize;
    public final int corePoolSize;
    public final Predicate<? super ForkJoinPool> saturatePredicate;

    public FixedParallelConfiguration(int parallelism, int minimumRunnable, int maxPoolSize, int corePoolSize, SaturatePredicate predicate) {
        this.parallelism = parallelism;
        this.minimumRunnable = minimumRunnable;
        this.maxPoolSize = maxPoolSize;
        this.corePoolSize = corePoolSize;
        // The SaturatePredicate argument is stored as the general Predicate over ForkJoinPool that
        // getSaturatePredicate returns.
        this.saturatePredicate = predicate;
    }

    @Override
    public final int getCorePoolSize() {
        return this.corePoolSize;
    }

    @Override
    public final int getKeepAliveSeconds() {
        // The constructor cannot change this value, so every instance reports 30.
        return 30;
    }

    @Override
    public final int getMaxPoolSize() {
        return this.maxPoolSize;
    }

    @Override
    public final int getMinimumRunnable() {
        return this.minimumRunnable;
    }

    @Override
    public final int getParallelism() {
        return this.parallelism;
    }

    @Override
    public final Predicate<? super ForkJoinPool> getSaturatePredicate() {
        return this.saturatePredicate;
    }
}
