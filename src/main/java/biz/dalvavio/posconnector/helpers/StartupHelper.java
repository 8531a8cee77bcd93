/*
 * Starts the startup operation asynchronously and reports its result to a caller-supplied callback
 * object. startup launches two threads that share one SynchroLatch: StartupTask builds the
 * services and signals a StartupResult, while StartupNotificationTask waits on the latch and
 * dispatches a StartupCompleted notification. An in-progress flag rejects a second startup until
 * the notification task ends, and destroy interrupts whichever threads are still alive.
 */
package biz.dalvavio.posconnector.helpers;

import biz.dalvavio.posconnector.annotations.NotificationDispatcher;
import biz.dalvavio.posconnector.annotations.StartupCompleted;
import biz.dalvavio.posconnector.common.OperationResult;
import biz.dalvavio.posconnector.common.StartupResult;
import biz.dalvavio.posconnector.utils.SynchroLatch;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupHelper
{
    private static final String NOTIFICATION_THREAD_NAME = "STARTUP-NOTIF-TASK";
    private static final String OPERATION_THREAD_NAME = "STARTUP-TASK";
    private static final Logger LOG = LoggerFactory.getLogger(StartupHelper.class);
    /**
     * Set by startup and cleared only by StartupNotificationTask when it ends.
     */
    private final AtomicBoolean inProgress = new AtomicBoolean(false);
    private final ConfigurationHelper configurationHelper;
    private Thread startupThread;
    private Thread notificationThread;

    public StartupHelper(final ConfigurationHelper configurationHelper)
    {
        this.configurationHelper = configurationHelper;
    }

    /**
     * Interrupts each live thread; a SecurityException from interrupt is logged, and the other
     * thread is still attempted.
     */
    public synchronized void destroy()
    {
        if (notificationThread != null && notificationThread.isAlive()) {
            try {
                notificationThread.interrupt();
            }
            catch (SecurityException e) {
                LOG.error("Unable to stop the notification task", e);
            }
        }
        if (startupThread != null && startupThread.isAlive()) {
            try {
                startupThread.interrupt();
            }
            catch (final SecurityException e) {
                LOG.error("Unable to stop the startup task", e);
            }
        }
    }

    /**
     * Returns BUSY while a previous run's notification task has not finished; otherwise it returns
     * ACCEPTED at once, before any service is built.
     */
    public OperationResult startup(final Object callbackObject)
    {
        if (isInProgress()) {
            LOG.error("Startup operation already started");
            return OperationResult.BUSY;
        }
        LOG.debug("Launching startup operation task");
        // Set before either thread starts, so a call made while this run is starting is answered
        // BUSY.
        setInProgress(true);
        final SynchroLatch<StartupResult> synchroLatch = new SynchroLatch<>();
        // The notification thread is started first and then blocks on the latch until the startup
        // thread signals it.
        notificationThread = new Thread(new StartupNotificationTask(synchroLatch, callbackObject), NOTIFICATION_THREAD_NAME);
        notificationThread.start();
        startupThread = new Thread(new StartupTask(synchroLatch, configurationHelper), OPERATION_THREAD_NAME);
        startupThread.start();
        return OperationResult.ACCEPTED;
    }

    private boolean isInProgress()
    {
        return inProgress.get();
    }

    private void setInProgress(final boolean state)
    {
        inProgress.set(state);
    }

    /**
     * Waits for the latch, then, only when an event was received, passes the signalled
     * StartupResult to the callback object.
     */
    public class StartupNotificationTask implements Runnable
    {
        private final SynchroLatch<StartupResult> synchroLatch;
        private final Object callbackObject;

        public StartupNotificationTask(final SynchroLatch<StartupResult> synchroLatch, final Object callbackObject)
        {
            this.synchroLatch = synchroLatch;
            this.callbackObject = callbackObject;
        }

        @Override
        public void run()
        {
            final SynchroLatch.AwaitReason reason = synchroLatch.await();
            if (reason == SynchroLatch.AwaitReason.EVENT_RECEIVED) {
                NotificationDispatcher.getInstance().notify(callbackObject, StartupCompleted.class, synchroLatch.getMessage());
            }
            else if (reason == SynchroLatch.AwaitReason.INTERRUPTED) {
                LOG.warn("Startup notification task interrupted");
            }
            // Cleared whatever the await reason, so an interrupted or otherwise ended wait also
            // allows a new startup.
            setInProgress(false);
        }
    }
}
