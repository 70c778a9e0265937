/*
 * Lets a user pick up to ten images, uploads them one at a time, then saves them as a numbered
 * batch for a course chapter and returns to the caller. Picked photos come back through
 * onActivityResult and go to the handler. The handler drops photos already held and starts
 * saveImage at position 0. Each upload callback calls saveImage for the next photo until the list
 * is done, and then notifyView rebuilds the grid. dataList holds the uploaded server paths, and
 * pic mirrors it for the PhotoSelectorView plus a trailing add button; the upload button sends
 * dataList through saveData, and backResult reports the outcome through setResult with CODE.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.photoselector.PhotoSelectorActivity;
import cc.evrotra.online.photoselector.PicImage;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import cc.evrotra.online.upuniversity.PhotoSelectorViewRectangle.PhotoItem;
import cc.evrotra.online.upuniversity.PhotoSelectorViewRectangle.PhotoSelectorView;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityPPTUploadHandout extends TitleBaseActivity implements PhotoItem.onItemLongClickListener {

    /**
     * Result code passed to setResult in backResult, so the caller can tell this screen's result
     * apart.
     */
    public static final int CODE = 9;

    /**
     * Uploaded images, newest first because addBeanImageTextItem inserts at index 0; after
     * notifyView it has the same order as the image entries of pic, which lets onDeleteClick
     * remove by the same position.
     */
    List<BeanImageTextItem> dataList;

    /**
     * First number given to items in saveData; read from the currentHandoutNum extra, 0 if absent.
     */
    private int nextNum;
    private String courseId;
    private String chapterId;
    private int currentCatalogNum;

    private ArrayList<PicImage> pic;//发布图片资源

    private PhotoSelectorView photoSelectorView;  //自定义选择图片控件

    Dialog saveDialog;
    /**
     * Only a successful save sets this, and backResult, which sends it, runs right after, so the
     * caller receives true.
     */
    boolean isUploadSuccess = false;


    @Override
    protected void initTitle() {
        courseId = getIntent().getStringExtra("courseId");
        // currentCatalogNum defaults to 1 and is passed back unchanged in backResult.
        currentCatalogNum = getIntent().getIntExtra("currentCatalogNum", 1);
        nextNum = getIntent().getIntExtra("currentHandoutNum", 0);
        chapterId = getIntent().getStringExtra("chapterId");

        setTitleText("批量上传");
        setRightText("上传", R.color.bg_blue_00a2ff, new OnClickMyListener() {
            @Override
            public void onClick(View view) {
                // An empty list would save nothing, so the upload is refused with a message.
                if(dataList.size()>0) {
                    saveData();
                }else{
                    ShowUtils.showMsg(context, "请先选择图片 , 再上传!");
                }
            }
        });

        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View view) {
                // Leaving with uploaded images asks for confirmation first; onKeyDown repeats the
                // same check for the back key.
                if(dataList.size()>0) {
                    ShowUtils.showDiaLog(context, "温馨提醒", getString(R.string.cancel_or_not),
                            new ShowUtils.ConfirmBackCall() {
                                @Override
                                public void confirmOperation() { finish();
                                }
                            });
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    protected View initContentView() {
        //图片选择器
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.layout_photos, null);
        // pic starts with one non-image entry, which the view shows as the add button; notifyView
        // re-adds it while fewer than ten entries exist.
        pic = new ArrayList<PicImage>();

        //----------显示图片，选择用户上传的图片
        PicImage p = new PicImage();
        p.setPic(false);//不是图片
        pic.add(p);//  +  按钮
        photoSelectorView = new PhotoSelectorView(this, pic, new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                takeNewPhotoOrChoosePic();
            }
        }, 2, 10) {
            @Override
            public void onDeleteClick(PhotoModel item, View view, int position) {
                super.onDeleteClick(item, view, position);
                // Keeps dataList aligned with the grid: both hold the images at the same
                // positions, since notifyView builds pic from dataList in order.
                dataList.remove(position);
            }
        };
        linearLayout.addView(photoSelectorView);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams assetLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        assetLp.setMargins(0, CommonUtil.dip2px(context, 8.0f), 0, CommonUtil.dip2px(context, 8.0f));

        linearLayout.setLayoutParams(assetLp);
        //---------------

        return linearLayout;
    }

    @Override
    protected void initData() {
        // The loading dialog is shared by the upload chain and saveData, so it must exist before
        // either runs.
        saveDialog = ShowUtils.createLoadingDialog(context,true);
        dataList = new ArrayList<>();
    }

    final void addBeanImageTextItem(String offlineCourseImage){
        BeanImageTextItem item = new BeanImageTextItem();
        item.offlineCourseImage = offlineCourseImage;
        // Inserting at the front means photos uploaded in the order A, B, C end up stored as C, B,
        // A.
        dataList.add(0,item);
    }

    /**
     * These are the server path strings kept by saveImage; they are used to skip repeat photos and
     * as the viewer list in onItemLongClick.
     */
    final List<String> getPicUrlList(){
        List<String> list = new ArrayList<>();
        for(BeanImageTextItem item:dataList){
            list.add(item.offlineCourseImage);
        }
        return list;
    }

    final void saveData(){
        saveDialog.show();

        // Numbers go in list order from nextNum. With nextNum 5 and three items, they get 5, 6 and
        // 7, and nextNum stays 5.
        int size = dataList.size();
        for(int i=0;i<size;i++){
            BeanImageTextItem item = dataList.get(i);
            item.number = String.valueOf(nextNum + i);
        }
        // The payload is dataList.toString(), so the request body depends on how the list and its
        // items render as text; the fixed value 4 goes in the third parameter.
        RequestVO requestVO = new RequestVO(ConstantsOnline.CREATE_SAVEIMAGETEXT,context,
                ParamsMapUtil.getSaveImageText(dataList.toString(), courseId,String.valueOf(4),chapterId),
                new MyBaseParser(BaseBean.class),TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean obj) {
                // Boolean.valueOf gives true only for the text "true" in any case; anything else,
                // null included, takes the failure branch and shows the server message.
                if (Boolean.valueOf(obj.success)) {
                    ShowUtils.showMsg(context, "保存成功");
                    if(!isUploadSuccess) {
                        isUploadSuccess = true;
                    }
                    // backResult finishes the activity; the dialog is dismissed after that call.
                    backResult();
                    if(saveDialog.isShowing()){
                        saveDialog.dismiss();
                    }
                } else {
                    if(saveDialog.isShowing()){
                        saveDialog.dismiss();
                    }
                    ShowUtils.showMsg(context, obj.message);
                }
            }

            @Override
            public void onFail() {
                if(saveDialog.isShowing()){
                    saveDialog.dismiss();
                }
                ShowUtils.showMsg(context, "保存失败!");
            }
        });
    }

    final void takeNewPhotoOrChoosePic (){
        //--------------调用图片
        Intent openCameraIntent = new Intent(context, PhotoSelectorActivity.class);//设置选择图片
        // The selector gets the limit and the current pic list, add-button entry included, and
        // answers on request code 1.
        openCameraIntent.putExtra("key_max", 10);//设置图片数量限制
        openCameraIntent.putExtra("selected", pic);//已选择图片
        openCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(openCameraIntent, 1);
    }

    @Override
    public void onItemLongClick(int position) {
        Intent intent = new Intent(context, ImageActivity.class);
        // The cast holds because the list is an ArrayList; the grid position matches this list's
        // order.
        intent.putExtra("image_list", (Serializable) getPicUrlList());
        intent.putExtra("image_position",position);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        System.out.println(requestCode);

        // A cancelled selector or viewer leaves everything unchanged.
        if(resultCode == RESULT_CANCELED){
            return;
        }

        switch (requestCode) {
            case 1: //------------处理发布图片回调-----------
                if (resultCode == RESULT_OK) { //已选择图片
                    try {
                        // The photos are handed to the handler rather than processed here, and the
                        // dialog stays up until saveImage reaches the end of the list; any failure
                        // reading the extras is ignored.
                        List<PhotoModel> photos = (List<PhotoModel>) intent.getExtras().getSerializable("photos");
                        Message message = new Message();
                        message.what = 1;
                        message.obj = photos;
                        handler.sendMessage(message);
                        if(!saveDialog.isShowing()){
                            saveDialog.show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;

            case 2://-----------删除图片回调---------
                try {
                    PhotoModel photo = (PhotoModel) intent.getSerializableExtra("photo");
                    // Stepping i back after a removal re-checks the entry that moved into that
                    // index, so every entry with a matching path is removed.
                    for (int i = 0; i < pic.size(); i++) {
                        PicImage p = pic.get(i);
                        if (photo.getOriginalPath().equals(p.getOriginalPath())) {
                            pic.remove(i);
                            i--;
                        }
                    }
                    photoSelectorView.notifyAdapter();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Drives the upload chain: message 1 filters the picked list and stores it in photos, then
     * posts message 0 with position 0, which starts saveImage on that stored list.
     */
    Handler handler = new Handler() {

        List<PhotoModel> photos;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int position = (int)msg.obj;
                    saveImage(photos,position);
                    break;
                case 1:
                    List<String> oldPhotos = getPicUrlList();
                    photos = ((List<PhotoModel>) msg.obj);
                    // 去掉已经上传过的图片
                    for(int i=0;i<photos.size();i++){
                        PhotoModel photo = photos.get(i);
                        if(oldPhotos.contains(photo.getOriginalPath())){
                            photos.remove(i);
                            i--;
                        }
                    }
                    Message message = new Message();
                    message.what = 0;
                    message.obj = 0;
                    handler.sendMessage(message);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Uploads the photo at position, then calls itself with position + 1 from the callback
     * whatever the outcome, so uploads run strictly one after another. A null list or a position
     * at the list size ends the chain by rebuilding the grid and closing the dialog. Example:
     * three photos run positions 0, 1 and 2, and the call with 3 ends it.
     */
    final void saveImage(List<PhotoModel> photos,int position){
        if(photos==null || photos.size()<=position){
            notifyView();
            if(saveDialog.isShowing()){
                saveDialog.dismiss();
            }
            return;
        }
        // newpos is both the next position and the 1-based number of the current photo, as used in
        // the failure message.
        final int newpos = ++position;
        String s = photos.get(newpos - 1).getOriginalPath();
        List<String> danPianPathList = new ArrayList<String>();
        // 因为文件路径都是一个集合,所以放到集合里面去
        danPianPathList.add(s);
        RequestVO requestVO = new RequestVO(ConstantsOnline.IMAGE_UPLOAD, ActivityPPTUploadHandout.this,
                null, danPianPathList, null);
        requestVO.setType("uploadImg");
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("---------------result----------------" + result);
                if (!StringUtil.isEmpty(result) && -1 != result.indexOf("/")) {
                    // Only the part from the first slash onward is kept; a result with no slash
                    // counts as a failure.
                    addBeanImageTextItem(result.substring(result.indexOf("/")));

                    if(newpos - 1 < photos.size()){
                        saveImage(photos,newpos);
                    }
                } else {
                    saveImage(photos,newpos);//如果上传失败，继续下一张
                    ShowUtils.showMsg(context, "第"+newpos+"张图片获取失败");
                }
            }

            @Override
            public void onFail() {
                // A network failure skips the photo without a message and moves on to the next.
                saveImage(photos,newpos);
            }
        });
    }

    /**
     * Rebuilds pic from dataList as deletable URL images, adding the add-button entry only below
     * ten, so a full grid of ten has none.
     */
    public void notifyView(){
        try {
            pic.clear();
        }catch (Exception exception){}

        for(BeanImageTextItem item:dataList){
            PicImage p = new PicImage();
            p.setOriginalPath(item.offlineCourseImage);
            p.setPic(true);
            p.setIsurl(true);
            p.setCanDelete(true);
            pic.add(p);
        }

        if(pic.size()<10){
            PicImage p = new PicImage();
            p.setPic(false);
            pic.add(p);
        }
        photoSelectorView.notifyAdapter();
    }


    /**
     * Returns the catalog number received at start along with the success flag, then closes the
     * screen.
     */
    final void backResult(){
        Intent intent=new Intent();
        intent.putExtra("isUploadSuccess",isUploadSuccess);
        intent.putExtra("currentCatalogNum",currentCatalogNum);
        setResult(CODE, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(dataList.size()>0) {
                ShowUtils.showDiaLog(context, "温馨提醒", getString(R.string.cancel_or_not),
                        new ShowUtils.ConfirmBackCall() {
                            @Override
                            public void confirmOperation() { finish();
                            }
                        });
            }else{
                finish();
            }
            // The back key is handled here, and super is not called for it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
