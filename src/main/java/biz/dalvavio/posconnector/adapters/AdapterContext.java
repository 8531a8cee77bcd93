/*
 * Keyed bag of values passed between adapter components, with typed getters that return null
 * instead of throwing when a value is absent or has another type.
 */
package biz.dalvavio.posconnector.adapters;

import java.util.Hashtable;

public class AdapterContext {
	public static final String RESULT = "RESULT";
	public static final String REQUEST = "REQUEST";
	public static final String PERSONALIZATION_PROFILE = "PERSONALIZATION";
	public static final String FORCE_INIT = "FORCEINIT";
	public static final String TERMINAL_ID = "TID";
	public static final String TRANSACTION_ID = "TRANSACTIONID";
	public static final String IS_STOPPED = "STOPPED";
	public static final String TERMINAL_HANDLER = "TH";
	public static final String REQUEST_WRAP = "REQWRAP";
	
	/**
	 * Hashtable rejects null keys and values, which is why add filters them, and get or exists
	 * with a null key throws NullPointerException.
	 */
	private final Hashtable<String,Object> context = new Hashtable<String, Object>();
	
	public AdapterContext() {
		
	}
	
	/**
	 * Example: FORCE_INIT stored as Boolean.TRUE gives true here but null from getAsString.
	 */
	public Boolean getAsBoolean(String key) {
		Object obj = get(key);
		return ((obj instanceof Boolean) ? (Boolean)obj : null);
	}
	
	public Integer getAsInteger(String key) {
		Object obj = get(key);
		return ((obj instanceof Integer) ? (Integer)obj : null);
	}
	
	public String getAsString(String key) {
		Object obj = get(key);
		return ((obj instanceof String) ? (String)obj : null);
	}
	
	/**
	 * A null key or value is dropped without error, so exists later reports false for it.
	 */
	public AdapterContext add(String key, Object target) {
		if (key != null && target != null) {
			context.put(key, target);
		}
		return this;
	}
	
	public boolean exists(String key) {
		return context.containsKey(key);
	}
	
	public Object get(String key) {
		return context.get(key);
	}
}
