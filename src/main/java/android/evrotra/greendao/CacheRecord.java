/*
 * Holds one record of twenty-one nullable values: a Long key, strings for title, url, paths, MIME
 * type, etag, checksum and notes, several integers and one Boolean flag. Each value is reached
 * only through its own getter and setter. No method reads or checks another field, so nothing ties
 * the fields together and any mix of nulls and values can be stored. A record is built either
 * empty and filled by setters, or all at once through the positional constructor.
 */
package android.evrotra.greendao;

public class CacheRecord {
    /**
     * Boxed Long, so null can stand for a record that has no key yet; the class never assigns one
     * itself.
     */
    private Long recordKey;
    private String title;// 标题
    private String url;// URL
    /**
     * Every numeric field is Integer rather than int, so each may be null; unboxing an unset value
     * into an int throws a NullPointerException.
     */
    private Integer size;// 大小
    private Integer height;// 高度
    private String path;// 路径
    private Integer status;// 状态
    private String mimeType;// 文件类型
    private String etag;// 扩展标签
    private String lastModified;// 最后修改时间
    private String localPath;// 本地存储路径
    private String author;// 作者
    private String description;// 描述
    private String category;// 分类标签
    private Integer priority;// 优先级
    private String tags;// 自定义标签
    /**
     * Boxed Boolean with three states: true, false, and null when never set; a plain if on it must
     * handle null first.
     */
    private Boolean favorite;// 是否收藏
    private String extra;// 其他信息
    private String checksum;// 校验码
    private Integer version;// 版本号
    private String note;// 备注

    /**
     * Leaves every field null, so a record built this way holds nothing until its setters are
     * called.
     */
    public CacheRecord(){}

    /**
     * Assigns the arguments in declaration order with no checks. Several neighbours share a type:
     * size and height are both Integer, and most others are String. Swapped arguments therefore
     * still compile and land in the wrong fields; for example, passing height before size stores
     * each value under the other's name.
     */
    public CacheRecord(Long recordKey, String title, String url, Integer size, Integer height, String path, Integer status, String mimeType, String etag, String lastModified, String localPath, String author, String description, String category, Integer priority, String tags, Boolean favorite, String extra, String checksum, Integer version, String note) {
        this.recordKey = recordKey;
        this.title = title;
        this.url = url;
        this.size = size;
        this.height = height;
        this.path = path;
        this.status = status;
        this.mimeType = mimeType;
        this.etag = etag;
        this.lastModified = lastModified;
        this.localPath = localPath;
        this.author = author;
        this.description = description;
        this.category = category;
        this.priority = priority;
        this.tags = tags;
        this.favorite = favorite;
        this.extra = extra;
        this.checksum = checksum;
        this.version = version;
        this.note = note;
    }

    /**
     * Getters return the stored object as is, which may be null; setters replace it without
     * validation, so empty strings or negative numbers are kept as given.
     */
    public Long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(Long recordKey) {
        this.recordKey = recordKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
