/*
 * Progress callbacks: a total, increments toward it, then completion.
 */
package com.custom.imageMan;

public interface ProgressHandler {

	public void setTotal(int tot);

	public void increment(int inc);

	public void finished();

}
