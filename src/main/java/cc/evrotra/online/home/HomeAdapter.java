/*
 * Builds the home screen's RecyclerView from sections of HomeItem data. initData flattens the
 * sections into one list: a header row with a carousel and a menu grid, then a title row and its
 * content rows for each section. Each row's stored view type chooses its holder in
 * onCreateViewHolder, and onBindViewHolder fills that holder. The RollViewUtil carousel is started
 * or refreshed when the header binds and paused when the adapter is detached. Tapping a menu cell
 * opens the activity class named in the resource arrays, with a login check and a
 * camera-permission check for some positions.
 */
package cc.evrotra.online.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.home.bean.HomeItem;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.RollViewUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.masterindicatorview.IndicatorItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页adapter
 */
public class HomeAdapter extends AbsRecyclerViewAdapter {

    //是否已绑定过内容item
    boolean isDrawed = false;

    /**
     * Created once in the constructor from the given context and reused for every holder inflated
     * in onCreateViewHolder.
     */
    LayoutInflater mLayoutInflater;

    //标题
    List<String> itemTitles;

    //上下文对象。
    Context context;

    //轮播
    RollViewUtil rollViewUtil;

    /**
     * The fields are assigned before initData runs because initData reads itemTitles to build the
     * title rows.
     */
    public HomeAdapter(Context context, List<List<HomeItem>> data, List<String> itemTitles, RollViewUtil rollViewUtil) {
        this.context = context;
        this.itemTitles = itemTitles;
        this.rollViewUtil = rollViewUtil;
        this.mLayoutInflater = LayoutInflater.from(context);
        initData(data);
    }

    /**
     * Rebuilds the inherited list in place: it is cleared, or created when still null, so repeated
     * calls do not pile up rows. No notify call is made here, so a RecyclerView that is already
     * showing the list is not told that it changed.
     */
    public void initData(List<List<HomeItem>> data) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // A placeholder with view type 0 that always sits at position 0. It carries no data and no
        // click listener, and it only makes room for the header holder.
        HomeItem header = new HomeItem() {
            @Override
            public View.OnClickListener getItemListener(Context context) {
                return null;
            }
        };
        header.setViewType(0);
        list.add(header);
        // When data is non-empty, itemTitles must be non-null and hold at least data.size()
        // entries, because title j is read for each section j. Otherwise get(j) throws.
        if (data != null && data.size() > 0) {
            for (int j = 0; j < data.size(); j++) {
                list.add(new HomeTitleItem(itemTitles.get(j), j));
                List<HomeItem> d = data.get(j);
                if (d != null && d.size() > 0) {
                    for (int i = 0; i < d.size(); i++) {
                        HomeItem item = d.get(i);
                        // The view type is the section index plus 2. Section 0 gets 2 (course),
                        // sections 1 and 2 get 3 and 4 (both live), and section 3 or later gets 5
                        // or more, which onCreateViewHolder maps to article. The stored type
                        // overwrites any type the item already had.
                        item.setViewType(j + 2);
                        // The index within its section. setLayoutParamForIndexType uses it to
                        // decide whether the item gets a left or a right margin.
                        item.setIndexType(i);
                        list.add(item);
                    }
                }
            }
        } else if (itemTitles != null) {
            // 没有数据时只显示各栏标题
            for (int j = 0; j < itemTitles.size(); j++) {
                list.add(new HomeTitleItem(itemTitles.get(j), j));
            }
        }

    }


    /**
     * Chooses the layout by the type stored in initData: 0 for the header, 1 for a section title,
     * 2 for a course, 3 or 4 for live, and any other value for an article.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ItemHeaderViewHolder(mLayoutInflater.inflate(R.layout.layout_home_header, parent, false));
        } else if (viewType == 1) {
            return new ItemTitleViewHolder(mLayoutInflater.inflate(R.layout.layout_home_item, parent, false));
        } else if (viewType == 2) {
            return new CourseViewHolder(mLayoutInflater.inflate(R.layout.layout_home_course_item, parent, false));
        } else if (viewType == 3 || viewType == 4) {
            return new LiveViewHolder(mLayoutInflater.inflate(R.layout.layout_home_live_item, parent, false));
        } else {
            return new ArticleViewHolder(mLayoutInflater.inflate(R.layout.layout_home_article_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast works because initData only puts HomeItem instances in the list. The holder's
        // class, not the item, decides which branch runs below.
        final HomeItem item = (HomeItem) list.get(position);
        if (holder instanceof ItemHeaderViewHolder) {
            final ItemHeaderViewHolder holder1 = (ItemHeaderViewHolder) holder;
            // Each bind of the header either reloads the carousel, when RollViewUtil reports new
            // data, or resumes it. It then marks the carousel as showing, which
            // onDetachedFromRecyclerView undoes.
            if (rollViewUtil.isRefreshData()) {
                rollViewUtil.refreshRollView();
            } else {
                rollViewUtil.onStart();
            }
            rollViewUtil.setShowing(true);
        } else if (holder instanceof ItemTitleViewHolder) {
            ItemTitleViewHolder holder1 = (ItemTitleViewHolder) holder;
            holder1.tv_title.setText(((HomeTitleItem) item).getTitleText());
            // The context is cast to MainActivityV2 here, so this adapter must be built with that
            // activity. Any other context throws ClassCastException when a title row binds.
            holder1.ll_more.setOnClickListener(((HomeTitleItem) item).getMoreOnClickListener((MainActivityV2) context));
        } else {
            // 课程
            if (holder instanceof CourseViewHolder) {
                // Set when any content row binds and read through isDrawed(). Nothing in this
                // class sets it back to false, including initData.
                isDrawed = true;
                final CourseViewHolder holder1 = (CourseViewHolder) holder;
                // The image height can only be set once the view has a measured width, so it waits
                // for the first layout pass and removes the listener inside the callback so it
                // runs once. The height is width * 600 / 1080 in integer math, so a width of 1080
                // px gives 600 and 540 gives 300.
                holder1.courseimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {// 布局摆放完成回调
                        holder1.courseimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewGroup.LayoutParams params = holder1.courseimage.getLayoutParams();
                        params.height = holder1.courseimage.getWidth() * 600 / 1080;
                        holder1.courseimage.setLayoutParams(params);
                    }
                });
                ImageUtils.setImage(item.getLogo(), holder1.courseimage, R.drawable.default_course);
                holder1.course_title.setText(item.getName());
                holder1.theacher_Name.setText(item.getTeacherName());
                holder1.course_count.setText(item.getViewCount());
                // The classification is parsed with Integer.valueOf, so a non-empty value that is
                // not numeric throws NumberFormatException. Only the value 1 shows the iv_wsoup
                // badge. Anything else hides it with GONE, which also resets a recycled holder.
                if (!StringUtil.isEmpty(item.getClassification()) && Integer.valueOf(item.getClassification()) == 1) {
                    holder1.iv_wsoup.setVisibility(View.VISIBLE);
                } else {
                    holder1.iv_wsoup.setVisibility(View.GONE);
                }
                // Applied on every bind because holders are recycled between items at even and odd
                // indexes.
                setLayoutParamForIndexType(holder1.rootview, item.getIndexType());
            }
            // 直播
            else if (holder instanceof LiveViewHolder) {
                isDrawed = true;
                final LiveViewHolder holder1 = (LiveViewHolder) holder;
                holder1.courseimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {// 布局摆放完成回调
                        holder1.courseimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewGroup.LayoutParams params = holder1.courseimage.getLayoutParams();
                        params.height = holder1.courseimage.getWidth() * 600 / 1080;
                        holder1.courseimage.setLayoutParams(params);
                    }
                });
                ImageUtils.setImage(item.getLogo(), holder1.courseimage, R.drawable.default_course);
                ImageUtils.setImage(item.getTeacherIcon(), holder1.iv_teacher_image, R.drawable.default_img);
                holder1.course_title.setText(item.getName());
                holder1.course_doc.setText(item.getLiveIntro());
                // The count is capped by its string length, not its value. "123456" has 6
                // characters and shows "9999+", while "99999" is shown as is. A count that
                // StringUtil.isEmpty reports as empty shows "0".
                String number = "0";
                if (!StringUtil.isEmpty(item.getViewCount())) {
                    number = item.getViewCount().length() > 5 ? "9999+" : item.getViewCount();
                }
                holder1.course_count.setText(number);
                if (!StringUtil.isEmpty(item.getClassification()) && Integer.valueOf(item.getClassification()) == 1) {
                    holder1.iv_wsoup.setVisibility(View.VISIBLE);
                } else {
                    holder1.iv_wsoup.setVisibility(View.GONE);
                }
                setLayoutParamForIndexType(holder1.rootview, item.getIndexType());
            }
            // 音频
            else if (holder instanceof VoiceViewHolder) {
                isDrawed = true;
                final VoiceViewHolder holder1 = (VoiceViewHolder) holder;
                // Same one-shot sizing as the other rows, but this one makes the image square: its
                // height equals its width.
                holder1.courseimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {// 布局摆放完成回调
                        holder1.courseimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewGroup.LayoutParams params = holder1.courseimage.getLayoutParams();
                        params.height = holder1.courseimage.getWidth();
                        holder1.courseimage.setLayoutParams(params);
                    }
                });
                ImageUtils.setImage(item.getLogo(), holder1.courseimage, R.drawable.default_course);
                holder1.course_title.setText(item.getName());
                holder1.course_doc.setText(item.getLiveIntro());
                holder1.course_count.setText(item.getViewCount());
                setLayoutParamForIndexType(holder1.rootview, item.getIndexType());
            }
            // 文章
            else if (holder instanceof ArticleViewHolder) {
                isDrawed = true;
                final ArticleViewHolder holder1 = (ArticleViewHolder) holder;
                holder1.courseimage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {// 布局摆放完成回调
                        holder1.courseimage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        ViewGroup.LayoutParams params = holder1.courseimage.getLayoutParams();
                        params.height = holder1.courseimage.getWidth() * 600 / 1080;
                        holder1.courseimage.setLayoutParams(params);
                    }
                });
                ImageUtils.setImage(item.getLogo(), holder1.courseimage, R.drawable.default_course);
                holder1.course_title.setText(item.getName());
                holder1.theacher_Name.setText(item.getTeacherName());
                holder1.course_count.setText(item.getViewCount());
                setLayoutParamForIndexType(holder1.rootview, item.getIndexType());
            }
            // Only content rows reach the base class's bind logic. The header and title rows
            // return before this call.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Reports whether at least one course, live, voice or article row has been bound since this
     * adapter was created.
     */
    public boolean isDrawed() {
        return isDrawed;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the type that initData stored on the item, which is then passed to
        // onCreateViewHolder.
        return ((HomeItem) list.get(position)).getViewType();
    }

    public HomeItem getItem(int position) {
        return (HomeItem) list.get(position);
    }

    /**
     * Gives each content row its outer margins from its position within the section. Even indexes
     * get an 8dp left margin and odd indexes get an 8dp right margin, and every row gets a 10dp
     * bottom margin.
     */
    private void setLayoutParamForIndexType(RelativeLayout rootview, int indexType) {
        RecyclerView.LayoutParams params;
        // A root view with no layout params yet gets fresh match-parent by wrap-content params.
        // Existing params are cast to RecyclerView.LayoutParams.
        if (rootview.getLayoutParams() == null)
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        else
            params = (RecyclerView.LayoutParams) rootview.getLayoutParams();
        // For example, indexType 0 gives left 8dp and right 0, and indexType 3 gives left 0 and
        // right 8dp, so neighbouring items alternate sides.
        int pdLeft = indexType % 2 == 0 ? CommonUtil.dip2px(context, 8) : 0;
        int pdRight = indexType % 2 == 1 ? CommonUtil.dip2px(context, 8) : 0;
        params.setMargins(pdLeft, 0, pdRight, CommonUtil.dip2px(context, 10));
        rootview.setLayoutParams(params);
    }

    /**
     * 课程item
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootview;
        ImageView courseimage;
        TextView course_title;
        TextView theacher_Name;
        TextView course_count;
        ImageView iv_wsoup;

        /**
         * The child views are looked up once when the holder is created, so binding only sets
         * their values.
         */
        public CourseViewHolder(View view) {
            super(view);
            rootview = (RelativeLayout) view.findViewById(R.id.rootview);
            courseimage = (ImageView) view.findViewById(R.id.courseimage_item);
            iv_wsoup = (ImageView) view.findViewById(R.id.iv_wsoup);
            course_title = (TextView) view.findViewById(R.id.course_title);
            theacher_Name = (TextView) view.findViewById(R.id.theacher_Name);
            course_count = (TextView) view.findViewById(R.id.course_count);
        }
    }

    /**
     * 直播
     */
    class LiveViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootview;
        ImageView courseimage;
        ImageView iv_teacher_image;
        TextView course_title;
        TextView course_doc;
        TextView course_count;
        ImageView iv_wsoup;

        /**
         * Also keeps the teacher avatar, the intro text and the badge, which the live branch of
         * onBindViewHolder fills.
         */
        public LiveViewHolder(View view) {
            super(view);
            rootview = (RelativeLayout) view.findViewById(R.id.rootview);
            courseimage = (ImageView) view.findViewById(R.id.courseimage_item);
            iv_teacher_image = (ImageView) view.findViewById(R.id.iv_teacher_image);
            iv_wsoup = (ImageView) view.findViewById(R.id.iv_wsoup);
            course_title = (TextView) view.findViewById(R.id.course_title);
            course_doc = (TextView) view.findViewById(R.id.course_doc);
            course_count = (TextView) view.findViewById(R.id.course_count);
        }
    }

    /**
     * 音频
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootview;
        ImageView courseimage;
        TextView course_title;
        TextView course_doc;
        TextView course_count;

        public VoiceViewHolder(View view) {
            super(view);
            rootview = (RelativeLayout) view.findViewById(R.id.rootview);
            courseimage = (ImageView) view.findViewById(R.id.courseimage_item);
            course_title = (TextView) view.findViewById(R.id.course_title);
            course_doc = (TextView) view.findViewById(R.id.course_doc);
            course_count = (TextView) view.findViewById(R.id.course_count);
        }
    }

    /**
     * 文章item
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootview;
        ImageView courseimage;
        TextView course_title;
        TextView theacher_Name;
        TextView course_count;

        public ArticleViewHolder(View view) {
            super(view);
            rootview = (RelativeLayout) view.findViewById(R.id.rootview);
            courseimage = (ImageView) view.findViewById(R.id.courseimage_item);
            course_title = (TextView) view.findViewById(R.id.course_title);
            theacher_Name = (TextView) view.findViewById(R.id.theacher_Name);
            course_count = (TextView) view.findViewById(R.id.course_count);
        }
    }

    /**
     * 标题item
     */
    class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_more;
        LinearLayout ll_listroot;
        TextView tv_title;

        public ItemTitleViewHolder(View view) {
            super(view);
            ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
            ll_listroot = (LinearLayout) view.findViewById(R.id.ll_listroot);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Builds the fixed header content once per holder: the carousel view from RollViewUtil goes
     * into ll_rollview_root, and the menu grid is filled from resources. Binding this holder later
     * only drives the carousel state.
     */
    class ItemHeaderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_rollview_root;

        public ItemHeaderViewHolder(View view) {
            super(view);
            ll_rollview_root = (LinearLayout) view.findViewById(R.id.ll_rollview_root);
            // initRollView is called for each new header holder, and its result is added to this
            // holder's container.
            ll_rollview_root.addView(rollViewUtil.initRollView());
            initMenu((GridView) view.findViewById(R.id.gridView_menu));
        }
    }

    /**
     * The text, icon and class-name arrays are read in parallel by index, so the icon and
     * class-name arrays need at least as many entries as the text array.
     */
    private void initMenu(GridView gridView) {
        String[] doc = context.getResources().getStringArray(R.array.home_menu_text);
        TypedArray imgids = context.getResources().obtainTypedArray(R.array.home_menu_icon);
        String[] className = context.getResources().getStringArray(R.array.home_menu_classname);
        final List<IndicatorItem> list = new ArrayList<IndicatorItem>();
        // Entries whose class name is empty are dropped, so a list position can be lower than the
        // resource index it came from. The position checks in onClick below refer to list
        // positions after this filtering.
        for (int i = 0; i < doc.length; i++) {
            if (!StringUtil.isEmpty(className[i]))
                list.add(new IndicatorItem(imgids.getDrawable(i), doc[i], className[i]));
        }
        // Called after the loop so that every drawable has already been read from the TypedArray
        // before it is released.
        imgids.recycle();
        gridView.setAdapter(new BaseMyAdapter<IndicatorItem>(context, list) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final IndicatorItem item = list.get(position);
                ViewHolder holder = null;
                // Standard convertView reuse: views are inflated and looked up only when no
                // recycled cell is given, and the holder travels in the view's tag.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.layout_home_menu_item, null);
                    holder = new ViewHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.iv_item);
                    holder.text = (TextView) convertView.findViewById(R.id.tv_doc);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.image.setImageDrawable(item.getImg());
                holder.text.setText(item.getDoc());
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // position is captured when the cell is bound, and list is read again on
                        // each tap. A null jump class makes the tap do nothing.
                        if (list.get(position).getJumpClass() != null) {
                            // 未登录或非WSOUP用户时提示
                            if (position == 0 && (!UserStateUtil.isLogined() || !UserStateUtil.isWSOUPUser())) {
                                // Position 0 shows only a warning dialog with empty callbacks when
                                // the user is not logged in or is not a WSOUP user. A logged-in
                                // WSOUP user falls through to the last else branch and is
                                // navigated normally.
                                ShowUtils.showWsoupWarnDialog(context, new ShowUtils.ConfirmBackCall2() {

                                    @Override
                                    public void confirmOperation() {

                                    }

                                    @Override
                                    public void cancleOperation() {

                                    }
                                });
                            }
                            // 需要相机权限
                            else if (position == 6) {
                                ((BaseActivity) context).requestPermission(
                                        new String[]{Manifest.permission.CAMERA}, new PermissionHandler() {
                                            // Position 6 asks for the CAMERA permission through
                                            // BaseActivity, so the context must be a BaseActivity.
                                            // The target activity starts only from onGranted, and
                                            // this code adds no action when the permission is
                                            // refused.
                                            @Override
                                            public void onGranted() {
                                                context.startActivity(new Intent(context,
                                                        list.get(position).getJumpClass()));
                                            }
                                        });

                            }
                            // 其他
                            else {
                                // Every other position, including 0 for an allowed user, opens the
                                // activity class directly.
                                context.startActivity(new Intent(context, list.get(position).getJumpClass()));
                            }
                        }
                    }
                });
                return convertView;
            }

            class ViewHolder {
                ImageView image;
                TextView text;
            }
        });
        // This grid-level listener launches the jump class directly, without the login and
        // permission checks that the per-cell click listener applies.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (list.get(arg2).getJumpClass() != null) {
                    context.startActivity(new Intent(context, list.get(arg2).getJumpClass()));
                }

            }
        });
    }

    /**
     * Mirrors the header bind: the carousel is paused and marked as not showing when the adapter
     * leaves its RecyclerView.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        rollViewUtil.onPause();
        rollViewUtil.setShowing(false);
    }
}
