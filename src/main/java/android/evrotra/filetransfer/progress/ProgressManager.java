/*
 * Routes progress updates to listeners that are registered per landmark and per transfer status.
 * Listeners live in a two-level sparse table, keyed first by landmark ID and then by status, with
 * a ProgressListenerSet at each leaf that is created on first add. dispatchUpdate takes both keys
 * from the CacheRecord itself, so a listener hears only records whose version and status match its
 * registration. clearListeners empties the leaf sets but leaves the table entries in place, so
 * later adds reuse them.
 */
package android.evrotra.filetransfer.progress;

import android.util.SparseArray;
import android.evrotra.greendao.CacheRecord;

/**
 * 进度刷新管理类
 *
 */
public class ProgressManager {

	private static ProgressManager instance;

	private ProgressManager() {

	}

	public static ProgressManager getInstance() {
		if (instance == null) {
			instance = new ProgressManager();
		}
		return instance;
	}

	/**
	 * Outer key is the landmark ID, inner key the status. A listener added with landmark 5 and
	 * status 1 is reached only by records whose version is "5" and status is 1.
	 */
	private SparseArray<SparseArray<ProgressListenerSet>> listenerTable = new SparseArray<>();

	/**
	 * 添加对应 landmark 和状态信息的进度通知的监听器
	 *
	 * @param landmarkId landmark ID
	 * @param status 状态
	 * @param listener 监听器
	 */
	public void addListener(int landmarkId, int status, ProgressListener listener) {
		if (listenerTable.get(landmarkId) == null) {
			listenerTable.append(landmarkId, new SparseArray<ProgressListenerSet>());
		}
		SparseArray<ProgressListenerSet> listenerSets = listenerTable.get(landmarkId);
		ProgressListenerSet listenerSet = listenerSets.get(status);
		if (listenerSet == null) {
			listenerSet = new ProgressListenerSet();
			listenerSets.append(status, listenerSet);
		}
		listenerSet.addListener(listener);
	}

	/**
	 * 解除对应 landmark 和状态信息的进度通知的监听器
	 *
	 * @param landmarkId landmark ID
	 * @param status 状态
	 * @param listener 监听器
	 */
	public void removeListener(int landmarkId, int status, ProgressListener listener) {
		if (listenerTable.get(landmarkId) != null) {
			ProgressListenerSet listenerSet = listenerTable.get(landmarkId).get(status);
			// A null listener is ignored, and an unknown landmark or status makes this a no-op.
			if (listenerSet != null && listener != null) {
				listenerSet.removeListener(listener);
			}
		}
	}

	/**
	 * 分发进度更新
	 *
	 * @param cacheRecord 缓存记录
	 * @param percent 进度百分比
	 */
	public void dispatchUpdate(CacheRecord cacheRecord, float percent) {
		if (cacheRecord != null) {
			// The record's version string is the landmark key, so it must parse as an int;
			// otherwise Integer.valueOf throws NumberFormatException.
			int landmarkId = Integer.valueOf(cacheRecord.getVersion());
			if (listenerTable.get(landmarkId) != null) {
				ProgressListenerSet listenerSet = listenerTable.get(landmarkId).get(cacheRecord.getStatus());
				if (listenerSet != null) {
					listenerSet.dispatchUpdate(cacheRecord, percent);
				}
			}
		}
	}

	/**
	 * 清除部分或者全部进度通知的监听器
	 *
	 * @param landmarkId landmark ID，小于0时清除全部
	 */
	public void clearListeners(int landmarkId) {
		// Any negative ID, such as -1, walks every landmark. A non-negative ID clears only that
		// landmark's sets.
		if (landmarkId < 0) {
			for (int i = 0, size = listenerTable.size(); i < size; i++) {
				SparseArray<ProgressListenerSet> listenerSets = listenerTable.valueAt(i);
				if (listenerSets != null) {
					for (int j = 0, subSize = listenerSets.size(); j < subSize; j++) {
						ProgressListenerSet listenerSet = listenerSets.valueAt(j);
						if (listenerSet != null) {
							listenerSet.clear();
						}
					}
				}
			}
		} else {
			SparseArray<ProgressListenerSet> listenerSets = listenerTable.get(landmarkId);
			if (listenerSets != null) {
				for (int j = 0, subSize = listenerSets.size(); j < subSize; j++) {
					ProgressListenerSet listenerSet = listenerSets.valueAt(j);
					if (listenerSet != null) {
						listenerSet.clear();
					}
				}
			}
		}
	}

}
