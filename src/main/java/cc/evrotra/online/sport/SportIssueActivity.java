/*
 * Form for publishing an activity: initContentView binds seven text fields, the title bar's right
 * button calls issue, and getActivity packs the trimmed field values plus the current user id into
 * one JSON object string sent as the request parameter. The single contact and mobile go into a
 * one-element contactList array. On a "true" reply the screen shows a done message and closes;
 * otherwise it shows the server's message and stays open with the form as typed.
 */
package cc.evrotra.online.sport;

import android.view.View;
import android.widget.EditText;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动：活动的各项以 JSON 文本 activity 提交（SPORT_ISSUE），字段名同活动详情
 */
public class SportIssueActivity extends TitleBaseActivity {
    /**
     * All seven are set in initContentView and read by getActivity, so issue must not run before
     * the content view is built.
     */
    private EditText et_title, et_start, et_end, et_address, et_content, et_contact, et_mobile;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.sport_issue_title));
        setRightText(getString(R.string.sport_issue_send), new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                issue();
            }
        });
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_sport_issue, null);
        et_title = (EditText) view.findViewById(R.id.et_title);
        et_start = (EditText) view.findViewById(R.id.et_start);
        et_end = (EditText) view.findViewById(R.id.et_end);
        et_address = (EditText) view.findViewById(R.id.et_address);
        et_content = (EditText) view.findViewById(R.id.et_content);
        et_contact = (EditText) view.findViewById(R.id.et_contact);
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        return view;
    }

    /**
     * Nothing is loaded; the form starts empty.
     */
    @Override
    protected void initData() {
    }

    /**
     * 要发布的活动，JSON 文本
     */
    String getActivity() {
        // Each text value is trimmed, so spaces typed around a title or address are not sent.
        JSONObject activity = new JSONObject();
        try {
            activity.put("uid", UserStateUtil.getUserId());
            activity.put("title", et_title.getText().toString().trim());
            activity.put("startDt", et_start.getText().toString().trim());
            activity.put("endDt", et_end.getText().toString().trim());
            activity.put("address", et_address.getText().toString().trim());
            activity.put("content", et_content.getText().toString().trim());
            // Contact and mobile are wrapped in a one-element contactList array, matching the
            // contactList shape in the detail bean.
            JSONObject contact = new JSONObject();
            contact.put("contact", et_contact.getText().toString().trim());
            contact.put("mobile", et_mobile.getText().toString().trim());
            activity.put("contactList", new JSONArray().put(contact));
        } catch (JSONException e) {
            // A JSONException is only logged; the object is still returned with whatever keys were
            // put before the failure.
            e.printStackTrace();
        }
        return activity.toString();
    }

    void issue() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.SPORT_ISSUE, context,
                ParamsMapUtil.SportIssue(getActivity()),
                new MyBaseParser<DataMessageBean>(DataMessageBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<DataMessageBean>() {
            @Override
            public void onSuccess(DataMessageBean bean) {
                // Only exactly "true" counts as success; null or any other text shows the message.
                if ("true".equals(bean.getSuccess())) {
                    ShowUtils.showMsg(context, getString(R.string.sport_issue_done));
                    // Closing only after success means a refused post keeps what the user entered.
                    finish();
                } else {
                    ShowUtils.showMsg(context, bean.getMessage());
                }
            }
        });
    }
}
