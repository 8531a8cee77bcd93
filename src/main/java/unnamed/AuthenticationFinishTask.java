package unnamed;

/**
 * Busy step of the "authentication" operation: nothing to do, authenticated stays false.
 */
public final class AuthenticationFinishTask implements Runnable {

    @Override
    public final void run() {
    }
}
