/*
 * Adapts an Android Handler to Executor: execute posts each Runnable to the handler's queue, so it
 * runs later on that handler's thread.
 */
package android.evrotra.filetransfer.task;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * notes 办法执行任务
 */
class HandlerExecutor2 implements Executor{
	
	final TransferScheduler scheduler;
	final Handler handler;

	HandlerExecutor2(TransferScheduler scheduler, Handler handler){
		this.scheduler = scheduler;
		this.handler = handler;
	}

	@Override
	public void execute(Runnable r) {
		handler.post(r);
	}

}
