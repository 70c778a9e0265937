/*
 * Lets the user pick a subject from a list fetched from the server and hands its id back to the
 * caller. initContentView builds a ListView over nameList. initData requests the subject list and
 * fills peerList and nameList in the same order. The click listener turns a row position back into
 * a peerList entry to read its id. The two lists must stay index-aligned, because the adapter
 * shows nameList while clicks read peerList.
 */
package cc.evrotra.online.function;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.bean.SubjectlistBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选同梯队：列表是学科分类（HOME_ARCHITECTURE，同课程页的分类），点一项以结果码 1 返回 id（学科编号）
 */
public class SchoolmatePeerActivity extends TitleBaseActivity {
    private ListView lv_peer;
    /**
     * Subjects in display order; entry i here is the subject behind row i of nameList.
     */
    private final List<SubjectlistBean.SubjectItem> peerList = new ArrayList<SubjectlistBean.SubjectItem>();
    private final List<String> nameList = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.find_schoolmate_peer));
    }

    @Override
    protected View initContentView() {
        lv_peer = new ListView(context);
        // The adapter wraps nameList itself, so rows appear by adding names to that list and then
        // calling notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, nameList);
        lv_peer.setAdapter(adapter);
        return lv_peer;
    }

    @Override
    protected void initListener() {
        super.initListener();
        lv_peer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("id", peerList.get(position).getSubjectId());
                // The caller gets result code 1, not RESULT_OK, with the subject number under
                // "id".
                setResult(1, data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.HOME_ARCHITECTURE, context,
                ParamsMapUtil.getDownMenu("1", "1"), new MyBaseParser<SubjectlistBean>(SubjectlistBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<SubjectlistBean>() {
            @Override
            public void onSuccess(SubjectlistBean bean) {
                // The list is filled only when success is exactly "true" and entity is non-null;
                // otherwise the server's message is shown and both lists are left as they were.
                if ("true".equals(bean.getSuccess()) && bean.getEntity() != null) {
                    peerList.addAll(bean.getEntity());
                    for (SubjectlistBean.SubjectItem item : bean.getEntity()) {
                        nameList.add(item.getSubjectName());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ShowUtils.showMsg(context, bean.getMessage());
                }
            }
        });
    }
}
