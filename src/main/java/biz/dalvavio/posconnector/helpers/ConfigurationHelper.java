/*
 * Validates a JSON configuration request, stores it once every check passes, and keeps the EMV
 * services built from it. configure parses the text and checks the Configuration object, then each
 * Services entry, delegating type-specific checks to a checker looked up by service type. Only
 * after all checks pass does it store the parsed object, which StartupTask later reads through
 * getConfiguration. StartupTask then hands the built services to collectServices, and getService,
 * getServicesInfo, destroy and reset all act on that same collected table. Both tables are static,
 * so every instance shares them.
 */
package biz.dalvavio.posconnector.helpers;

import biz.dalvavio.posconnector.PosConnectorService;
import biz.dalvavio.posconnector.adapters.ConfigurationChecker;
import biz.dalvavio.posconnector.adapters.ecr17.Ecr17ConfigurationChecker;
import biz.dalvavio.posconnector.adapters.paxcl.PaxCLConfigurationChecker;
import biz.dalvavio.posconnector.common.Channel;
import biz.dalvavio.posconnector.common.ConfigurationResult;
import biz.dalvavio.posconnector.common.ConfigurationType;
import biz.dalvavio.posconnector.common.ServiceCategory;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.common.ServiceType;
import biz.dalvavio.posconnector.utils.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationHelper
{
    /**
     * Filled by the constructor rather than a static block, so each new instance replaces the
     * ECR17 and PAXCL entries with fresh checkers.
     */
    private static final Hashtable<ServiceType, ConfigurationChecker> CONFIGURATION_CHECKERS = new Hashtable<>();
    /**
     * Keyed by service name and shared by all instances; collectServices fills it and reset
     * empties it.
     */
    private static final Hashtable<String, PosConnectorService> EMV_SERVICES = new Hashtable<>();
    private static final Logger LOG = LoggerFactory.getLogger(ConfigurationHelper.class);
    /**
     * A null value means nothing is configured; the value is set only by a configure call that
     * passes every check, and reset sets it back to null.
     */
    private final AtomicReference<JSONObject> configuration = new AtomicReference<>(null);
    private ConfigurationType configurationType;
    private String lang;

    public ConfigurationHelper()
    {
        CONFIGURATION_CHECKERS.put(ServiceType.ECR17, new Ecr17ConfigurationChecker());
        CONFIGURATION_CHECKERS.put(ServiceType.PAXCL, new PaxCLConfigurationChecker());
    }

    /**
     * Returns the first failure found, in this order: object missing, Type missing, Type unknown,
     * Lang not three characters. For example, Type valid and Lang "it" gives WRONG_PARAMETERS.
     */
    private ConfigurationResult checkConfigurationField(final JSONObject configurationObject)
    {
        if (configurationObject == null) {
            LOG.error("Mandatory 'Configuration' field is not present");
            return ConfigurationResult.MISSING_PARAMETERS;
        }
        final String type = configurationObject.optString("Type", "");
        if (StringUtils.isNullOrEmpty(type)) {
            LOG.error("Mandatory 'Configuration.Type' field is not present");
            return ConfigurationResult.MISSING_PARAMETERS;
        }
        if (ConfigurationType.findByName(type) == null) {
            LOG.error("'Configuration.Type' field has a wrong value");
            return ConfigurationResult.WRONG_PARAMETERS;
        }
        // Stored before the Lang check, so a request rejected for its Lang still replaces the
        // stored type.
        configurationType = ConfigurationType.findByName(type);
        final String lang = configurationObject.optString("Lang", "");
        // An absent Lang becomes "" (length 0) and is reported as a wrong value, not as a missing
        // one.
        if (lang.length() != 3) {
            LOG.error("'Configuration.Lang' field has a wrong value");
            return ConfigurationResult.WRONG_PARAMETERS;
        }
        this.lang = lang;
        return ConfigurationResult.CONFIGURED;
    }

    /**
     * A null array passes, because Label is optional; each label needs a non-empty three-character
     * Lang and a non-empty Text.
     */
    private ConfigurationResult checkServiceLabelsField(final JSONArray labels)
    {
        if (labels == null) {
            return ConfigurationResult.CONFIGURED;
        }
        for (int i = 0; i < labels.length(); i++) {
            final JSONObject labelObject = labels.optJSONObject(i);
            // Entries that are not JSON objects are skipped rather than rejected.
            if (labelObject != null) {
                final String labelLang = labelObject.optString("Lang", "");
                if (StringUtils.isNullOrEmpty(labelLang)) {
                    LOG.error("Mandatory 'Label.Lang' field is not present");
                    return ConfigurationResult.MISSING_PARAMETERS;
                }

                if (labelLang.length() != 3) {
                    LOG.error("'Label.Lang' field has a wrong value");
                    return ConfigurationResult.WRONG_PARAMETERS;
                }
                final String labelText = labelObject.optString("Text", "");
                if (StringUtils.isNullOrEmpty(labelText)) {
                    LOG.error("Mandatory 'Label.Text' field is not present");
                    return ConfigurationResult.MISSING_PARAMETERS;
                }
            }
        }
        return ConfigurationResult.CONFIGURED;
    }

    /**
     * Each service object is checked in the order Name, labels, Type, TerminalId, optional
     * Channel, then the type's own checker; the first non-CONFIGURED result stops the loop and is
     * returned. A null array passes.
     */
    private ConfigurationResult checkServicesField(final JSONArray services)
    {
        if (services == null) {
            return ConfigurationResult.CONFIGURED;
        }
        for (int i = 0; i < services.length(); i++) {
            final JSONObject serviceObject = services.optJSONObject(i);
            if (serviceObject != null) {
                final String name = serviceObject.optString("Name", "");
                if (StringUtils.isNullOrEmpty(name)) {
                    LOG.error("Mandatory 'Service.Name' field is not present");
                    return ConfigurationResult.MISSING_PARAMETERS;
                }
                final ConfigurationResult labelsRet = checkServiceLabelsField(serviceObject.optJSONArray("Label"));
                if (labelsRet != ConfigurationResult.CONFIGURED) {
                    return labelsRet;
                }
                final String type = serviceObject.optString("Type", "");
                if (StringUtils.isNullOrEmpty(type)) {
                    LOG.error("Mandatory 'Service.Type' field is not present");
                    return ConfigurationResult.MISSING_PARAMETERS;
                }
                if (ServiceType.findByName(type) == null) {
                    LOG.error("'Service.Type' field has a wrong value");
                    return ConfigurationResult.WRONG_PARAMETERS;
                }
                final String terminalId = serviceObject.optString("TerminalId", "");
                if (StringUtils.isNullOrEmpty(terminalId)) {
                    LOG.error("Mandatory 'Service.TerminalId' field is not present");
                    return ConfigurationResult.MISSING_PARAMETERS;
                }
                final String channel = serviceObject.optString("Channel", "");
                // A blank Channel is accepted here; StartupTask then defaults it to ETHERNET.
                if (!StringUtils.isNullOrEmpty(channel)) {
                    if (Channel.findByName(channel) == null) {
                        LOG.error("'Service.Channel' field has a wrong value");
                        return ConfigurationResult.WRONG_PARAMETERS;
                    }
                }
                final ServiceType serviceType = ServiceType.findByName(type);
                // A known type with no registered checker is rejected as INVALID_REQUEST; the
                // constructor registers checkers only for ECR17 and PAXCL.
                if (!CONFIGURATION_CHECKERS.containsKey(serviceType)) {
                    LOG.error("Unable to check configuration for the service '{}'", serviceType.name());
                    return ConfigurationResult.INVALID_REQUEST;
                }
                final ConfigurationResult checkerRet = CONFIGURATION_CHECKERS.get(serviceType).check(serviceObject);
                if (checkerRet != ConfigurationResult.CONFIGURED) {
                    return checkerRet;
                }
            }
        }
        return ConfigurationResult.CONFIGURED;
    }

    /**
     * Keeps only services whose type category is EMV, keyed by name; a later service with the same
     * name replaces the earlier one, and a null list is ignored.
     */
    public void collectServices(final List<PosConnectorService> services)
    {
        if (services != null) {
            for (final PosConnectorService service : services) {
                if (service.getServiceInfo().getType().getCategory() == ServiceCategory.EMV) {
                    LOG.info("Collecting EMV service '{}'", service.getServiceInfo().getName());
                    EMV_SERVICES.put(service.getServiceInfo().getName(), service);
                }
            }
        }
    }

    /**
     * A null string or malformed JSON gives INVALID_REQUEST; otherwise the result is the first
     * failing check, or CONFIGURED.
     */
    public ConfigurationResult configure(final String configuration)
    {
        LOG.info("Parsing configuration");
        if (configuration == null) {
            LOG.error("Provided configuration is null");
            return ConfigurationResult.INVALID_REQUEST;
        }
        LOG.debug("Provided configuration = {}", configuration);
        JSONObject config;
        try {
            config = new JSONObject(configuration);
        }
        catch (final JSONException e) {
            LOG.error("Unable to parse configuration", e);
            return ConfigurationResult.INVALID_REQUEST;
        }
        LOG.debug("Parsed configuration = {}", config);
        final ConfigurationResult configRet = checkConfigurationField(config.optJSONObject("Configuration"));
        if (configRet != ConfigurationResult.CONFIGURED) {
            return configRet;
        }
        final ConfigurationResult servRet = checkServicesField(config.optJSONArray("Services"));
        if (servRet != ConfigurationResult.CONFIGURED) {
            return servRet;
        }
        // Reached only when both checks pass; the collected services are left as they are, so a
        // new configuration does not remove services from a previous startup.
        updateConfiguration(config);
        return ConfigurationResult.CONFIGURED;
    }

    /**
     * Destroys each collected service but leaves them in the table; reset is what empties it.
     */
    public synchronized void destroy()
    {
        for (final PosConnectorService service: EMV_SERVICES.values()) {
            service.destroy();
        }
    }

    /**
     * Returns null for null arguments, any non-EMV category, an unknown name, or a service whose
     * isRemoved is true.
     */
    public PosConnectorService getService(final ServiceCategory category, final String name)
    {
        if (category != null && name != null) {
            if (category == ServiceCategory.EMV) {
                if (EMV_SERVICES.containsKey(name)) {
                    final PosConnectorService service = EMV_SERVICES.get(name);
                    if (!service.isRemoved()) {
                        return service;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lists the info of collected services not marked removed; the result is a new list, empty
     * when nothing is collected.
     */
    public List<ServiceInfo> getServicesInfo()
    {
        final List<ServiceInfo> list = new ArrayList<>();
        for (final PosConnectorService service: EMV_SERVICES.values()) {
            if (!service.isRemoved()) {
                list.add(service.getServiceInfo());
            }
        }
        return list;
    }

    /**
     * Marks every service removed before clearing the stored configuration and the table, after
     * which isConfigured returns false.
     */
    public synchronized void reset()
    {
        for (final PosConnectorService service: EMV_SERVICES.values()) {
            service.remove();
        }
        updateConfiguration(null);
        EMV_SERVICES.clear();
    }

    private void updateConfiguration(final JSONObject configuration)
    {
        this.configuration.set(configuration);
    }

    public JSONObject getConfiguration()
    {
        return configuration.get();
    }

    public ConfigurationType getConfigurationType()
    {
        return configurationType;
    }

    public String getLanguage()
    {
        return lang;
    }

    /**
     * True from the last successful configure until reset.
     */
    public boolean isConfigured()
    {
        return configuration.get() != null;
    }
}
