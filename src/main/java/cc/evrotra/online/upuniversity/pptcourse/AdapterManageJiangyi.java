/*
 * Lists handout chapters, each shown with a name, an arrow and an edit-name icon. Tapping the icon
 * opens a rename dialog. Its callback sends an EDIT_HANDOUT request, then updates both the list
 * item and the visible row, keeping the chapter's leading page number. On success it also tells
 * the hosting ActivityPPTManageHandout that it needs a refresh. The type and the folded flag set
 * with setisFold decide the arrow and divider of the last row.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ObjectDataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.List;

public class AdapterManageJiangyi extends BaseMyAdapter<BeanPPTStudy.CatalogItem> {

    /**
     * Changed only through setisFold. It takes effect on the next getView, so the list must be
     * redrawn after it is set.
     */
    private boolean isFold;
    /**
     * Fixed at construction; only the value 1 lets the last row show the folded, upward arrow.
     */
    private int type;
    String TAG;
    /**
     * Holds the most recently opened rename dialog, so the network callback can close it when the
     * rename succeeds.
     */
    Dialog dialog;
    String courseId;
    /**
     * Created lazily on the first rename and then reused for every later request from this
     * adapter.
     */
    Dialog requestDialog;

    public AdapterManageJiangyi(Context context, List<BeanPPTStudy.CatalogItem> list, int type, String courseId, String TAG) {
        super(context, list);
        this.type = type;
        this.courseId = courseId;
        this.TAG = TAG;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_jiangyi_edit_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ivJiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
            holder.line = convertView.findViewById(R.id.v_bg);
            holder.iv_edit_name = (ImageView) convertView.findViewById(R.id.iv_edit_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).chaptersName);
        // A new listener is attached on every bind, capturing this call's position and holder, so
        // a recycled row always renames the chapter it is currently showing.
        holder.iv_edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with the current chapter name and calls back with the text the
                // user entered.
                dialog = ShowUtils.EditHandoutChapterName(context, new ObjectDataCallBack<String>() {
                    @Override
                    public void onCallBack(final String result) {
                        // The edit icon stays disabled while the request runs and is enabled again
                        // in both onSuccess and onFail, so one row cannot send two renames at
                        // once.
                        holder.iv_edit_name.setEnabled(false);
                        if (requestDialog == null) {
                            requestDialog = ShowUtils.createLoadingDialog(context, true);
                        }
                        requestDialog.show();
                        // Sends the chapter id, the course id and the new name, and parses the
                        // reply into BaseBean under this adapter's TAG.
                        RequestVO requestVO = new RequestVO(
                                ConstantsOnline.EDIT_HANDOUT,
                                context,
                                ParamsMapUtil.editHandout("", list.get(position).id, courseId, result),
                                new MyBaseParser<BaseBean>(BaseBean.class), TAG);

                        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
                            @NonNull
                            @Override
                            public void onSuccess(BaseBean selfData) {
                                holder.iv_edit_name.setEnabled(true);
                                if (requestDialog != null && requestDialog.isShowing()) {
                                    requestDialog.dismiss();
                                }
                                // The loading dialog is closed before the reply is checked, so it
                                // goes away whether the server accepts or rejects the rename.
                                if (Boolean.valueOf(selfData.success)) {
                                    //如果编辑框是显示的，就关闭它
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    ((ActivityPPTManageHandout) context).setNeedRefresh(true);
                                    ShowUtils.showMsg(context, context.getString(R.string.make_success));
                                    // Only the part before the first space, the page number, is
                                    // kept. For example, "12 Intro" renamed to "Basics" becomes
                                    // "12 Basics", and both the list item and the row text are
                                    // updated so no reload is needed.
                                    int i = list.get(position).chaptersName.indexOf(" ");
                                    String gotoPageNumber = list.get(position).chaptersName.substring(0, i);
                                    String newChapterName = gotoPageNumber + " " + result;
                                    //1.改变list里对应条目的章节名
                                    list.get(position).chaptersName = newChapterName;
                                    //2.改变页面上展示的章节名
                                    holder.tvName.setText(newChapterName);
                                } else {//请求错误
                                    // On a rejected rename, the server's message is shown and the
                                    // rename dialog stays open.
                                    ShowUtils.showMsg(context, selfData.message);
                                }
                            }

                            @Override
                            public void onFail() {
                                super.onFail();
                                // After a network failure, only the icon and the loading dialog
                                // are reset; the list and the row keep their old name.
                                holder.iv_edit_name.setEnabled(true);
                                if (requestDialog != null && requestDialog.isShowing()) {
                                    requestDialog.dismiss();
                                }
                            }
                        });
                    }

                }, list.get(position).chaptersName);

                dialog.show();
            }
        });
        // For example, with type 1, isFold true and 4 items, only position 3 gets the up arrow and
        // no divider; every other row gets the down arrow with its divider shown.
        if (type == 1 && position == list.size() - 1 && isFold) {
            holder.ivJiantou.setImageResource(R.drawable.up_jiantou);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.ivJiantou.setImageResource(R.drawable.down_jiantou);
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Only stores the flag; nothing is redrawn here.
     */
    public void setisFold(boolean isFold) {
        this.isFold = isFold;
    }

    class ViewHolder {
        TextView tvName;
        private ImageView ivJiantou;
        private View line;
        ImageView iv_edit_name;
    }
}
