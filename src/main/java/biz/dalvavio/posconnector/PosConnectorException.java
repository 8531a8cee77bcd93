/*
 * Checked exception raised by the connector, carrying a message and an optional code string that
 * stays null unless one of the two code-taking constructors is used.
 */
package biz.dalvavio.posconnector;

public class PosConnectorException extends Exception{
	
	private static final long serialVersionUID = 1L;
	
	private String code;
	
	public PosConnectorException() {
		super();
	}
	
	public PosConnectorException(String message) {
		super(message);
	}
	
	public PosConnectorException(String message, String code) {
		super(message);
		this.code = code;
	}
	
	public PosConnectorException(String message, String code, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
