/*
 * Reuses AdapterPPTAnswer for text answers: it gives the parent an empty list, 0 and null, then
 * replaces the list with the caller's, so the rows come from the given items.
 */
package cc.evrotra.online.upuniversity;

import android.content.Context;

import cc.evrotra.online.upuniversity.bean.TextAnswerListBean;
import cc.evrotra.online.upuniversity.pptcourse.AdapterPPTAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字答疑的列表：学员看到的问答行（不能编辑回答）
 */
public class TextAnswerAdapter extends AdapterPPTAnswer {

    public TextAnswerAdapter(Context context, List<TextAnswerListBean.Entity.TextAnswerItem> list) {
        super(context, new ArrayList<>(), 0, null);
        this.list = list;
    }
}
