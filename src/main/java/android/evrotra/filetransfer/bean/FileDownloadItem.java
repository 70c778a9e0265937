/*
 * Serializable holder for one download item's ID, name, URL, size, type and md5Str, all kept as
 * plain strings.
 */
package android.evrotra.filetransfer.bean;

import java.io.Serializable;

//例类：下载子项
public class FileDownloadItem implements Serializable {
    public String fileId;
    public String fileName;
    public String fileUrl;
    public String fileSize;
    public String fileType;
    public String md5Str;
}
