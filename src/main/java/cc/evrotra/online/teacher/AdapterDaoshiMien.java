/*
 * Shows a list of image path strings, each on an ImageButton, using the pager_daoshimien_item
 * layout. Tapping any image opens ImageActivity with the whole list and the index that was tapped,
 * so the viewer can show the full set starting from that image.
 */
package cc.evrotra.online.teacher;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.utils.ImageUtils;

import java.io.Serializable;
import java.util.List;

public class AdapterDaoshiMien extends AbsRecyclerViewAdapter{
	
    /**
     * Elements must be Strings (onBindViewHolder casts them), and the List object itself must be
     * Serializable, because the click handler casts it so it can put it into the Intent.
     */
    public AdapterDaoshiMien(Context context, List<String> list) {
		this.list = list;
		this.context = context;
		setResId(R.layout.pager_daoshimien_item);
	}

	@Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(resId,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder h = (MyViewHolder) holder;
        // The image path at this position is loaded into the button, with R.drawable.default_img
        // as the third argument.
        ImageUtils.setImageToImageButton((String) list.get(position), h.ib_zhiku_item, R.drawable.default_img);
        h.ib_zhiku_item.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageActivity.class);
				// The full list is sent rather than one path; for example, tapping the third image
				// sends all paths and image_position 2.
				intent.putExtra("image_list", (Serializable) list);
				intent.putExtra("image_position", position);
				context.startActivity(intent);
			}
		});
        super.onBindViewHolder(holder, position);
    }

	   class MyViewHolder extends RecyclerView.ViewHolder {

		    ImageButton ib_zhiku_item;
	       public MyViewHolder(View view)  {
	           super(view);
	           ib_zhiku_item = (ImageButton) view.findViewById(R.id.ib_zhiku_item);
	       }
	   }
}
