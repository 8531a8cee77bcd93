/*
 * Checked exception the adapters throw when startup is rejected, already done, or interrupted.
 */
package biz.dalvavio.posconnector.adapters;

/**
 * This class represents an adapter exception
 */
public class AdapterException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdapterException() {
		super();
	}
	
	public AdapterException(String message) {
		super(message);	
	}
	
	public AdapterException(String message, Throwable cause) {
		super(message, cause);
	}
}
