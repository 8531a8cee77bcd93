/*
 * Validates a service configuration in JSON by walking its TerminalHandler object field by field
 * and returning on the first problem: MISSING_PARAMETERS for an absent field, WRONG_PARAMETERS for
 * a present but invalid one, and CONFIGURED only when every check passes. Each failure is logged
 * with the dotted path of the field.
 */
package biz.dalvavio.posconnector.adapters.paxcl;

import biz.dalvavio.posconnector.adapters.ConfigurationChecker;
import biz.dalvavio.posconnector.common.ConfigurationResult;
import biz.dalvavio.posconnector.common.ConnectionType;
import biz.dalvavio.posconnector.common.ServiceType;
import biz.dalvavio.posconnector.common.TransportProtocol;
import biz.dalvavio.posconnector.utils.NumberUtils;
import biz.dalvavio.posconnector.utils.StringUtils;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PaxCLConfigurationChecker implements ConfigurationChecker {
	private static final Logger LOG = LoggerFactory.getLogger(PaxCLConfigurationChecker.class);

	@Override
	public ConfigurationResult check(JSONObject jsonObject) {
		if (jsonObject == null) {
			LOG.error("Configuration of service '{}' is missing", ServiceType.PAXCL.name());
			return ConfigurationResult.MISSING_PARAMETERS;
		}
		
		// Mandatory TerminalHandler
		JSONObject terminalHandler = jsonObject.optJSONObject("TerminalHandler");
		if (terminalHandler == null) {
			LOG.error("Mandatory 'Service.TerminalHandler' field is not present");
			return ConfigurationResult.MISSING_PARAMETERS;
		}
		
		// Mandatory IpAddress
		String ipAddress = terminalHandler.optString("IpAddress", null);
		if (ipAddress == null) {
			LOG.error("Mandatory 'Service.TerminalHandler.IpAddress' field is not present");
			return ConfigurationResult.MISSING_PARAMETERS;
		}
		
		// Ip address is wrong
		if (!StringUtils.isIPAddress(ipAddress)) {
			LOG.error("'Service.TerminalHandler.IpAddress' field has a wrong value");
			return ConfigurationResult.WRONG_PARAMETERS;
		}
		
		// Mandatory Port
		int port = terminalHandler.optInt("TcpPort", -1);
		if (port == -1) {
			LOG.error("Mandatory 'Service.TerminalHandler.TcpPort' field is not present");
			return ConfigurationResult.MISSING_PARAMETERS;
		}
		
		// Port is wrong
		if (!NumberUtils.isIPPort(port)) {
			LOG.error("'Service.TerminalHandler.TcpPort' field has a wrong value");
			return ConfigurationResult.WRONG_PARAMETERS;
		}
		
		// Mandatory Id
		String id = terminalHandler.optString("Id", null);
		// Unlike IpAddress, an empty Id counts as missing.
		if (StringUtils.isNullOrEmpty(id)) {
			LOG.error("Mandatory 'Service.TerminalHandler.Id' field is not present");
			return ConfigurationResult.MISSING_PARAMETERS;
		}
		
		// Mandatory TransportProtocol
		String transportProtocol = terminalHandler.optString("TransportProtocol", null);
		if (transportProtocol == null) {
			LOG.error("Mandatory 'Service.TerminalHandler.TransportProtocol' field is not present");
			return ConfigurationResult.MISSING_PARAMETERS;
		} else if (TransportProtocol.findByName(transportProtocol) == null) {
			LOG.error("'Service.TerminalHandler.TransportProtocol' field has a wrong value");
			return ConfigurationResult.WRONG_PARAMETERS;
		}
		
		// Mandatory ConnectionType
		String connectionType = terminalHandler.optString("ConnectionType", null);
		if (connectionType == null) {
			LOG.error("Mandatory 'Service.TerminalHandler.ConnectionType' field is not present");
			return ConfigurationResult.MISSING_PARAMETERS;
		} else if (ConnectionType.findByName(connectionType) == null) {
			LOG.error("'Service.TerminalHandler.ConnectionType' field has a wrong value");
			return ConfigurationResult.WRONG_PARAMETERS;
		}
		
		// Mandatory TlsCertificateId
		String tlsCertificateId = terminalHandler.optString("TlsCertificateId", null);
		// A certificate id is needed only when ConnectionType resolves to TLS. Example: TLS with
		// TlsCertificateId "" returns MISSING_PARAMETERS, while another type with no certificate
		// id passes.
		if (ConnectionType.findByName(connectionType) == ConnectionType.TLS && StringUtils.isNullOrEmpty(tlsCertificateId)) {
			LOG.error("Mandatory 'Service.TerminalHandler.TlsCertificateId' field is not present");
			return ConfigurationResult.MISSING_PARAMETERS;
		}

		return ConfigurationResult.CONFIGURED;
	}
}
