/*
 * Lets the user type an address within the city passed in the "city" extra. On confirm, a
 * non-empty trimmed address is returned under "address" with result code RESULT_GAODE_ADDRESS; an
 * empty one only shows a prompt.
 */
package cc.evrotra.online.function;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

/**
 * 填写所选城市（extra city）里的地址，以 RESULT_GAODE_ADDRESS 带 address 返回
 */
public class LocationActivity extends TitleBaseActivity {
    /**
     * Used as the result code in place of RESULT_OK; its value is above RESULT_FIRST_USER.
     */
    public static final int RESULT_GAODE_ADDRESS = 10;

    private TextView tv_location_city;
    private EditText et_location_address;
    private TextView tv_location_sure;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.location_title));
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_location, null);
        tv_location_city = (TextView) view.findViewById(R.id.tv_location_city);
        et_location_address = (EditText) view.findViewById(R.id.et_location_address);
        tv_location_sure = (TextView) view.findViewById(R.id.tv_location_sure);
        return view;
    }

    @Override
    protected void initListener() {
        // The base class registers its listeners first; the confirm button is then added.
        super.initListener();
        tv_location_sure.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tv_location_city.setText(getIntent().getStringExtra("city"));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every click, including the confirm button, before this method
        // checks the id.
        super.onClick(v);
        if (v.getId() == R.id.tv_location_sure) {
            // Because the text is trimmed, input made only of spaces counts as empty and is
            // refused.
            String address = et_location_address.getText().toString().trim();
            if (StringUtil.isEmpty(address)) {
                ShowUtils.showMsg(context, getString(R.string.location_input_address));
                return;
            }
            Intent data = new Intent();
            data.putExtra("address", address);
            setResult(RESULT_GAODE_ADDRESS, data);
            finish();
        }
    }
}
