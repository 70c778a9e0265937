/*
 * Binds each NoteItem of one course into a read-only row inflated from layout_onecoursenote_item,
 * reusing recycled rows through a ViewHolder kept in the row's tag. The first row carries the
 * course name as a header. The public/hidden label appears only when type equals "0". The
 * separator and edit button are always hidden. Content starts collapsed at a fixed height, and the
 * spread button expands it. An image tap opens ImageActivity with that single URL.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.function.bean.NoteItem;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OneCourseOneUserNoteListAdapter extends BaseMyAdapter<NoteItem> {

	String courseId;
	/**
	 * Shown only on row 0, as the list header.
	 */
	String courseName;
	/**
	 * Compared as the string "0" rather than parsed, so null or any other text just hides the
	 * status label.
	 */
	String type;

	public OneCourseOneUserNoteListAdapter(Context context,
			List<NoteItem> list, String courseId, String courseName, String type) {
		super(context, list);
		this.courseId = courseId;
		this.courseName = courseName;
		this.type = type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are looked up only for a freshly inflated row; recycled rows take the holder from
		// their tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.layout_onecoursenote_item, null);
			holder = new ViewHolder();
			holder.note_title = (TextView) convertView
					.findViewById(R.id.note_title);
			holder.note_kopint = (TextView) convertView
					.findViewById(R.id.note_kopint);
			holder.note_image = (ImageView) convertView
					.findViewById(R.id.note_image);
			holder.note_content = (TextView) convertView
					.findViewById(R.id.note_content);
			holder.note_state = (TextView) convertView
					.findViewById(R.id.note_state);
			holder.note_spread = (TextView) convertView
					.findViewById(R.id.note_spread);
			holder.note_edit = (TextView) convertView
					.findViewById(R.id.note_edit);
			holder.line = convertView.findViewById(R.id.line);
			holder.rl_chapter = (RelativeLayout) convertView
					.findViewById(R.id.rl_chapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 判断标题从上面传下来的数据
		if (position == 0) {
			holder.note_title.setVisibility(View.VISIBLE);
			holder.note_title.setText(courseName);
		} else {
			holder.note_title.setVisibility(View.GONE);
		}
		// type 为 0 时才显示公开/隐藏状态
		if ("0".equals(type)) {
			// 已公开的笔记显示“隐藏”，否则显示“公开”
			if ("1".equals(list.get(position).getIsNoticeOpen())) {
				// A note whose flag is "1" offers "隐藏"; any other value, null included, offers
				// "公开".
				holder.note_state.setText("隐藏");
			} else {
				// 公开
				holder.note_state.setText("公开");
			}
		} else {
			// For any type other than "0", the label is hidden on every row of this adapter.
			holder.note_state.setVisibility(View.GONE);
		}

		// An empty knowledge-point name hides the whole chapter bar.
		if (!StringUtil.isEmpty(list.get(position).getKpointName())) {
			holder.rl_chapter.setVisibility(View.VISIBLE);
			holder.note_kopint.setText(list.get(position).getKpointName());
		} else {
			// 没有知识点名时隐藏章节栏
			holder.rl_chapter.setVisibility(View.GONE);
		}

		holder.note_content.setText(list.get(position).getCourseContent());

		// 默认收起，固定高度80dp
		holder.note_spread.setTag("0");
		// Resetting on every bind makes a row recycled while expanded start collapsed; the tag
		// holds "0" collapsed, "1" expanded.
		holder.note_spread.setText("展开");
		LinearLayout.LayoutParams layoutParams = (LayoutParams) holder.note_content
				.getLayoutParams();
		// The collapsed height is a fixed 80dp, converted to device pixels.
		layoutParams.height = CommonUtil.dip2px(context, 80);
		holder.note_content.setLayoutParams(layoutParams);
		holder.note_spread.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing unless the content exceeds three lines; a three-line note stays
				// at 80dp.
				if (holder.note_content.getLineCount() > 3) {
					if ("0".equals(holder.note_spread.getTag())) {
						holder.note_spread.setTag("1");
						LinearLayout.LayoutParams layoutParams = (LayoutParams) holder.note_content
								.getLayoutParams();
						// WRAP_CONTENT lets the view grow to fit all lines.
						layoutParams.height = LayoutParams.WRAP_CONTENT;
						holder.note_content.setLayoutParams(layoutParams);
						holder.note_spread.setText("收起");
					} else {
						holder.note_spread.setTag("0");
						LinearLayout.LayoutParams layoutParams = (LayoutParams) holder.note_content
								.getLayoutParams();
						layoutParams.height = CommonUtil.dip2px(context, 80);
						holder.note_content.setLayoutParams(layoutParams);
						holder.note_spread.setText("展开");
					}
				}
			}
		});
		// 此列表不提供编辑
		holder.line.setVisibility(View.GONE);
		holder.note_edit.setVisibility(View.GONE);
		// 是否显示图片
		if (!StringUtil.isEmpty(list.get(position).getNoteImageUrl())) {
			// Shows the picture, loading the URL into the view with default_course as the default
			// drawable.
			holder.note_image.setVisibility(View.VISIBLE);
			ImageUtils.setImage(list.get(position).getNoteImageUrl(),
					holder.note_image, R.drawable.default_course);

			holder.note_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ImageActivity reads a URL list under image_list, so the one image becomes a
					// one-element ArrayList.
					List<String> image_list = new ArrayList<String>();
					image_list.add(list.get(position).getNoteImageUrl());
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putStringArrayListExtra("image_list",
							(ArrayList<String>) image_list);
					context.startActivity(intent);
				}
			});
		} else {
			// Hidden when there is no URL, so a recycled row never keeps an earlier note's
			// picture.
			holder.note_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView note_title;
		TextView note_kopint;
		ImageView note_image;
		TextView note_content;
		TextView note_state;
		TextView note_spread;
		TextView note_edit;
		View line;
		RelativeLayout rl_chapter;
	}

}
