/*
 * Serializable value that carries an upload token, its upload domain, a file URL and an isSame
 * string, all set once through the constructor.
 */
package android.evrotra.filetransfer.bean;

import java.io.Serializable;

//例类：Token的bean
public class FileToken implements Serializable{

    public String isSame;
    public String fileUrl;
    //上传域名
    public String domain;
    //上传Token
    public String uptoken;

    public FileToken(String isSame, String fileUrl, String domain, String uptoken) {
        this.isSame = isSame;
        this.fileUrl = fileUrl;
        this.domain = domain;
        this.uptoken = uptoken;
    }
}
