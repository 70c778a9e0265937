/*
 * Binds each BeanImageTextItem of a drag-to-reorder list to a recycled row that shows either an
 * image or a text block, plus a delete icon and a drag handle. getView reuses the row's cached
 * ViewHolder and picks the visible content from offlineCourseType. It then wires the two icons to
 * the delete and drag listeners passed into the constructor, reporting the row view and its
 * position.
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
import cc.evrotra.online.view.draglistview.DragListView;

import java.util.List;

public class AdapterPPTDragList extends BaseMyAdapter<BeanImageTextItem> {


    public AdapterPPTDragList(Context context, List list, DragListView.OnItemDeleteListener delListenner,
                              DragListView.OnDragLongClickListener dragLongClickListener) {
        super(context, list);
        this.delListenner = delListenner;
        this.dragLongClickListener = dragLongClickListener;
    }

    DragListView.OnItemDeleteListener delListenner;

    DragListView.OnDragLongClickListener dragLongClickListener;

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no row is available to recycle, so the layout is inflated once
        // and its child views are cached in the tag; recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_pptdrag_item, null);
            holder = new ViewHolder();
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iv_drag = (ImageView) convertView.findViewById(R.id.iv_drag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BeanImageTextItem item = list.get(i);
        // offlineCourseType must parse as an integer: 1 shows the image, 2 shows the text, and any
        // other number falls back to the image, with both views' visibility reset on every bind of
        // a recycled row.
        if (Integer.valueOf(item.offlineCourseType) == 1) {
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.tv_text.setVisibility(View.GONE);
            ImageUtils.setImage(item.offlineCourseImage,holder.iv_pic, R.drawable.default_course);
        } else if(Integer.valueOf(item.offlineCourseType) == 2){
            holder.iv_pic.setVisibility(View.GONE);
            holder.tv_text.setVisibility(View.VISIBLE);
            holder.tv_text.setText(item.offlineCourseText);
        }else{
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.tv_text.setVisibility(View.GONE);
            ImageUtils.setImage(item.offlineCourseImage,holder.iv_pic, R.drawable.default_course);
        }

        // Listeners are replaced on each bind, so a recycled row reports this call's position i
        // rather than the one it was first created for.
        final View itemView = convertView;
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delListenner.onItemDelete(itemView, i);
            }
        });
        holder.iv_drag.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The drag listener's result is returned unchanged; true marks the long press as
                // handled for View.OnLongClickListener.
                return dragLongClickListener.onDragLongClick(itemView, i);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tv_text;
        ImageView iv_pic, iv_del, iv_drag;
    }
}
