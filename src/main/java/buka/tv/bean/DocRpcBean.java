/*
 * Document state as a flat object for JSON mapping, with url, page and step both settable and
 * readable. mode and ppt have only setters, and view and count only getters, so view and count get
 * values only when the object is built from parsed JSON.
 */
package buka.tv.bean;

/**
 * Document state sent in the room with RPC 4003.
 */
public class DocRpcBean {
    private int mode;
    private String url;
    private int page;
    private int step;
    private boolean ppt;
    private int view;
    private int count;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setPpt(boolean ppt) {
        this.ppt = ppt;
    }

    public int getView() {
        return view;
    }

    public int getCount() {
        return count;
    }
}
