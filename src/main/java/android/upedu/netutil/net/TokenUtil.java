/*
 * Queues requests that hit a token failure, asks the InitializeCallBack for a new token, and
 * replays the queue when afreshRequest is called. Two parallel lists hold each RequestVO and its
 * DataCallBack at the same index. getNewToken adds to both, clearRequestVO removes from both, and
 * afreshRequest replays snapshots until no new entries appear. GoodListHelper wraps a synchronized
 * list so that add and del check and change it under one lock.
 */
package android.upedu.netutil.net;

import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Token的访问逻辑
 */
public class TokenUtil {
    //是否已开启获取新token线程
    private boolean isStartRequest = false;
    //是否获取新token
    private boolean hasNewToken = false;
    //Token标签
    private String TOKENTAG = "";

    //被阻塞的VO列表
    private GoodListHelper<RequestVO> requestVOList;
    //被阻塞的DataCallBack列表
    @SuppressWarnings("rawtypes")
    private GoodListHelper<DataCallBack> dataCallBackList;

    public TokenUtil(String TOKENTAG) {
        this.TOKENTAG = TOKENTAG;
        requestVOList = new GoodListHelper<>();
        dataCallBackList = new GoodListHelper<>();
    }

    /**
     * 调用获取新token的逻辑
     *
     * @param vo           RequestVO
     * @param dataCallBack dataCallBack
     */
    public void getNewToken(final RequestVO vo, final DataCallBack dataCallBack, final TokenSuccessCallBack callBack) {
        // A request already queued is not added twice. Its callback is appended with list.add so
        // the same callback can sit beside several requests, keeping both lists index-aligned.
        if (requestVOList.add(vo)) {
            dataCallBackList.list.add(dataCallBack);
        }
        if (isStartRequest) {
            //已经开启
        } else {
            NetUtil.getInstance().getInitializeCallBack().getToken(callBack);
        }
    }

    /**
     * 清空该请求的阻塞数据
     */
    public void clearRequestVO(RequestVO vo, DataCallBack dataCallBack) {
        // The index is read before del so the callback at the same position can be removed.
        int index = requestVOList.list.indexOf(vo);
        if (requestVOList.del(vo)) {
            dataCallBackList.list.remove(index);
        }
        hasNewToken = false;
    }

    /**
     * 接口TokenSuccessCallBack调用此方法进行重新请求
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void afreshRequest() {
        hasNewToken = true;
        // Snapshots, so requests queued or cleared during replay do not change the lists being
        // iterated.
        List<RequestVO> vos = requestVOList.get();
        List<DataCallBack> dataCallBacks = dataCallBackList.get();
        if (vos == null || dataCallBacks == null) {
            return;
        }
        //若有新数据补加则循环，否则停止
        int begin = 0;
        // begin carries over between rounds, so each round replays only the entries appended at
        // the end.
        int end = vos.size();
        while (end > 0) {
            for (; begin < end; begin++) {
                NetUtil.getInstance().requestData(vos.get(begin), dataCallBacks.get(begin));
            }
            //重新获取数据
            List<RequestVO> newVos = requestVOList.get();
            List<DataCallBack> newDataCallBacks = dataCallBackList.get();
            //移除原数据
            for (int i = newVos.size() - 1; i >= 0; i--) {
                // Drops already-replayed requests from the fresh snapshot. For example, with a
                // first snapshot of [A,B] and a fresh one of [A,B,C], only [C] is left, vos
                // becomes [A,B,C], and the next round replays index 2.
                if (vos.contains(newVos.get(i))) {
                    newVos.remove(i);
                    newDataCallBacks.remove(i);
                }
            }
            end = newVos.size();
            if (end > 0) {
                //设置下次循环参数
                vos.addAll(newVos);
                dataCallBacks.addAll(newDataCallBacks);
                end = vos.size();
            }
        }
        isStartRequest = false;
    }

    //线程安全的List辅助类
    public static class GoodListHelper<E> {
        /**
         * Public, so TokenUtil also reaches the list directly; those calls are guarded only by the
         * synchronized wrapper.
         */
        public final List<E> list;

        public GoodListHelper() {
            list = Collections.synchronizedList(new ArrayList<E>());
        }

        /**
         * Adds only an element that is not already present, compared by equals, and returns
         * whether it added.
         */
        public boolean add(E element) {
            synchronized (list) {
                boolean needToAdd = !list.contains(element);
                if (needToAdd) {
                    list.add(element);
                }
                return needToAdd;
            }
        }

        public boolean del(E element) {
            synchronized (list) {
                boolean needToRemove = list.contains(element);
                if (needToRemove) {
                    list.remove(element);
                }
                return needToRemove;
            }
        }

        /**
         * Copy made under the list's lock; callers may change it freely.
         */
        public List<E> get() {
            final List<E> result = new ArrayList<>();
            synchronized (this.list) {
                result.addAll(list);
            }
            return result;
        }

        /**
         * Returns whether anything was removed.
         */
        public boolean clear() {
            synchronized (list) {
                boolean ret = !list.isEmpty();
                if (ret) {
                    list.clear();
                }
                return ret;
            }
        }
    }
}
