/*
 * Feeds the QR background picker from two lists joined end to end. Positions below the URL count
 * index peculiarPics, and the rest index commonPics after subtracting that count. With 2 URLs and
 * 3 drawables there are 5 items, and position 3 maps to commonPics index 1. peculiarPics may be
 * null and then counts as empty; commonPics is used without a null check.
 */
package cc.evrotra.online.user.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 二维码背景图：先是特有背景（网址），后是通用背景（drawable）
 */
public class QrBgAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> commonPics;
    private ArrayList<String> peculiarPics;

    public QrBgAdapter(Context context, ArrayList<Integer> commonPics, ArrayList<String> peculiarPics) {
        this.context = context;
        this.commonPics = commonPics;
        this.peculiarPics = peculiarPics;
    }

    /**
     * Null-tolerant size that getCount, getItem and getView all use to split positions between the
     * two lists.
     */
    private int peculiarCount() {
        return peculiarPics == null ? 0 : peculiarPics.size();
    }

    @Override
    public int getCount() {
        return peculiarCount() + commonPics.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < peculiarCount()) {
            return peculiarPics.get(position);
        }
        return commonPics.get(position - peculiarCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and a new one is inflated only when none is given. Both
        // branches below set the image, so a recycled row never keeps an older picture.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_qr_bg, parent, false);
        }
        ImageView iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
        if (position < peculiarCount()) {
            // URL images load through ImageUtils, with default_img as the fallback resource.
            ImageUtils.setImage(peculiarPics.get(position), iv_bg, R.drawable.default_img);
        } else {
            iv_bg.setImageResource(commonPics.get(position - peculiarCount()));
        }
        return convertView;
    }
}
