/*
 * Runs upload tasks from a bounded pending queue on a single TransferDispatcher worker built with
 * the UploadManager, counting active transfers. dispatch(task) starts a given task at once;
 * dispatchNext takes the next pending task or asks the TransferRequestListener to refill an empty
 * queue. In the alternate queue type, a dispatch while busy pauses and replaces the worker first.
 * Nothing happens while FileTransferBroadcaster.canTransferNow() is false.
 */
package android.evrotra.filetransfer.task;

import android.os.Handler;
import android.os.Looper;
import android.evrotra.filetransfer.callback.TransferRequestListener;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;

import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * notes  上传队列工作
 */
public class UploadQueue {

    private final List<TransferDispatcher> workers;
    /**
     * Holds at most 10 tasks; enqueue's offer returns null when full instead of blocking.
     */
    private final LinkedBlockingQueue<TransferTask> pendingTasks;
    private TransferRequestListener listener;

    /**
     * With one worker, (index+1)%1 and onTaskDone's wrap both keep this at 0.
     */
    private int index = 0;
    private FileParams.QueueType queueType;
    /**
     * dispatchNext starts a pending task only while this is below 1.
     */
    private int activeCount = 0;
    private Handler handler;
    private UploadManager uploadManager;
    
    private UploadQueue(UploadManager uploadManager, int maxConcurrency,
                         TransferRequestListener listener, FileParams.QueueType queueType) {
    	this.uploadManager = uploadManager;
        handler = new Handler(Looper.getMainLooper());
        pendingTasks = new LinkedBlockingQueue<>(10);//等待完成的任务
        workers = new ArrayList<>(1);//工作队列
        for (int i = 0; i < 1; ++i) {
            workers.add(new TransferDispatcher(uploadManager, null, handler));
        }
        this.listener = listener;
        this.queueType = queueType;
    }

    public UploadQueue(UploadManager uploadManager, TransferRequestListener listener,
                         FileParams.QueueType queueType) {
    	this(uploadManager, 1, listener, queueType);
    }
    
    /**
     * 分派移步任务
     */
    public void dispatchNext() {
    	dispatch(null);
    }
    
    public void setQueueType(FileParams.QueueType queueType) {
		this.queueType = queueType;
	}
    
    public void dispatch(TransferTask task){
    	// While transfers are not allowed, nothing changes.
    	if(! FileTransferBroadcaster.canTransferNow()){
    		return;
    	}
    	if (null != task){//分派该任务。
            index = (index + 1) % workers.size();
            workers.get(index).resume();
            workers.get(index).dispatch(task);
            activeCount = activeCount + 1;
    	} else if (activeCount < 1) {//执行默认任务
    		task = pendingTasks.poll();// 从子队列中获取一个任务
    		if (task == null) {//如果没有取到
    			if (null == listener){// 如果没有注册分发操作
                    return;
                }
				// Only tasks the listener enqueues during this call are seen by the poll that
				// follows.
				listener.onTransferRequested(FileParams.TransferType.TRANSFERTYPE_UPLOAD);
    			task = pendingTasks.poll();
        		if(task == null){
        			return;
        		}
    		}
    		index = (index + 1) % workers.size();
    		workers.get(index).resume();
            workers.get(index).dispatch(task);
    		activeCount = activeCount + 1;
    	} else if (queueType == FileParams.QueueType.TRANSFERTYPE_ALTERNATE) {//执行选择任务
    		recycleWorker();//回收一个现在的
    		// recycleWorker has just cleared pendingTasks, so the task normally arrives via the
    		// listener.
    		task = pendingTasks.poll();// 从子队列中获取一个任务
    		if (task == null) {
    			if (null == listener){// 如果没有注册分发操作
                    return;
                }
    			listener.onTransferRequested(FileParams.TransferType.TRANSFERTYPE_UPLOAD);
    			task = pendingTasks.poll();
        		if(task == null){
        			return;
        		}
    		}
    		index = (index + 1) % workers.size();
    		workers.get(index).resume();
            workers.get(index).dispatch(task);
    		activeCount = activeCount + 1;
    	}
    }
    
    /**
     * 回收当前使用中的端口
     */
    public void recycleWorker() {
    	// Pauses the active worker, swaps in a fresh dispatcher at the same index, discards all
    	// pending tasks and counts one task as done.
    	if (activeCount > 0) {
    		TransferDispatcher worker = workers.get(index);
    		worker.pause();
    		workers.remove(worker);
    		pendingTasks.clear();
    		workers.add(index, new TransferDispatcher(uploadManager, null, handler));
    		onTaskDone();
    	}
    }

    /**
     * 某个任务完成後，回调此方法进行任务队列的管理
     */
    public void onTaskDone() {
    	// Ignored at zero; otherwise steps index back, wrapping -1 to the last slot, e.g. one
    	// worker: 0-1=-1 becomes 0.
    	if (activeCount > 0) {
    		activeCount = activeCount - 1;
    		index = index - 1;
    		if (index < 0) {
    			index = workers.size() - 1;
            }
    	}
    }

    /**
     * 将任务加入到子队列中，等待分发执行
     */
    public TransferTask enqueue(TransferTask task) {
        return pendingTasks.offer(task) ? task : null;
    }
    
    public FileParams.QueueType getQueueType() {
		return queueType;
	}
    
}
