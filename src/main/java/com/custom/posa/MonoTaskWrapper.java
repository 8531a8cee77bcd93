package com.custom.posa;

import java.util.concurrent.Callable;

/**
 * A MonoUtils callback of a Mono_Activity download step; the callables it starts for the next
 * step (MonoResultCallable, MonoProgressCallable) reach the screen through it.
 */
public abstract class MonoTaskWrapper implements Callable {

	public final Mono_Activity monoActivity;

	public MonoTaskWrapper(Mono_Activity monoActivity) {
		this.monoActivity = monoActivity;
	}
}
