/*
 * Base for connector services: it requires non-null service info at construction and holds the
 * removed and stopped flags and the callbacks object that subclasses read when delegating
 * requests. Both flags start false, so a new service counts as running until a subclass's stop()
 * or remove() sets them.
 */
package biz.dalvavio.posconnector;

import biz.dalvavio.posconnector.common.ServiceInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PosConnectorService {

    private final static Logger LOG = LoggerFactory.getLogger(PosConnectorService.class);

    /**
     * Public and shared with subclasses, which give removed priority over stopped when deciding an
     * operation's outcome.
     */
    public final AtomicBoolean removed = new AtomicBoolean(false);
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final ServiceInfo serviceInfo;
    public Object callbacksObject;

    public PosConnectorService(ServiceInfo serviceInfo) throws PosConnectorException {

        if (serviceInfo == null) {
            throw new PosConnectorException("Service configuration not provided");
        }
        this.serviceInfo = serviceInfo;
    }

    /**
     * Replacing the object affects only operations made afterwards; passing null unregisters.
     */
    public void register(Object callbacksObject) {

        this.callbacksObject = callbacksObject;

        if (callbacksObject == null) {
            LOG.trace("Callback unregistered");
        } else {
            LOG.trace("Registered callback = {}", callbacksObject.getClass().getSimpleName());
        }
    }

    public abstract void destroy();

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public boolean isRemoved() {
        return removed.get();
    }

    public boolean isStopped() {
        return stopped.get();
    }

    public abstract void remove();

    public abstract void restart();

    public abstract void stop();

}
