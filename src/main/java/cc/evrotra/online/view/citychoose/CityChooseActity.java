package cc.evrotra.online.view.citychoose;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * Picks a city from the list in res (citychoose_names, with the ids in citychoose_ids). It
 * answers with the result code the caller gave as "ChooseCode", and the extras "id" (city id) and
 * "text" (city name).
 */
public class CityChooseActity extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText("选择城市");
    }

    @Override
    protected View initContentView() {
        final String[] names = getResources().getStringArray(R.array.citychoose_names);
        final String[] ids = getResources().getStringArray(R.array.citychoose_ids);
        ListView listView = (ListView) View.inflate(context, R.layout.activity_citychoose, null);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_citychoose_item, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("id", ids[position]);
                data.putExtra("text", names[position]);
                setResult(getIntent().getIntExtra("ChooseCode", 0), data);
                finish();
            }
        });
        return listView;
    }

    @Override
    protected void initData() {
    }
}
