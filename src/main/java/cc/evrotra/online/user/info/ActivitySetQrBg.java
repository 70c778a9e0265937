/*
 * Lets the user pick a background image for a shared QR code from a horizontal strip, then opens
 * ShareQRCodeActivity with that choice. initView inflates the layout, and initData reads the
 * intent's "type" and "peculiarPic" extras, fills a built-in drawable list by type and binds both
 * lists to one adapter. The item listener maps the tapped position back to one of the two lists
 * and forwards the choice with the course and teacher extras this screen received. Tapping the
 * blank area closes the screen without choosing.
 */
package cc.evrotra.online.user.info;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.function.ShareQRCodeActivity;
import cc.evrotra.online.view.HorizontalListView;

import java.util.ArrayList;

/**
 * ActivitySetQrBg.java
 * 二维码背景设置
 *
 *
 */
public class ActivitySetQrBg extends BaseActivity {

    private HorizontalListView hListView;
    private View blank_view;
    ArrayList<Integer> commenPic;//通用背景图片
    ArrayList<String> peculiarPic;//特有背景图片
    String imageUrl;
    int imageId;
    /**
     * 1 when a URL from peculiarPic was chosen, 2 when a drawable from commenPic was chosen; set
     * only on item click.
     */
    int bgType;
    int type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_qrbg);
        hListView = (HorizontalListView) findViewById(R.id.horizontal_listview);
        blank_view = findViewById(R.id.blank_view);
    }

    @Override
    protected void initListener() {

        blank_view.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        peculiarPic = getIntent().getStringArrayListExtra("peculiarPic");

        // Defaults to 1 when the extra is missing. Types 1 and 5, and any unlisted value, get the
        // two course drawables, type 2 gets the teacher pair and type 3 gets nine counselor
        // drawables.
        type = getIntent().getIntExtra("type", 1);
        commenPic = new ArrayList<Integer>();
        if ((type == 1 || type == 5)) {
            commenPic.add(R.drawable.up_course1);
            commenPic.add(R.drawable.up_course2);
        } else if (type == 2) {
            commenPic.add(R.drawable.up_teacher1);
            commenPic.add(R.drawable.up_teacher2);
        } else if (type == 3) {
            commenPic.add(R.drawable.up_counselor1);
            commenPic.add(R.drawable.up_counselor2);
            commenPic.add(R.drawable.up_counselor3);
            commenPic.add(R.drawable.up_counselor5);
            commenPic.add(R.drawable.up_counselor7);
            commenPic.add(R.drawable.up_counselor8);
            commenPic.add(R.drawable.up_counselor9);
            commenPic.add(R.drawable.up_counselor10);
            commenPic.add(R.drawable.up_counselor11);
        } else {
            commenPic.add(R.drawable.up_course1);
            commenPic.add(R.drawable.up_course2);
        }
        // peculiarPic may still be null here if the extra was absent, so the adapter receives it
        // as is.
        hListView.setAdapter(new QrBgAdapter(context, commenPic, peculiarPic));
        setPicClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blank_view:
                // Closes the picker without starting the share screen.
                finish();
                break;
            default:
                break;
        }
    }

    private void setPicClick() {
        hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 特有背景排在前面，其后为通用背景
                if (peculiarPic != null && position < peculiarPic.size()) {
                    imageUrl = peculiarPic.get(position);
                    bgType = 1;
                } else {
                    // A null list becomes empty so the offset below is 0 and every position
                    // indexes commenPic directly.
                    if (peculiarPic == null) {
                        peculiarPic = new ArrayList<>();
                    }
                    // Positions after the peculiar entries map into commenPic by subtracting their
                    // count; with 3 peculiar URLs, position 4 gives commenPic index 1.
                    imageId = commenPic.get(position - peculiarPic.size());
                    bgType = 2;
                }
                Intent intent = new Intent(context, ShareQRCodeActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("bgType", bgType);
                // Only one of imageUrl and imageId is updated per click, and the other keeps its
                // earlier value (null or 0 by default) but is still sent, so the receiver must
                // branch on bgType.
                intent.putExtra("imageUrl", imageUrl);
                intent.putExtra("imageId", imageId);
                intent.putExtra("courseId",
                        getIntent().getStringExtra("courseId"));
                intent.putExtra("courseImg",
                        getIntent().getStringExtra("courseImg"));
                intent.putExtra("teacherImage",
                        getIntent().getStringExtra("teacherImage"));
                intent.putExtra("teacherName",
                        getIntent().getStringExtra("teacherName"));
                intent.putExtra("teacherId",
                        getIntent().getStringExtra("teacherId"));
                startActivity(intent);
                // Finishing removes the picker, so going back from the share screen does not
                // return here.
                finish();
            }
        });
    }
}
