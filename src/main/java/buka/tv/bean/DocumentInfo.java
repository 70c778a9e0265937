/*
 * Holds one document library entry: file size, name, id, type id, URL, creation time, owning room,
 * library id and login id. Only the public fields can be filled by direct assignment.
 */
package buka.tv.bean;

public class DocumentInfo {
   public long document_library_file_size;
  public String document_library_file_name;
    public long document_create_time;
    public String document_library_file_id;
    public int document_library_id;
    public  int room_id;
    public int document_library_file_type_id;
    public String document_library_url;
    public String login_id;
    /**
     * Private, with no getter or setter, so code in this class only exposes it through toString;
     * it stays 0 unless set reflectively.
     */
    private int user_id;

    @Override
    public String toString() {
        return "DocumentInfo{" +
                "document_library_file_size=" + document_library_file_size +
                ", document_library_file_name='" + document_library_file_name + '\'' +
                ", document_create_time=" + document_create_time +
                ", document_library_file_id='" + document_library_file_id + '\'' +
                ", document_library_id=" + document_library_id +
                ", room_id=" + room_id +
                ", document_library_file_type_id=" + document_library_file_type_id +
                ", document_library_url='" + document_library_url + '\'' +
                ", login_id='" + login_id + '\'' +
                ", user_id=" + user_id +
                '}';
    }
}
