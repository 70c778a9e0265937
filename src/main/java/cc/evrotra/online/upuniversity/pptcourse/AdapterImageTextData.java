/*
 * Fills a plain list with rows of text and picture from BeanImageTextItem objects. Each row view
 * is inflated once and then reused through a ViewHolder stored as the view's tag.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

public class AdapterImageTextData extends BaseMyAdapter<BeanImageTextItem> {

    public AdapterImageTextData(Context context, List<BeanImageTextItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its ViewHolder in its tag, so findViewById runs
        // only when a row is first inflated.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_imagetext_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row is bound again, so it never keeps the text or picture of another item.
        BeanImageTextItem item = list.get(position);
        viewHolder.tv.setText(item.offlineCourseText);
        // default_course is passed as the placeholder image for the row's picture.
        ImageUtils.setImage(item.offlineCourseImage, viewHolder.iv, R.drawable.default_course);
        return convertView;
    }

    class ViewHolder {
        TextView tv;
        ImageView iv;
    }
}
