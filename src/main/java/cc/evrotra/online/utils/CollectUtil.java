/*
 * Sends a collect request for a course, article or sport item and reports the outcome through a
 * CollectSuccessCallBack. The public collect first checks login state, then maps the type constant
 * to an endpoint and parameter map. The private overload runs the request through the shared
 * NetUtil, parsing the reply as a DataMessageBean.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.Intent;

import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;

import java.util.Map;

public class CollectUtil {
    
    private static CollectUtil mCollectUtil;
    public static final int COLLECT_COURSE=0x00;
    public static final int COLLECT_ARTICLE=0x01;
    public static final int COLLECT_SPORT=0x02;
    
    /**
     * Creates the single instance on first use and returns that same instance afterwards.
     */
    public static CollectUtil getInstance(){
        if(mCollectUtil==null){
            mCollectUtil=new CollectUtil();
        }
        return mCollectUtil;
    }
    
    
    /**
     * When the user is not logged in, back is never called; the dialog only offers a route to
     * LoginActivity.
     */
    public void collect(final Context context, int collectType, String collectId, final CollectSuccessCallBack back,String tag) {
        if (!UserStateUtil.isLogined()) {
            ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.", new ShowUtils.ConfirmBackCall() {
                @Override
                public void confirmOperation() {
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            // Each type constant selects its own endpoint and parameter builder; for example
            // COLLECT_SPORT pairs ConstantsOnline.COLLECT_SPORT with
            // ParamsMapUtil.SportDetail(collectId).
            switch (collectType) {
                case COLLECT_COURSE:
                    collect(ConstantsOnline.COLLECTION_COURSE, ParamsMapUtil.getCollectCourse(collectId), back,context,tag);
                    break;
                case COLLECT_ARTICLE:
                    collect(ConstantsOnline.COLLECTION_ARTICLE, ParamsMapUtil.getArticleDetails(collectId), back,context,tag);
                    break;
                case COLLECT_SPORT:
                    collect(ConstantsOnline.COLLECT_SPORT, ParamsMapUtil.SportDetail(collectId), back,context,tag);
                    break;
    
                // An unrecognised type fails at once through back.onFail without sending any
                // request.
                default:
                    back.onFail();
                    break;
                }
        }
    }
    private void collect(String url,Map<String, String> params,final CollectSuccessCallBack back,Context context,String tag){
        RequestVO requestVo = new RequestVO(url,context,params, new MyBaseParser<>(DataMessageBean.class),tag);
        NetUtil.getInstance().requestData(requestVo,new DataCallBack<DataMessageBean>() {
            
            @Override
            public void onSuccess(DataMessageBean messagebean) {
                // Boolean.valueOf yields true only for "true" in any letter case, so null or any
                // other text is treated as failure.
                if (Boolean.valueOf(messagebean.getSuccess())) {
                    back.onCollectSuccess();
                }else{
                    back.onFail();
                }
            }
            
            @Override
            public void onFail() {
                // A failed request reaches the same onFail as a refusal from the server, so
                // callers cannot tell the two apart.
                back.onFail();
            }
        });
    }
}
