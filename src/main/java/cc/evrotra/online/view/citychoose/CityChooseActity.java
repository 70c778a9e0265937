/*
 * Lists the cities returned by the BASIC_DATA request and returns the tapped one to the caller.
 * The response fills two lists in the same order: city beans, and the names shown by the list's
 * adapter. A tap reads the bean at the tapped position, puts its id and name into the result
 * intent, and finishes. The result code is taken from the starting intent. The adapter is made in
 * initContentView and must exist before the response arrives, since onSuccess notifies it.
 */
package cc.evrotra.online.view.citychoose;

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
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选城市：城市列表来自 BASIC_DATA（二级区域），点一项以结果码 ChooseCode 返回 id（城市编号）和 text（城市名）
 */
public class CityChooseActity extends TitleBaseActivity {
    private ListView lv_city;
    /**
     * Parallel to nameList: index i in both lists is the same city, which is what lets a row
     * position pick its bean.
     */
    private final List<CityBean.City> cityList = new ArrayList<CityBean.City>();
    private final List<String> nameList = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.city_choose_title));
    }

    @Override
    protected View initContentView() {
        lv_city = new ListView(context);
        // The adapter keeps nameList itself as its data, so adding names and then calling
        // notifyDataSetChanged is enough to show them.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, nameList);
        lv_city.setAdapter(adapter);
        return lv_city;
    }

    @Override
    protected void initListener() {
        super.initListener();
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("id", cityList.get(position).id);
                data.putExtra("text", cityList.get(position).name);
                // The caller passes its wanted result code in the "ChooseCode" extra; without it
                // the code is 0.
                setResult(getIntent().getIntExtra("ChooseCode", 0), data);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.BASIC_DATA, context,
                ParamsMapUtil.basicData("2"), new MyBaseParser<CityBean>(CityBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<CityBean>() {
            @Override
            public void onSuccess(CityBean bean) {
                // success arrives as a string and must equal "true"; a missing entity or city list
                // is handled like a failure and shows the server's message.
                if ("true".equals(bean.success) && bean.entity != null && bean.entity.cityList != null) {
                    cityList.addAll(bean.entity.cityList);
                    for (CityBean.City city : bean.entity.cityList) {
                        nameList.add(city.name);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ShowUtils.showMsg(context, bean.message);
                }
            }
        });
    }

    /**
     * BASIC_DATA 的回答
     */
    static class CityBean {
        /**
         * Shape of the parsed response: success flag, error message and the entity holding the
         * city list.
         */
        public String success;
        public String message;
        public Entity entity;

        static class Entity {
            public List<City> cityList;
        }

        static class City {
            public String id;
            public String name;
        }
    }
}
