/*
 * Runs download tasks from a bounded pending queue on a pool of two TransferDispatcher workers,
 * counting active transfers. dispatch(task) starts a given task at once; dispatchNext starts the
 * next pending one, asking the TransferRequestListener to refill an empty queue. In the alternate
 * queue type, a dispatch while busy first pauses and replaces the current worker. Nothing happens
 * while FileTransferBroadcaster.canTransferNow() is false.
 */
package android.evrotra.filetransfer.task;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.evrotra.filetransfer.callback.TransferRequestListener;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * notes  下载队列工作
 */
public class DownloadQueue {

    private final List<TransferDispatcher> workers;
    /**
     * Capacity 10; enqueue returns null rather than blocking when full.
     */
    private final LinkedBlockingQueue<TransferTask> pendingTasks;
    private TransferRequestListener listener;
    private DownloadManager downloadManager;
    private Handler handler;
    /**
     * Slot last dispatched to; advanced by (index+1)%size, so with two workers dispatches
     * alternate 1, 0, 1.
     */
    private int index = 0;
    private FileParams.QueueType queueType;
    /**
     * Raised on each dispatch, lowered by onTaskDone; dispatchNext starts a pending task only
     * while it is below 1.
     */
    private int activeCount = 0;
    
    public DownloadQueue(DownloadManager downloadManager, int maxConcurrency,
                         TransferRequestListener listener, FileParams.QueueType queueType) {
    	this.downloadManager = downloadManager;
    	this.queueType = queueType;
        handler = new Handler(Looper.getMainLooper());
        pendingTasks = new LinkedBlockingQueue<>(10);
        workers = new ArrayList<>(1);//初始化成一个容量为1的数组队列
        for (int i = 0; i < 2; ++i) {
            workers.add(new TransferDispatcher(null, downloadManager, handler));//创建一个工作任务加入到集合中
        }
        this.listener = listener;
    }

    public DownloadQueue(DownloadManager downloadManager, TransferRequestListener listener,
                         FileParams.QueueType queueType) {
    	this(downloadManager, 1, listener, queueType);
    }

    /**
     * 分派移步任务
     */
    public void dispatchNext() {
    	dispatch(null);
    }
    
    public void dispatch(TransferTask task){
    	// While transfers are not allowed, no task, counter or worker changes.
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
    			// The queue is polled right after this call, so only tasks the listener enqueues
    			// synchronously are picked up.
    			listener.onTransferRequested(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD);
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
    		// recycleWorker has just cleared pendingTasks, so this task normally comes from the
    		// listener refill.
    		task = pendingTasks.poll();// 从子队列中获取一个任务
    		if (task == null) {
    			if (null == listener){// 如果没有注册分发操作
                    return;
                }
    			listener.onTransferRequested(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD);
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
    	// Pauses the worker at index, puts a fresh dispatcher in its slot, drops every pending
    	// task and lowers activeCount.
    	if (activeCount > 0) {
    		TransferDispatcher worker = workers.get(index);
    		worker.pause();
    		workers.remove(worker);
    		pendingTasks.clear();
    		workers.add(index, new TransferDispatcher(null, downloadManager, handler));
    		onTaskDone();
    	}
    }

    /**
     * 某个任务完成後，回调此方法进行任务队列的管理
     */
    public void onTaskDone() {
    	// No lower bound, and index is not moved.
    	activeCount = activeCount - 1;
    }

    /**
     * 将任务加入到子队列中，等待分发执行
     */
    public TransferTask enqueue(TransferTask task) {
        return pendingTasks.offer(task) ? task : null;
    }
    
    public void setQueueType(FileParams.QueueType queueType) {
		this.queueType = queueType;
	}
    
    public FileParams.QueueType getQueueType() {
		return queueType;
	}
    
}
