/*
 * Implements awaitFinished as a no-op, so calls return at once.
 */
package unnamed;

public final class NoOpNodeListener implements org.junit.platform.engine.support.hierarchical.c.b 
{
    @Override
    public final void awaitFinished() {
    }
    
}
