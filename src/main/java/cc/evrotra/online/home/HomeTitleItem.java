/*
 * A section-title row in the home list that carries a display text and a section type. Its "more"
 * listener maps the type to a tab switch in MainActivityV2, or to the full article list.
 */
package cc.evrotra.online.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.article.ArticleAllListActivity;
import cc.evrotra.online.home.bean.HomeItem;

public class HomeTitleItem extends HomeItem {
    int type;
    String titleText;
    public HomeTitleItem(String titleText, int type) {
        this.titleText = titleText;
        this.type = type;
        // View type 1 gives it a full-width grid row, and HomeFragment ignores taps on it.
        setViewType(1);
    }
    @Override
    public View.OnClickListener getItemListener(Context context) {
        // No item listener; the only action is through getMoreOnClickListener.
        return null;
    }

    public View.OnClickListener getMoreOnClickListener(final MainActivityV2 activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types 0 to 3 each lead somewhere, and any other type does nothing.
                switch (type) {
                    case 0: // 首页课程更多
                        activity.selectFragment(1);
                        break;
                    case 1:// 首页在线课堂更多
                        // Tab 2 with sub-index 0 is the online section, and with 1 (below) the
                        // offline section.
                        activity.selectFragment(2,0);

                        break;
                    case 2:// 首页线下课堂更多
                        activity.selectFragment(2,1);
                        break;
                    case 3: // 首页资讯更多
                        activity.startActivity(new Intent(activity, ArticleAllListActivity.class));
                        break;

                    default:
                        break;
                }

            }
        };
    }
    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
