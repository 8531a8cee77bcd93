package biz.dalvavio.posconnector;

import biz.dalvavio.posconnector.common.ConfigurationResult;
import biz.dalvavio.posconnector.common.OperationResult;
import biz.dalvavio.posconnector.common.ServiceCategory;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.helpers.ConfigurationHelper;
import biz.dalvavio.posconnector.helpers.StartupHelper;
import biz.dalvavio.posconnector.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single process-wide instance from getInstance(). Configuration lives in the two helpers, which
 * reset() drops so that configure() can be accepted again.
 */
public class PosConnector {

	private static final String API_VERSION = "1.0.4";
	private static final String CONNECTOR_VERSION = "1.0.0";
	private static Logger LOG;

	private File logPath;
	private ConfigurationHelper configurationHelper;
	private StartupHelper startupHelper;
	private Object callbacksObject;
	private AtomicBoolean loggerInitialized = new AtomicBoolean(false);

	private void initLogger() {
		// compareAndSet lets only the first caller create the logger. Later configure() calls just
		// log that it already exists.
		if (loggerInitialized.compareAndSet(false, true)) {
			LOG = LoggerFactory.getLogger(PosConnector.class);
			LOG.info("Logging system initialized");
		} else {
			LOG.info("Logger already initialized");
		}
	}

	/**
	 * Creates and configures the library.
	 *
	 * @param configuration The configuration string
	 * @return The outcome of the library configuration
	 */
	public ConfigurationResult configure(String configuration) {

		// LOG is assigned only through this call, so configure() is expected before any other
		// method that logs.
		initLogger();

		LOG.info("Configuring the PosConnector");

		ConfigurationResult configurationResult;

		// A second configure() is refused until reset() clears the helpers. The configuration
		// already in place is left untouched.
		if (isConfigured()) {
			LOG.error("PosConnector already configured");
			configurationResult = ConfigurationResult.INVALID_REQUEST;
		} else {

			// The helpers survive a failed configure(), so a retry reuses the same
			// ConfigurationHelper instead of building a new pair.
			if (configurationHelper == null) {
				configurationHelper = new ConfigurationHelper();
				startupHelper = new StartupHelper(configurationHelper);
			}

			configurationResult = configurationHelper.configure(configuration);

			if (configurationResult != ConfigurationResult.CONFIGURED) {
				LOG.error("PosConnector configuration failed");
			} else {
				LOG.info("PosConnector configured successfully");
			}

		}

		return configurationResult;
	}

	/**
	 * Terminates the helper tasks that may be active at the moment this method is
	 * called.
	 */
	public synchronized void destroy() {

		LOG.debug("Destroying all PosConnector tasks");

		// Terminate helper tasks
		if (configurationHelper != null) {
			configurationHelper.destroy();
		}
		if (startupHelper != null) {
			startupHelper.destroy();
		}
	}

	/**
	 * Retrieves the configured instance of an EMV service.
	 *
	 * @param serviceName The name of the service to retrieve
	 * @return The instance of the EMV service
	 * @throws PosConnectorException in case the provided name is not valid, the
	 *                               library has not been configured or no EMV
	 *                               service is found with the provided name
	 */
	public PosConnectorEmv getServiceEmv(String serviceName) throws PosConnectorException {

		if (StringUtils.isNullOrEmpty(serviceName)) {
			throw new PosConnectorException("Provided EMV service name is not valid");
		} else if (!isConfigured()) {
			throw new PosConnectorException("PosConnector has not been configured");
		} else {

			PosConnectorService service = configurationHelper.getService(ServiceCategory.EMV, serviceName);

			if (service == null) {
				throw new PosConnectorException(String.format("No EMV service found with provided name '%s'", serviceName));
			}
			// The lookup is restricted to the EMV category, so the found service is returned as
			// the EMV type.
			return (PosConnectorEmv) service;
		}
	}

	/**
	 * Retrieves a list of {@link ServiceInfo} related to the services loaded during the setup phase.
	 *
	 * @return a list of information related to the available services or empty in case the library is not configured
	 */
	public List<ServiceInfo> getServicesInfo() {

		if (LOG == null) {
			return new ArrayList<>();
		}

		LOG.debug("Getting services info");

		// Returns a new empty list rather than null when not configured, so callers can iterate
		// without a check.
		if (!isConfigured()) {
			LOG.error("PosConnector is not configured");
			return new ArrayList<>();
		}
		return configurationHelper.getServicesInfo();
	}

	/**
	 * Registers callback that shall be used in case of asyncrounous operations
	 * triggered during related process.
	 *
	 * @param callbacksObject The object that contains the callbacks that will be used by the
	 *                        library
	 */
	public void register(Object callbacksObject) {

		// Only stored here and handed to startupHelper when startup() runs. A null value
		// unregisters.
		this.callbacksObject = callbacksObject;

		if (callbacksObject == null) {
			LOG.trace("Callback unregistered");
		} else {
			LOG.trace("Registered callback = {}", callbacksObject.getClass().getSimpleName());
		}

	}

	/**
	 * Stops and destroys all the configured services. The library is then
	 * brought to the initial state and a new initialization operation should be
	 * performed.
	 */
	public synchronized void reset() {

		LOG.info("Resetting the PosConnector");

		// Unlike destroy(), this also drops the helpers afterwards, so isConfigured() turns false
		// and configure() is accepted again.
		if (configurationHelper != null) {
			configurationHelper.reset();
		}

		if (startupHelper != null) {
			startupHelper.destroy();
		}

		configurationHelper = null;
		startupHelper = null;
	}

	/**
	 * Starts up the configured services.
	 *
	 * @return The outcome of the startup operation
	 */
	public OperationResult startup() {

		LOG.info("Starting up the PosConnector");

		OperationResult startupResult;

		if (!isConfigured()) {
			LOG.error("PosConnector not configured");
			startupResult = OperationResult.NOT_CONFIGURED;
		} else {
			// startupHelper is non-null here because it is created together with
			// configurationHelper, which isConfigured() requires.
			startupResult = startupHelper.startup(callbacksObject);

			if (startupResult != OperationResult.ACCEPTED) {
				LOG.error("PosConnector startup operation failed");
			} else {
				LOG.info("PosConnector startup operation accepted");
			}

		}
		return startupResult;
	}

	/**
	 * Private, so Helper.INSTANCE is the only instance.
	 */
	private PosConnector() {

	}

	public static PosConnector getInstance() {
		return Helper.INSTANCE;
	}

	private boolean isConfigured() {
		return configurationHelper != null && configurationHelper.isConfigured();
	}

	public String getAPIVersion() {
		return API_VERSION;
	}

	public String getConnectorVersion() {
		return CONNECTOR_VERSION;
	}

	public File getLogPath() {
		return logPath;
	}

	/**
	 * A null argument is ignored, so a path already set is never cleared.
	 */
	public void overrideLogPath(File logPath) {
		if (logPath != null) {
			this.logPath = logPath;
		}
	}

	/**
	 * Holder class: INSTANCE is built on first access to Helper, and class initialization ensures
	 * one instance across threads.
	 */
	public static class Helper {
		private static final PosConnector INSTANCE = new PosConnector();
	}
}
