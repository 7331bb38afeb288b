/*
 * Forwards Runnables to a process-wide priority thread pool that is shared by all instances. The
 * handler given at construction is kept in a protected field.
 */
package com.quanevan.service.common;

import android.os.Handler;

import com.quanevan.thread.DcpApiThreadPool;
import com.quanevan.thread.PriorityThreadPool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

public class TaskRunner {
	static PriorityThreadPool executor = DcpApiThreadPool.getInstance();
	private Map<String, FutureTask<String>> pendingTasks = new HashMap<String, FutureTask<String>>();
	protected Handler handler = null;

	public TaskRunner(Handler handler) {
		this.handler = handler;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
