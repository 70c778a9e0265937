/*
 * Builds the key under which the Qiniu upload recorder stores resumable-upload progress by joining
 * the upload key with the file's reversed absolute path.
 */
package android.evrotra.filetransfer.utils;

import com.qiniu.android.storage.KeyGenerator;

import java.io.File;

/**
 * 七牛key生成器类
 */
class FileKeyGenerator implements KeyGenerator {

    final FileTransferManager fileTransferManager;

    FileKeyGenerator(FileTransferManager fileTransferManager) {
        this.fileTransferManager = fileTransferManager;
    }

    @Override
    public String gen(String key, File file) {
        // 不对 key 进行处理
        StringBuffer sb = new StringBuffer();
        sb.append(file.getAbsolutePath());
        sb.reverse();
        // For example, key "a" and file /sd/x.jpg give "a_._gpj.x/ds/".
        return key + "_._" + sb;
    }
}
