/*
 * Builds a row of equal-width tabs from an IndicatorAdapter, each inflated with a RadioButton icon
 * and a TextView label. Buttons and labels sit in parallel lists indexed by position, and
 * currentSelect names the checked one; selectItem moves the check and the label colour together.
 * Taps and select() share one path: position 3 first requires a logged-in user, otherwise the
 * listener is told and, unless the item's clickJumpType is set, the selection moves.
 * setIndicatorAdapter must run before select or setItemClick, which read the adapter.
 */
package cc.evrotra.online.view.masterindicatorview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单栏样式控件
 * 因控件样式组合布局 (混合实现)
 */
public class MasterIndicatorView extends LinearLayout {
    private final int DEFAULT_ITEM_TEXTCOLOR = 0xff535353;//未选中 字体颜色
    private final int DEFAULT_ITEMSELECT_TEXTCOLOR = 0xffff6165;//被选中 字体颜色
    /**
     * Becomes true only on the last pass of the loop in setIndicatorAdapter (count 4 sets it at i
     * = 3); until then select only shows the login prompt and otherwise does nothing.
     */
    private boolean initSuccess = false;
    private int textcolor; //字体颜色
    private int textcolor_select; //字体颜色
    List<RadioButton>radioButtonList = new ArrayList<>();
    private List<TextView>textViewList = new ArrayList<>();
    private IndicatorAdapter indicatorAdapter;
    int currentSelect = 0;
    OnItemClickListener listener;
    Context context;
    /**
     * Skips init, so no XML colours apply and the defaults stay.
     */
    public MasterIndicatorView(Context context) {
        super(context);
        this.context = context;
        textcolor = DEFAULT_ITEM_TEXTCOLOR;
        textcolor_select = DEFAULT_ITEMSELECT_TEXTCOLOR;
    }

    public MasterIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context ,attrs);
    }

    public MasterIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context ,attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MasterIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context ,attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Index 0 of the styleable gives the unselected label colour and index 1 the selected one,
        // each falling back to the defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MasterIndicatorView);
        textcolor = a.getColor(0, DEFAULT_ITEM_TEXTCOLOR);
        textcolor_select = a.getColor(1, DEFAULT_ITEMSELECT_TEXTCOLOR);
        a.recycle();
    }

    /**
     * 设置适配器
     * @param indicatorAdapter
     */
    public void setIndicatorAdapter(IndicatorAdapter indicatorAdapter,OnItemClickListener listener ,int currentSelect) {
        // Set before the items are built because addView checks each item's initial checked state
        // against it.
        this.currentSelect = currentSelect;
        this.indicatorAdapter = indicatorAdapter;
        this.listener = listener;
        int count = indicatorAdapter.getCount();
        // Cleared so list positions line up with the adapter positions of this call.
        radioButtonList.clear();
        textViewList.clear();
        for(int i=0; i<count; i++){
            IndicatorItem itemData = indicatorAdapter.getItemData(i);
            addView(itemData, i);
            initSuccess = count == (i+1) ;
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addView(final IndicatorItem item, final int position) {
        View view = inflate(getContext(), R.layout.layout_master_indicator_item, null);
        // Inflated without a parent, so params may be null; width 0 with weight 1 splits the row
        // evenly among the tabs.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (null == params ) {
            params = new  LinearLayout.LayoutParams(0 , LinearLayout.LayoutParams.WRAP_CONTENT);
        }else {
            params.width = 0;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT; 
        }
        params.weight = 1.0f;
        
        view.setLayoutParams(params);

        RadioButton rb_tab = (RadioButton) view.findViewById(R.id.rb_tab);
        radioButtonList.add(rb_tab);
        TextView tv_doc = (TextView) view.findViewById(R.id.tv_doc);
        textViewList.add(tv_doc);
        // setBackground needs API 16, which the JELLY_BEAN target covers.
        rb_tab.setBackground(item.getImg());
        tv_doc.setText(item.getDoc());

        if(currentSelect == position){
            rb_tab.setChecked(true);
            tv_doc.setTextColor(textcolor_select);
        }else {
            rb_tab.setChecked(false);
            tv_doc.setTextColor(textcolor);
        }

        OnClickListener onClickListen = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tab 3 needs a logged-in user. A tap on the RadioButton has already checked it,
                // so on dismiss the check returns to currentSelect and the tapped button is
                // unchecked.
                if(position == 3 && !UserStateUtil.isLogined()) {
                ShowUtils.showDiaLogDismiss(context, "温馨提醒", "您还没有登录,请先登录.",
                        new ShowUtils.ConfirmBackCall() {
                            @Override
                            public void confirmOperation() {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }, new ShowUtils.DialogDismissBackCall() {
                            @Override
                            public void dialogDismissCallBack() {
                                radioButtonList.get(currentSelect).setChecked(true);
                                radioButtonList.get(position).setChecked(false);

                            }
                        });
                }else{
                    // The listener runs before the selection moves, so getCurrectIndex inside it
                    // still returns the old position.
                    if (listener != null) {
                        listener.onClick(position);
                    }
                    if(!item.isClickJumpType()) {
                        selectItem(position);
                    }
                }
            }
        };
        rb_tab.setOnClickListener(onClickListen);
        view.setOnClickListener(onClickListen);
        addView(view);
    }
    public void select(int position){
        // Same login gate as a tap, but no button was toggled, so dismissing needs no undo.
        if(position==3 && !UserStateUtil.isLogined()) {
            ShowUtils.showDiaLogDismiss(context, "温馨提醒", "您还没有登录,请先登录.",
                    new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }, new ShowUtils.DialogDismissBackCall() {
                        @Override
                        public void dialogDismissCallBack() {

                        }
                    });
        }else {
            // Ignored until setIndicatorAdapter has built every item, so the list lookups in
            // selectItem have entries.
            if (initSuccess) {
                if (listener != null) {
                    listener.onClick(position);
                }
                if (!indicatorAdapter.getItemData(position).isClickJumpType()) {
                    selectItem(position);
                }
            }
        }
    }
    /**
     * 点击切换
     * @param position
     */
    final void selectItem(int position){
        // Selecting the current tab does nothing; otherwise the old button is unchecked and its
        // label recoloured before the new one is checked.
        if(currentSelect!= position){
            RadioButton rb_radiobtn_curr_false = radioButtonList.get(currentSelect);
            rb_radiobtn_curr_false.setChecked(false);
            TextView rb_tv_curr_false = textViewList.get(currentSelect);
            rb_tv_curr_false.setTextColor(textcolor);

            RadioButton rb_radiobtn_new_true = radioButtonList.get(position);
            rb_radiobtn_new_true.setChecked(true);
            TextView rb_tv_new_true = textViewList.get(position);
            rb_tv_new_true.setTextColor(textcolor_select);

            currentSelect = position;
        }
    }
    public int getCurrectIndex(){
        return currentSelect;
    }
    /**
     * Changes only the index, not any button or colour; the next selectItem unchecks whichever
     * button this index names.
     */
    public void setCurrectIndex(int pos){
        this.currentSelect = pos ;
    }
    /**
     * Unlike select, this skips the login gate and the listener and only moves the selection.
     */
    public void setItemClick(int position){
        if(!indicatorAdapter.getItemData(position).isClickJumpType()) {
            selectItem(position);
        }
    }


}
