package unnamed;

/**
 * No-answer step of the "authentication" operation: nothing to do, authenticated stays false.
 */
public final class AuthenticationTimeoutTask implements Runnable {

    @Override
    public final void run() {
    }
}
