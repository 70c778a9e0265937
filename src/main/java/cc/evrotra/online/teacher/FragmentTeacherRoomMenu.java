/*
 * Shows a four-column grid of teacher-studio menu icons and opens a screen for the tapped one.
 * initData reads the teacher picture list, image and id from the fragment arguments, fills the
 * grid with nine drawable ids and gives them to the adapter. onItemClick maps the tapped position
 * to an activity; most positions open ActivityTeacherRoomFragment with a fragmentType extra.
 * Positions in onItemClick must follow the order in which initData adds the icons, so reordering
 * one means changing the other.
 */
package cc.evrotra.online.teacher;

import android.content.Intent;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.GridBaseFragment;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseList;
import cc.evrotra.online.user.info.ActivitySetQrBg;
import cc.evrotra.online.user.info.ActivityUserSetting;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师工作室的menu
 *
 */
public class FragmentTeacherRoomMenu extends GridBaseFragment<Integer>{
	private List<Integer> mlist;
	private Intent intent;
	private ArrayList<String> qrPicList;
	private String teacherImage;
	private String teacherId;
	@Override
	public void initData() {
		// getArguments() must return a bundle here: if the fragment was created without arguments,
		// this call throws a NullPointerException.
		qrPicList = getArguments().getStringArrayList("teacherPicList");
		teacherImage = getArguments().getString("teacherImage");
		teacherId = getArguments().getString("teacherId");
		mlist = new ArrayList<>();
		// Insertion order is the click position, for example index 0 is the article icon and index
		// 8 the PPT course icon.
		mlist.add(R.drawable.smt_article);
		mlist.add(R.drawable.special_live);
		mlist.add(R.drawable.live_course);
		mlist.add(R.drawable.my_code);
		mlist.add(R.drawable.course_answer);
		mlist.add(R.drawable.seft_card);
		mlist.add(R.drawable.special_course);
		mlist.add(R.drawable.my_wish);
		mlist.add(R.drawable.teacher_room_ppt_course);
		// The base class list is assigned before the adapter is built from it.
		list = mlist;
		adapter = new AdapterTeacherMenu(context, list);
		gridRecyclerView.setAdapter(adapter);
		onItemClick();
	}

	@Override
	protected void setGridRecyclerView() {
		// With four columns, the nine icons fill two full rows and put one icon on a third row.
		setGridRecyclerView(4);
	}

	@Override
	public void onItemClick(View view, int position) {
		switch (position) {
		case 0:// 精彩文章view
			// fragmentType picks the screen ActivityTeacherRoomFragment shows: 3 for articles, 4
			// and 5 for live views, 1 for answers, 0 for courses and 2 for the wish wall.
			intent = new Intent(context, ActivityTeacherRoomFragment.class);
			intent.putExtra("fragmentType", 3);
			intent.putExtra("teacherId", teacherId);
			context.startActivity(intent);
			break;
		case 1:// 精彩直播view
			// Positions 1 and 2 send no teacherId, unlike 0, 4, 6 and 7.
			intent = new Intent(context, ActivityTeacherRoomFragment.class);
			intent.putExtra("fragmentType", 4);
			context.startActivity(intent);
			break;
		case 2:// 直播课程view
			intent = new Intent(context, ActivityTeacherRoomFragment.class);
			intent.putExtra("fragmentType", 5);
			context.startActivity(intent);
			break;
		case 3:// 个性二维码view
			// Type 2 and the picture list taken from the arguments go to the QR background screen.
			intent = new Intent(context, ActivitySetQrBg.class);
			intent.putExtra("teacherId", teacherId);
			intent.putExtra("teacherImage", teacherImage);
			intent.putExtra("teacherName", UserStateUtil.getUserName());
			intent.putExtra("type", 2);
			intent.putStringArrayListExtra("peculiarPic", qrPicList);
			context.startActivity(intent);
			break;
		case 4:// 课程答疑view
			intent = new Intent(context, ActivityTeacherRoomFragment.class);
			intent.putExtra("fragmentType", 1);
			intent.putExtra("teacherId", teacherId);
			context.startActivity(intent);
			break;
		case 5:// 设置view
			
			intent = new Intent(context, ActivityUserSetting.class);
			intent.putExtra("userId", UserStateUtil.getUserId());
			context.startActivity(intent);

			break;
		case 6:// 精品课程view
			intent = new Intent(context, ActivityTeacherRoomFragment.class);
			intent.putExtra("fragmentType", 0);
			intent.putExtra("teacherId", teacherId);
			context.startActivity(intent);

			break;
		case 7:// 心愿墙

			intent = new Intent(context, ActivityTeacherRoomFragment.class);
			intent.putExtra("fragmentType", 2);
			intent.putExtra("teacherId", teacherId);
			context.startActivity(intent);
			break;
		case 8:// PPT课程
			intent = new Intent(context, ActivityPPTCourseList.class);
			context.startActivity(intent);
			break;
		// Positions above 8 do nothing.
		default:
			break;
		}
	}

	@Override
	public void onItemLongClick(View view, int position) {
		
	}


}
