/*
 * Adapts an Android Handler to Executor: each command is posted to the Handler and runs later on
 * that Handler's Looper thread.
 */
package android.evrotra.filetransfer.task;

import android.os.Handler;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor {
	final TransferDispatcher dispatcher;
	final Handler handler;

	HandlerExecutor(TransferDispatcher dispatcher, Handler handler) {
		this.dispatcher = dispatcher;
		this.handler = handler;
	}

	public void execute(Runnable command) {
		handler. post(command);
	}

}
