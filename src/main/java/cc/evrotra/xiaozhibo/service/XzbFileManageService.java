/*
 * A service built on FileManageBaseService that gives binding clients a binder leading straight
 * back to this service instance.
 */
package cc.evrotra.xiaozhibo.service;

import android.evrotra.filetransfer.FileManageBaseService;
import android.os.Binder;

/**
 * 文件上传下载服务
 */
public class XzbFileManageService extends FileManageBaseService {
    /**
     * One binder per service instance, returned on every getServiceBinder call.
     */
    private final FileManageBinder binder = new FileManageBinder();

    public class FileManageBinder extends Binder {
        public XzbFileManageService getService() {
            // Returns the enclosing service, so a client bound in the same process can call its
            // methods directly.
            return XzbFileManageService.this;
        }
    }

    @Override
    protected Binder getServiceBinder() {
        return binder;
    }
}
