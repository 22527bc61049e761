/*
 * Callbacks a network task fires before its request and with its result.
 */
package com.alravio.guard.http;

public interface TaskListener {
	public void taskStarted(TaskType taskType);
	public void taskFinished(TaskType taskType, Object result);
}
