/*
 * Serializable record for one photo entry: a path, a checked state and flags for camera, URL and
 * deletable, all false unless set. Identity rests on the path alone, so equals and hashCode agree
 * and two models with the same path count as one in hash-based sets or maps; the flags and checked
 * state play no part.
 */
package cc.evrotra.online.photoselector.bean;

import java.io.Serializable;

public class PhotoModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean isCamera=false;
    private boolean isurl=false;
    private boolean isCanDelete=false;
    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public PhotoModel(String originalPath, boolean isChecked) {
        this.originalPath = originalPath;
        this.isChecked = isChecked;
    }

    public boolean isCanDelete() {
        return isCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    public boolean isIsurl() {
        return isurl;
    }

    public void setIsurl(boolean isurl) {
        this.isurl = isurl;
    }

    private String originalPath;
    private boolean isChecked;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        // Prints each change to standard output before storing it.
        System.out.println("checked "+checked+" for "+originalPath);
        isChecked = checked;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With result starting at 1 this gives 31, so the hash is 31 plus the path's hash, or 31
        // for a null path.
        result = prime * result;
        if (originalPath == null) {
            result+=0;
        } else {
            result+=originalPath.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The instanceof test lets a subclass such as PicImage compare equal to a plain model with
        // the same path.
        if (!(obj instanceof PhotoModel))
            return false;
        PhotoModel other = (PhotoModel) obj;
        if (originalPath == null) {
            if (other.originalPath != null)
                return false;
        } else if (!originalPath.equals(other.originalPath))
            return false;
        return true;
    }
    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }
}
