/*
 * Unit of work sent to an adapter's worker thread: a required type, a private context of named
 * values, and an optional latch the worker can release to report completion to the sender.
 */
package biz.dalvavio.posconnector.adapters;

import biz.dalvavio.posconnector.utils.SynchroLatch;

import java.util.Objects;

public class AdapterMessage {
	public enum Type {
		STARTUP, INIT, GET_STATUS, PAYMENT, REVERSAL, CLOSE_SESSION, LAST_TRANSACTION, 
		_INTERNAL_INIT_STEP_CHECK_CONSTRAINTS, _INTERNAL_INIT_STEP_CLOSE_SESSION, 
		_INTERNAL_INIT_STEP_PERFORM;
	}

	private final Type type;
	private final AdapterContext context = new AdapterContext();
	/**
	 * Null when built with the one-argument constructor, so such a message carries no completion
	 * channel.
	 */
	private final SynchroLatch<AdapterMessage> synchroLatch;
	
	public AdapterMessage(Type type) {
		this(type, null);
	}
	
	public AdapterMessage(Type type, SynchroLatch<AdapterMessage> synchroLatch) {
		Objects.requireNonNull(type, "Type must not be null");
		this.type = type;
		this.synchroLatch = synchroLatch;
	}
	
	/**
	 * Delegates to AdapterContext.add, so a null key or value is dropped; returning this lets
	 * calls chain while building a message.
	 */
	public AdapterMessage addContent(String key, Object value) {
		context.add(key, value);
		return this;
	}
	
	public boolean contentExists(String key) {
		return context.exists(key);
	}
	
	public Object getContent(String key) {
		return context.get(key);
	}
	
	public Boolean getContentAsBoolean(String key) {
		return context.getAsBoolean(key);
	}
	
	public Integer getContentAsInteger(String key) {
		return context.getAsInteger(key);
	}
	
	public String getContentAsString(String key) {
		return context.getAsString(key);
	}
	
	public SynchroLatch<AdapterMessage> getSynchroLatch() {
		return synchroLatch;
	}

	public Type getType() {
		return type;
	}
}
