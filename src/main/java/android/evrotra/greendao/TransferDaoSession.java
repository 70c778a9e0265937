/*
 * Session holding one FileTransferDao and registering it for CacheRecord, so generic session calls
 * on CacheRecord reach that DAO.
 */
package android.evrotra.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class TransferDaoSession extends AbstractDaoSession {
    private final DaoConfig daoConfig;
    private final FileTransferDao fileTransferDao;


    public TransferDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The shared config is cloned so the identity scope set next belongs to this session only.
        this.daoConfig = ((DaoConfig) daoConfigMap.get(FileTransferDao.class)).clone();
        this.daoConfig.initIdentityScope(type);
        this.fileTransferDao = new FileTransferDao(this.daoConfig, this);
        this.registerDao(CacheRecord.class, this.fileTransferDao);
    }
    public FileTransferDao getFileTransferDao() {
        return this.fileTransferDao;
    }

}
