/*
 * Binds BeanImageTextItem entries to rows of a handout management list, each showing the item's
 * image and its text together with delete and drag icons. getView recycles rows through a cached
 * ViewHolder and fills both image and text regardless of item type. It shows a divider only under
 * the last row and forwards delete clicks and drag long presses, with the row view and position,
 * to the constructor's listeners.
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

public class AdapterPPTHandoutManage extends BaseMyAdapter<BeanImageTextItem> {


    public AdapterPPTHandoutManage(Context context, List list, DragListView.OnItemDeleteListener delListenner,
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_ppt_handout_item, null);
            holder = new ViewHolder();
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.iv_drag = (ImageView) convertView.findViewById(R.id.iv_drag);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BeanImageTextItem item = list.get(i);

        // No type check is made here: both the picture and the text are set for every item.
        ImageUtils.setImage(item.offlineCourseImage,holder.iv_pic, R.drawable.default_course);
        holder.tv_text.setText(item.offlineCourseText);

        // Only the last position shows the line view; with getCount() of 5, position 4 gets
        // VISIBLE and positions 0 to 3 get GONE, which also clears a line left visible on a
        // recycled row.
        if (i == getCount() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // The row view and i are captured for the listeners, which are reassigned on each bind so
        // a recycled row never reports an earlier position.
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
                return dragLongClickListener.onDragLongClick(itemView, i);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tv_text;
        ImageView iv_pic, iv_del, iv_drag;
        View line;
    }
}
