/*
 * Process-wide holder of two thread pools created when the class loads: a cached pool that grows
 * on demand and backs execute, and a scheduled pool with five core threads.
 */
package com.syrifen.qrlib.crypto;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TaskExecutor {
	private static TaskExecutor instance = new TaskExecutor();
	ScheduledExecutorService scheduledPool = null;
	ExecutorService cachedPool = null;
	
	
	private TaskExecutor(){
		
		cachedPool = Executors.newCachedThreadPool();
		scheduledPool = Executors.newScheduledThreadPool(5);
	}
	
	public static TaskExecutor getInstance(){
		return instance;
	}
	
	public ExecutorService getCachedPool(){
		return cachedPool;
	}
	
	/**
	 * Runs r asynchronously on the cached pool, reusing idle threads.
	 */
	public static void execute(Runnable r){
		getInstance().getCachedPool().execute(r);
	}

	

}
