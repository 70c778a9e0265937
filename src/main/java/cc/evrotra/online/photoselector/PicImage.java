/*
 * Extends the photo model with a public flag, true by default, marking an entry as a picture.
 */
package cc.evrotra.online.photoselector;

import cc.evrotra.online.photoselector.bean.PhotoModel;

public class PicImage extends PhotoModel {

	private static final long serialVersionUID = 1L;
	public boolean isPic=true;
	public boolean isPic() {
		return isPic;
	}
	public void setPic(boolean isPic) {
		this.isPic = isPic;
	}
}
