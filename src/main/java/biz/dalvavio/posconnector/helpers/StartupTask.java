/*
 * Builds services from the stored configuration and publishes the outcome through a SynchroLatch.
 * run reads the Services array from ConfigurationHelper, and instantiateServices turns each object
 * entry into a ServiceInfo through fillServiceInfo, then tries to create an EMV service from it.
 * Each attempt adds a per-service result to one StartupResult. Successfully built services are
 * handed back to ConfigurationHelper.collectServices, and the result is signalled to the waiting
 * notification task.
 */
package biz.dalvavio.posconnector.helpers;

import biz.dalvavio.posconnector.PosConnectorEmv;
import biz.dalvavio.posconnector.PosConnectorException;
import biz.dalvavio.posconnector.PosConnectorService;
import biz.dalvavio.posconnector.common.Channel;
import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.ServiceCategory;
import biz.dalvavio.posconnector.common.ServiceInfo;
import biz.dalvavio.posconnector.common.ServiceStartupResult;
import biz.dalvavio.posconnector.common.ServiceStartupResultCode;
import biz.dalvavio.posconnector.common.ServiceType;
import biz.dalvavio.posconnector.common.StartupResult;
import biz.dalvavio.posconnector.common.TransportProtocol;
import biz.dalvavio.posconnector.utils.StringUtils;
import biz.dalvavio.posconnector.utils.SynchroLatch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartupTask implements Runnable
{
    private static final Logger LOG = LoggerFactory.getLogger(StartupTask.class);
    private final SynchroLatch<StartupResult> synchroLatch;
    private final ConfigurationHelper configurationHelper;

    public StartupTask(final SynchroLatch<StartupResult> synchroLatch, final ConfigurationHelper configurationHelper)
    {
        this.synchroLatch = synchroLatch;
        this.configurationHelper = configurationHelper;
    }

    /**
     * Copies the service fields into serviceInfo; optString yields "" for absent keys, and the
     * nested Ethernet and TerminalHandler objects are set only when present.
     */
    private void fillServiceInfo(final JSONObject serviceObject, final ServiceInfo serviceInfo)
    {
        // Relies on configure having validated Type; an unknown type makes findByName return null,
        // and the getCategory call below then throws, which run catches.
        final ServiceType type = ServiceType.findByName(serviceObject.optString("Type"));
        serviceInfo.setCategory(type.getCategory());
        serviceInfo.setType(type);
        serviceInfo.setName(serviceObject.optString("Name"));
        final JSONArray labelsArray = serviceObject.optJSONArray("Label");
        if (labelsArray != null) {
            for (int i = 0; i < labelsArray.length(); i++) {
                final JSONObject labelObject = labelsArray.optJSONObject(i);
                if (labelObject != null) {
                    final String lang = labelObject.optString("Lang");
                    final String text = labelObject.optString("Text");
                    final ServiceInfo.Label label = new ServiceInfo.Label();
                    label.setLang(lang);
                    label.setText(text);
                    serviceInfo.addLabel(label);
                }
            }
        }
        final String channel = serviceObject.optString("Channel");
        // A missing or empty Channel defaults to ETHERNET.
        serviceInfo.setChannel(StringUtils.isNullOrEmpty(channel) ? Channel.ETHERNET : Channel.findByName(channel));
        final JSONObject ethernetObject = serviceObject.optJSONObject("Ethernet");
        if (ethernetObject != null) {
            final String ipAddress = ethernetObject.optString("IpAddress");
            // optInt gives 0 when TcpPort is absent or not a number.
            final int port = ethernetObject.optInt("TcpPort");
            final ServiceInfo.Ethernet ethernet = new ServiceInfo.Ethernet();
            ethernet.setIpAddress(ipAddress);
            ethernet.setTcpPort(port);
            serviceInfo.setEthernet(ethernet);
        }
        serviceInfo.setTerminalId(serviceObject.optString("TerminalId"));
        final JSONObject terminalHandlerObject = serviceObject.optJSONObject("TerminalHandler");
        if (terminalHandlerObject != null) {
            final String ipAddress = terminalHandlerObject.optString("IpAddress");
            final int port = terminalHandlerObject.optInt("TcpPort");
            final String id = terminalHandlerObject.optString("Id");
            final String transportProtocol = terminalHandlerObject.optString("TransportProtocol");
            final String connectionType = terminalHandlerObject.optString("ConnectionType");
            final String tlsCertificateId = terminalHandlerObject.optString("TlsCertificateId");
            // optBoolean gives false when the key is absent.
            final boolean ignoreConnectionParameters = terminalHandlerObject.optBoolean("IgnoreConnectionParameters");
            final ServiceInfo.TerminalHandler terminalHandler = new ServiceInfo.TerminalHandler();
            terminalHandler.setIpAddress(ipAddress);
            terminalHandler.setTcpPort(port);
            terminalHandler.setId(id);
            terminalHandler.setTransportProtocol(TransportProtocol.findByName(transportProtocol));
            terminalHandler.setConnectionType(ConnectionType.findByName(connectionType));
            terminalHandler.setTlsCertificateId(tlsCertificateId);
            terminalHandler.setIgnoreConnectionParameters(ignoreConnectionParameters);
            serviceInfo.setTerminalHandler(terminalHandler);
        }
        serviceInfo.setPersonalizationProfile(serviceObject.optString("PersonalizationProfile"));
    }

    /**
     * Adds one ServiceStartupResult per object entry and appends each created service to services.
     * Non-object entries produce no result. A RuntimeException here is not caught and ends the
     * loop, leaving earlier results and services in place.
     */
    private void instantiateServices(final JSONArray servicesArray, final StartupResult startupResult, final List<PosConnectorService> services)
    {
        for (int i = 0; i < servicesArray.length(); i++) {
            final JSONObject serviceObject = servicesArray.optJSONObject(i);
            if (serviceObject != null) {
                final String name = serviceObject.optString("Name");
                final String type = serviceObject.optString("Type");
                LOG.info("Creating new service '{}' of type '{}'", name, type);
                final ServiceInfo serviceInfo = new ServiceInfo();
                fillServiceInfo(serviceObject, serviceInfo);
                PosConnectorService service = null;
                String retCode = null;
                String retMessage = null;
                try {
                    if (serviceInfo.getType().getCategory() == ServiceCategory.EMV) {
                        service = new PosConnectorEmv(serviceInfo);
                    }
                    else {
                        // Non-EMV categories produce a FAILURE result with this message and a null
                        // code.
                        retMessage = "Service category not yet supported";
                    }
                }
                catch (final PosConnectorException e) {
                    // The exception's code and message become the FAILURE result's code and
                    // message.
                    LOG.error("Unable to create the service", e);
                    retCode = e.getCode();
                    retMessage = e.getMessage();
                }
                ServiceStartupResult serviceStartupResult = new ServiceStartupResult();
                serviceStartupResult.setName(name);
                if (service == null) {
                    LOG.warn("Service '{}' not created with reason = {}", name, retMessage);
                    serviceStartupResult.setServiceStartupResultCode(ServiceStartupResultCode.FAILURE);
                    serviceStartupResult.setResultCode(retCode);
                    serviceStartupResult.setResultMessage(retMessage);
                }
                else {
                    // Only a successfully created service is registered and then collected.
                    service.register(null);
                    LOG.info("Service '{}' successfully created", name);
                    serviceStartupResult.setServiceStartupResultCode(ServiceStartupResultCode.STARTED);
                    serviceStartupResult.setResultCode(null);
                    serviceStartupResult.setResultMessage(null);
                    services.add(service);
                }
                startupResult.addServiceStartupResult(serviceStartupResult);
            }
        }
    }

    @Override
    public void run()
    {
        LOG.info("Performing startup operation");
        final StartupResult startupResult = new StartupResult();
        final List<PosConnectorService> services = new ArrayList<>();
        try {
            final JSONObject configuration = configurationHelper.getConfiguration();
            // If configure has not succeeded, getConfiguration returns null and this call throws a
            // NullPointerException, which the catch below logs.
            final JSONArray servicesArray = configuration.optJSONArray("Services");
            if (servicesArray != null) {
                LOG.info("#{} service(s) to create", servicesArray.length());
                instantiateServices(servicesArray, startupResult, services);
            }
            else {
                LOG.info("No services to create");
            }
        }
        catch (final RuntimeException e) {
            LOG.error("Startup operation failed", e);
        }
        // Runs after any failure too, so services already built are kept and the notification task
        // is always woken with the partial result.
        configurationHelper.collectServices(services);
        synchroLatch.signal(startupResult);
        LOG.info("Startup operation performed");
    }
}
