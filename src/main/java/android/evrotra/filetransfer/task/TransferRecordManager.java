/*
 * Wraps the greenDAO FileTransferDao holding CacheRecord rows: lookups by user, public flag,
 * transfer type, task status and path, a dedupe-or-insert for new tasks, and saveRecord, through
 * which the transfer callbacks persist every state change. When list() throws
 * IllegalArgumentException, queryRecords and findOne return null, hasRecord returns false, and the
 * other list queries return an empty list. Argument names and columns differ in places: several
 * status arguments are compared with TransferType, while transfertype arguments go to TaskStatus.
 */
package android.evrotra.filetransfer.task;

import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferManager;
import android.evrotra.filetransfer.utils.TransferUtils;
import android.evrotra.greendao.CacheRecord;
import android.evrotra.greendao.FileTransferDao;
import android.evrotra.greendao.FileTransferDao.Properties;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * 传输记录的查询,删除,状态的改变
 */
public class TransferRecordManager {
	/**
	 * Taken from FileTransferManager's DAO session at construction and reused for every query.
	 */
	private FileTransferDao dao;

	/**
	 * Shared instance behind getInstance, used by every callback that saves a record.
	 */
	private static TransferRecordManager instance;// 自己

	public TransferRecordManager() {
		dao = FileTransferManager.getInstance().getDaoSession()
				.getFileTransferDao();
	}

	/**
	 * Matches title against Books and status against TransferType; returns null rather than an
	 * empty list if listing fails.
	 */
	public List<CacheRecord> queryRecords(String title, int status,
			String userId, int isPublic) {
		Query<CacheRecord> query = dao
				.queryBuilder()
				.where(Properties.Books.eq(title),
						Properties.TransferType.eq(status),
						Properties.IsPublic.eq(isPublic),
						Properties.UserId.eq(userId)).build();
		try {
			return query.list();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * True when buildQuery finds at least one row; a failed listing counts as no record.
	 */
	public boolean hasRecord(String localUrl, int fileTpye, String books,
			int status, String userId, String etag, int isPublic, String detiID) {
		List<CacheRecord> list = null;
		Query<CacheRecord> query = buildQuery(localUrl, fileTpye, books,
				status, userId, etag, isPublic, detiID);
		try {
			list = query.list();
		} catch (IllegalArgumentException e) {
			list = null;
		}
		return !(list == null || list.size() <= 0);
	}

	/**
	 * Every variant matches LocalUrl, TransferType (the status argument), UserId, FileType and
	 * IsPublic, and adds ETag and Books when they are non-blank. DetiId is added when non-blank,
	 * except that with both etag and books blank it is always matched, even against a blank
	 * detiID. Example: etag "", books "B", detiID "" gives Books, LocalUrl, TransferType, UserId,
	 * FileType, IsPublic.
	 */
	private Query<CacheRecord> buildQuery(String localUrl, int fileTpye,
			String books, int status, String userId, String etag, int isPublic,
			String detiID) {
		Query<CacheRecord> query;
		if (TransferUtils.isBlank(etag)) {
			if (TransferUtils.isBlank(books)) {
				query = dao
						.queryBuilder()
						.where(Properties.LocalUrl.eq(localUrl),
								Properties.TransferType.eq(status),
								Properties.UserId.eq(userId),
								Properties.FileType.eq(fileTpye),
								Properties.IsPublic.eq(isPublic),
								Properties.DetiId.eq(detiID)).build();
			} else {
				if (TransferUtils.isBlank(detiID)) {
					query = dao
							.queryBuilder()
							.where(Properties.Books.eq(books),
									Properties.LocalUrl.eq(localUrl),
									Properties.TransferType.eq(status),
									Properties.UserId.eq(userId),
									Properties.FileType.eq(fileTpye),
									Properties.IsPublic.eq(isPublic)).build();
				} else {
					query = dao
							.queryBuilder()
							.where(Properties.Books.eq(books),
									Properties.LocalUrl.eq(localUrl),
									Properties.TransferType.eq(status),
									Properties.UserId.eq(userId),
									Properties.FileType.eq(fileTpye),
									Properties.IsPublic.eq(isPublic),
									Properties.DetiId.eq(detiID)).build();
				}
			}
		} else {
			if (TransferUtils.isBlank(books)) {
				if (TransferUtils.isBlank(detiID)) {
					query = dao
							.queryBuilder()
							.where(Properties.LocalUrl.eq(localUrl),
									Properties.TransferType.eq(status),
									Properties.ETag.eq(etag),
									Properties.UserId.eq(userId),
									Properties.FileType.eq(fileTpye),
									Properties.IsPublic.eq(isPublic)).build();
				} else {
					query = dao
							.queryBuilder()
							.where(Properties.LocalUrl.eq(localUrl),
									Properties.TransferType.eq(status),
									Properties.ETag.eq(etag),
									Properties.UserId.eq(userId),
									Properties.FileType.eq(fileTpye),
									Properties.IsPublic.eq(isPublic),
									Properties.DetiId.eq(detiID)).build();
				}
			} else {
				if (TransferUtils.isBlank(detiID)) {
					query = dao
							.queryBuilder()
							.where(Properties.Books.eq(books),
									Properties.LocalUrl.eq(localUrl),
									Properties.TransferType.eq(status),
									Properties.ETag.eq(etag),
									Properties.UserId.eq(userId),
									Properties.FileType.eq(fileTpye),
									Properties.IsPublic.eq(isPublic)).build();
				} else {
					query = dao
							.queryBuilder()
							.where(Properties.Books.eq(books),
									Properties.LocalUrl.eq(localUrl),
									Properties.TransferType.eq(status),
									Properties.ETag.eq(etag),
									Properties.UserId.eq(userId),
									Properties.FileType.eq(fileTpye),
									Properties.IsPublic.eq(isPublic),
									Properties.DetiId.eq(detiID)).build();
				}
			}
		}
		return query;
	}

	/**
	 * 查找status状态的task
	 * 
	 * @return
	 */
	public List<CacheRecord> queryByStatus(int transfertype,
			String userId) {
		// -1 tells queryByStatusAndType to skip the IsPublic condition.
		return queryByStatusAndType(transfertype, userId, -1);
	}
	/**
	 * Compares transfertype with the TaskStatus column, not TransferType; isPublic -1 means any
	 * public flag, and a failed listing gives an empty list.
	 */
	public List<CacheRecord> queryByStatusAndType(int transfertype,
			String userId, int isPublic) {
		Query<CacheRecord> query = null;
		if (isPublic == -1) {
			query = dao.queryBuilder()
					.where(Properties.TaskStatus.eq(transfertype),  Properties.UserId.eq(userId))
					.build();
		} else {
			query = dao.queryBuilder()
					.where(Properties.TaskStatus.eq(transfertype), 
							Properties.IsPublic.eq(isPublic), Properties.UserId.eq(userId))
					.build();
		}
		try {
			return query.list();
		} catch (IllegalArgumentException e) {
			return new ArrayList<CacheRecord>();
		}
	}

	/**
	 * 查找具体的task
	 * 
	 * @param key
	 * @param status
	 * @param isPublic
	 * @return
	 */
	public CacheRecord findOne(Long key, int status, String userId, int isPublic) {
		// Besides Id, TransferType, IsPublic and UserId must all match; the first row is returned,
		// or null on no match or a failed listing.
		Query<CacheRecord> query = dao
				.queryBuilder()
				.where(Properties.Id.eq(key),
						Properties.TransferType.eq(status),
						Properties.IsPublic.eq(isPublic),
						Properties.UserId.eq(userId)).build();
		List<CacheRecord> list;
		try {
			list = query.list();
		} catch (IllegalArgumentException e) {
			list = new ArrayList<CacheRecord>();
		}
		return list == null || list.size() == 0 ? null : list.get(0);
	}

	/**
	 * 按照title查找,detiID不为空时也按detiID过滤
	 */
	public List<CacheRecord> queryByFilter(String title, int status,
			String userId, int isPublic , String detiID) {
		Query<CacheRecord> query;
		// The title argument is compared with LocalUrl here, not Books as in queryRecords; a blank
		// detiID drops the DetiId condition.
		if(TransferUtils.isBlank(detiID)){
			query = dao
					.queryBuilder()
					.where(Properties.LocalUrl.eq(title),
							Properties.TransferType.eq(status),
							Properties.IsPublic.eq(isPublic),
							Properties.UserId.eq(userId)).build();
		}else{
			query = dao
					.queryBuilder()
					.where(Properties.LocalUrl.eq(title),
							Properties.TransferType.eq(status),
							Properties.IsPublic.eq(isPublic),
							Properties.UserId.eq(userId),Properties.DetiId.eq(detiID)).build();
		}
		List<CacheRecord> list;
		try {
			list = query.list();
		} catch (IllegalArgumentException e) {
			list = new ArrayList<CacheRecord>();
		}
		return list;
	}

	/**
	 * 按照状态查找,不区分上传和下载
	 * 
	 * @param transfertype
	 * @return
	 */
	public List<CacheRecord> queryByTypeDefault(String userId,
			int transfertype, int isPublic) {
		// TRANSFERTYPE_OTHER makes queryOrdered skip the TransferType condition, and this method's
		// transfertype argument becomes queryOrdered's status, that is, the TaskStatus filter.
		return queryOrdered(userId, transfertype,
				FileParams.TransferType.TRANSFERTYPE_OTHER.value, isPublic);
	}

	/**
	 * 根据上传和下载来指定排序的类型
	 * 
	 * @param transfertype
	 * @param status
	 * @param isPublic
	 * @return
	 */
	public List<CacheRecord> queryOrdered(String userId, int status,
			int transfertype, int isPublic) {
		List<CacheRecord> list = new ArrayList<CacheRecord>();
		Query<CacheRecord> query;
		// TRANSFERTYPE_OTHER acts as a wildcard for both directions, while any other value also
		// filters TransferType; both variants sort by Id descending.
		if (transfertype == FileParams.TransferType.TRANSFERTYPE_OTHER.value) {
			query = dao
					.queryBuilder()
					.where(Properties.TaskStatus.eq(status),
							Properties.IsPublic.eq(isPublic),
							Properties.UserId.eq(userId)).orderDesc(Properties.Id)
					.build();
		} else {
			query = dao
					.queryBuilder()
					.where(Properties.TaskStatus.eq(status),
							Properties.IsPublic.eq(isPublic),
							Properties.UserId.eq(userId),
							Properties.TransferType.eq(transfertype))
					.orderDesc(Properties.Id).build();
		}
		List<CacheRecord> temp_list;
		try {
			temp_list = query.list();
		} catch (IllegalArgumentException e) {
			temp_list = new ArrayList<CacheRecord>();
		}
		// Results are copied into a fresh ArrayList, so the caller always gets a non-null list it
		// can modify.
		if (temp_list != null) {
			list.addAll(temp_list);
		}
		return list;
	}

	/**
	 * 查询这个publicid 下的所有的上传和下载的任务,按状态分组排列
	 * 
	 * @param isDownload
	 * @param userId
	 * @param isPublic
	 * @return
	 */
	public List<CacheRecord> queryGrouped(int isDownload, String userId, int isPublic) {
		// Rows whose Height is neither 0 nor 4 fill this list first; Height 0 rows and then Height
		// 4 rows are appended after it.
		List<CacheRecord> list = new ArrayList<CacheRecord>();
		Query<CacheRecord> query = dao
				.queryBuilder()
				.where(Properties.TransferType.eq(isDownload),
						Properties.IsPublic.eq(isPublic),
						Properties.UserId.eq(userId)).orderDesc(Properties.Id)
				.build();
		List<CacheRecord> queryRecord = null;
		try {
			queryRecord = query.list();
		} catch (IllegalArgumentException e) {
			queryRecord = null;
		}
		List<CacheRecord> first_list = new ArrayList<CacheRecord>();
		List<CacheRecord> finish_list = new ArrayList<CacheRecord>();
		if (queryRecord != null) {
			// Each group keeps the Id-descending order. Example: rows in query order with Heights
			// 4, 0, 1, 4, 2 come out as 1, 2, 0, 4, 4.
			for (CacheRecord record : queryRecord) {
				if (record.getHeight() == 0) {
					// 状态为0的放第二组
					first_list.add(record);
				} else if (record.getHeight() == 4) {
					// 完成的放最后面
					finish_list.add(record);
				} else {
					// 其余的放在第一组
					list.add(record);
				}
			}
		}
		list.addAll(first_list);
		list.addAll(finish_list);

		return list;
	}

	/**
	 * 根据是否为上传下载的任务以及是否公开的课程 过滤掉状态为4的任务
	 * 
	 * @param isDownload
	 * @param userId
	 * @param isPublic
	 * @return
	 */
	public List<CacheRecord> queryExcludingCancelled(int isDownload,
			String userId, int isPublic) {
		List<CacheRecord> list = new ArrayList<CacheRecord>();
		// Only rows with TaskStatus 4 are dropped; Height is not consulted, unlike in
		// queryGrouped.
		Query<CacheRecord> query = dao
				.queryBuilder()
				.where(Properties.TransferType.eq(isDownload),
						Properties.UserId.eq(userId),
						Properties.IsPublic.eq(isPublic),
						Properties.TaskStatus.notEq(4)).orderDesc(Properties.Id)
				.build();
		List<CacheRecord> queryRecord = null;
		try {
			queryRecord = query.list();
		} catch (IllegalArgumentException e) {
			queryRecord = new ArrayList<CacheRecord>();
		}
		if (queryRecord != null) {
			list.addAll(queryRecord);
		}

		return list;
	}

	/**
	 * 这个任务不存在就保存,如果是存在的就返回它的id
	 * eTag是文件的md5
	 */
	public long saveTask(String localUrl, int fileTpye, String books,
			int status, int transfertype, String userId, String description,
			String lastAccessed, String eTag, String lastModified,
			String localAbsoLute, String detiID, int isPublic, String url) {
		// Becomes either the new row id or the existing record's key.
		long isInsert = 0;
		// The duplicate check passes lastAccessed as buildQuery's books and transfertype as its
		// status, so an existing row must match lastAccessed in Books and transfertype in
		// TransferType.
		if (!hasRecord(localUrl, fileTpye, lastAccessed, transfertype,
				userId, eTag, isPublic, detiID)) {
			CacheRecord recordDefault = new CacheRecord(null, localUrl, null,
					fileTpye, status, localAbsoLute, transfertype, null, books,
					null, userId, description, lastModified, eTag, 0, null,
					false, lastAccessed, detiID, isPublic, url);
			// greenDAO's insert returns the new row id.
			isInsert = dao.insert(recordDefault);
		} else {
			// Re-runs the same query as hasRecord and returns the first row's record key; unlike
			// in hasRecord, an IllegalArgumentException here propagates to the caller.
			List<CacheRecord> list = buildQuery(localUrl, fileTpye,
					lastAccessed, transfertype, userId, eTag, isPublic, detiID)
					.list();
			isInsert = list.get(0).getRecordKey();
		}
		return isInsert;
	}

	/**
	 * 删除一条记录
	 * 
	 * @param key
	 */
	public void deleteRecord(Long key) {
		dao.deleteByKey(key);
	}

	/**
	 * 保存一条记录
	 * 
	 * @param record
	 */
	public void saveRecord(CacheRecord record) {
		// insertOrReplace inserts a new row or overwrites the one with the same key, so callers
		// pass the whole mutated record.
		dao.insertOrReplace(record);
	}

	/**
	 * 利用懒汉模式返回下载管理的实例
	 * 
	 * @return
	 */
	public static TransferRecordManager getInstance() {
		// Created on the first call and returned on every later one.
		if (instance == null) {
			instance = new TransferRecordManager();
		}
		return instance;
	}

}
