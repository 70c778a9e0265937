/*
 * Runs Volley GET and POST requests described by a RequestVO, parses each response with that
 * request's own parser, and reports to a RequestCallBack. It can also save the raw response text
 * to a disk cache keyed by cacheUrl. getInstance must run first with a Context, since it creates
 * the shared queue and cache, and Go throws while the queue is null. Offline requests are answered
 * from the cache or reported as failures. Parse exceptions go to NetUtil's onFail with code -2
 * instead of to the request's callback.
 */
package android.upedu.netutil.net;

import android.content.Context;
import android.text.TextUtils;
import android.upedu.netutil.R;
import android.upedu.netutil.base.BaseBean;
import android.upedu.netutil.base.BaseBeanV2;
import android.upedu.netutil.base.BaseParser;
import android.upedu.netutil.cache.DiskLruCacheHelper;
import android.upedu.netutil.interfaces.RequestCallBack;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.Map;

class HttpUtils {

	/**
	 * Queue and cache are static and set by the private constructor, so every request shares them;
	 * they stay null until getInstance runs.
	 */
	private static RequestQueue mQuequ;
	private static HttpUtils instance;
	private static final String DIR_NAME = "EvrotraCache";
	/**
	 * Stays null when the cache directory can't be opened; getDateFromDisk and SaveData2Disk then
	 * skip caching, and requests still run.
	 */
	private static DiskLruCacheHelper cacheHelper;

	private HttpUtils(Context context) {
		mQuequ = Volley.newRequestQueue(context);
		try {
			cacheHelper = new DiskLruCacheHelper(context, DIR_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Double-checked creation: only the first Context passed is used, and later calls do nothing.
	 * Nothing is returned, because the class is used through its static methods.
	 */
	static void getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpUtils.class) {
				if (instance == null) {
					instance = new HttpUtils(context);
				}
			}
		}
	}

	public static <T> void get(final RequestVO vo, final RequestCallBack<T> back) {

		// Offline with isUseLocal: the answer comes only from the cache and the network is never
		// tried. Empty cached text, or a parse that yields null, ends in onFail(null); a parse
		// exception calls NetUtil.onFail(-2, ...) and back gets no call.
		if (!Utils.hasConnectedNetwork(NetUtil.getInstance().getInitializeCallBack().getContext())
				&& vo.isUseLocal) {
			String result = getDateFromDisk(vo.cacheUrl);
			if (!TextUtils.isEmpty(result) && !Utils.isEmpty(result)) {
				Object object;
				try {
					object = vo.jsonParser.parseJSON(result);
				} catch (JsonParserException e1) {
					e1.printStackTrace();
					NetUtil.getInstance().onFail(-2,e1.getMessage());
					return;
				}
				if (object != null) {
					// Cached results carry a null second argument, because no bean is passed along
					// on this path.
					back.onSuccess((T) object, null);
					return;
				}
			}
			back.onFail(null);
			return;
		}

		StringRequest request = new StringRequest(Request.Method.GET, vo.requestUrl,
				new Response.Listener<String>() {
					public void onResponse(String response) {

						BaseParser<?> jsonParser = vo.jsonParser;
						if (!Utils.isEmpty(response)) {
							Object parseResult;
							try {
								parseResult = jsonParser.parseJSON(response);
							} catch (JsonParserException e) {
								e.printStackTrace();
								NetUtil.getInstance().onFail(-2,e.getMessage());
                                return;
							}

                            // The result type decides whether the response is saved, and the
                            // callback always runs before saving. BaseBean saves only when
                            // getSuccess() reads as Boolean true, so "true" or "TRUE" saves and
                            // "1" doesn't. BaseBeanV2 saves only when getSuccess() is the integer
                            // 0. Any other non-null object is always saved, and every save still
                            // needs isSaveLocal.
                            if (parseResult instanceof BaseBean) {
                                BaseBean baseBean = (BaseBean) parseResult;
                                back.onSuccess((T) parseResult, baseBean);
                                if (!Utils.isEmpty(baseBean.getSuccess())
                                        && Boolean.valueOf(baseBean.getSuccess())) {

                                    SaveData2Disk(vo.cacheUrl, response, vo.isSaveLocal);
                                }

                            } else if (parseResult instanceof BaseBeanV2) {

                                BaseBeanV2 beanV2 = (BaseBeanV2) parseResult;
                                back.onSuccess((T) parseResult, beanV2);
                                if (!Utils.isEmpty(beanV2.getSuccess())
                                        && (Integer.valueOf(beanV2.getSuccess()) == 0)) {
                                    SaveData2Disk(vo.cacheUrl, response, vo.isSaveLocal);
                                }
                            } else if (parseResult != null) {
                                back.onSuccess((T) parseResult, null);
                                SaveData2Disk(vo.cacheUrl, response, vo.isSaveLocal);
                            } else
                                back.onFail(NetUtil.getInstance().getInitializeCallBack().getContext()
                                        .getString(R.string.text_msg_failed));
						} else {
							back.onFail(NetUtil.getInstance().getInitializeCallBack().getContext()
									.getString(R.string.text_msg_failed));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors reach the callback as onFail(null), with no
						// message.
						if (back != null) {
							back.onFail(null);
						}
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map = super.getHeaders();
				return map;
			}
		};

		// Connectivity is checked a second time. Online requests are queued by Go; offline ones
		// usually get here only when isUseLocal is false.
		if (Utils.hasConnectedNetwork(NetUtil.getInstance().getInitializeCallBack().getContext())) {
			Go(request, vo);

		} else {
			// Offline without isUseLocal: the cache is tried only if showErrToast is set and the
			// host's onFailCallBack(0, null) returns false. In every other case back receives no
			// call at all.
			if (vo.showErrToast && !NetUtil.getInstance().getInitializeCallBack().onFailCallBack(0, null)) {

				String result = getDateFromDisk(vo.cacheUrl);
				if (!Utils.isEmpty(result)) {
					Object object;
					try {
						object = vo.jsonParser.parseJSON(result);
					} catch (JsonParserException e) {
						e.printStackTrace();
						NetUtil.getInstance().onFail(-2,e.getMessage());
                        return;
					}
					if (object != null) {
						back.onSuccess((T) object, null);
						return;
					}
				}
				back.onFail(null);
			}
		}

	}

	/**
	 * Returns the cached string for url, or "" when there is no cache; any read exception is
	 * swallowed, so callers treat it as a miss.
	 */
	static String getDateFromDisk(String url) {
		String result = "";
		try {
			result = cacheHelper != null ? cacheHelper.getAsString(url) : "";
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Writes only when the cache exists and the request asked for saving; the key is whatever url
	 * is passed, which callers set to vo.cacheUrl.
	 */
	static void SaveData2Disk(String url,String result,boolean isSaveLocal){
		if (cacheHelper!=null&&isSaveLocal) {
			cacheHelper.put(url,result);
		}
	}

	/**
	 * Same flow as get, but it sends a POST with form fields from vo.requestDataMap. Its offline
	 * cache check uses only Utils.isEmpty, and its error listener calls back without a null check.
	 */
	static <T> void post(final RequestVO vo,
			final RequestCallBack<T> back) {

		if (!Utils.hasConnectedNetwork(NetUtil.getInstance().getInitializeCallBack().getContext())
				&& vo.isUseLocal) {
			String result = getDateFromDisk(vo.cacheUrl);
			if (!Utils.isEmpty(result)) {
				Object object;
				try {
					object = vo.jsonParser.parseJSON(result);
				} catch (JsonParserException e1) {
					e1.printStackTrace();
					NetUtil.getInstance().onFail(-2,e1.getMessage());
					return;
				}
				if (object != null) {
					back.onSuccess((T) object, null);
					return;
				}
			}
			back.onFail(null);
			return;
		}

			StringRequest request = new StringRequest(Request.Method.POST, vo.requestUrl,
					new Response.Listener<String>() {
						public void onResponse(String response) {

							BaseParser<?> jsonParser = vo.jsonParser;
							if (!Utils.isEmpty(response)) {
								Object parseResult;
								try {
									parseResult = jsonParser.parseJSON(response);
								} catch (JsonParserException e) {
									e.printStackTrace();
									NetUtil.getInstance().onFail(-2,e.getMessage());
                                    return;
								}

                                if (parseResult instanceof BaseBean) {
                                    BaseBean baseBean = (BaseBean) parseResult;
                                    back.onSuccess((T) parseResult, baseBean);
                                    if (!Utils.isEmpty(baseBean.getSuccess())
                                            && Boolean.valueOf(baseBean.getSuccess())) {
                                        SaveData2Disk(vo.cacheUrl, response, vo.isSaveLocal);
                                    }
                                } else if (parseResult instanceof BaseBeanV2) {

                                    BaseBeanV2 beanV2 = (BaseBeanV2) parseResult;
                                    back.onSuccess((T) parseResult, beanV2);
                                    if (!Utils.isEmpty(beanV2.getSuccess())
                                            && (Integer.valueOf(beanV2.getSuccess()) == 0)) {
                                        SaveData2Disk(vo.cacheUrl, response, vo.isSaveLocal);
                                    }
                                } else if (parseResult != null) {
                                    back.onSuccess((T) parseResult, null);

                                    SaveData2Disk(vo.cacheUrl, response, vo.isSaveLocal);
                                } else
                                    back.onFail(NetUtil.getInstance().getInitializeCallBack().getContext()
                                            .getString(R.string.text_msg_failed));
                                } else {
                                    back.onFail(NetUtil.getInstance().getInitializeCallBack().getContext()
                                            .getString(R.string.text_msg_failed));
                                }

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							back.onFail(null);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					// A null map falls back to Volley's default getParams, which supplies no form
					// body.
					if (vo.requestDataMap == null) {
						return super.getParams();
					} else
						return vo.requestDataMap;
				}

				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String,String> map = super.getHeaders();
					return map;
				}

			};
		if (Utils.hasConnectedNetwork(NetUtil.getInstance().getInitializeCallBack().getContext())) {
			Go(request, vo);
		} else {
			// Same offline rule as in get: the cache is tried only when showErrToast is set and
			// the host declines the failure by returning false.
			if (vo.showErrToast && !NetUtil.getInstance().getInitializeCallBack().onFailCallBack(0, null)) {

				String result = getDateFromDisk(vo.cacheUrl);
				if (!Utils.isEmpty(result)) {
					Object object;
					try {
						object = vo.jsonParser.parseJSON(result);
					} catch (JsonParserException e) {
						e.printStackTrace();
						NetUtil.getInstance().onFail(-2,e.getMessage());
                        return;
					}
					if (object != null) {
						back.onSuccess((T) object, null);
						return;
					}
				}
				back.onFail(null);
			}

		}

	}

	private static void Go(Request request,RequestVO vo){

		if (mQuequ == null) {
			throw new UnsupportedOperationException(NetUtil.getInstance().getInitializeCallBack().getContext()
					.getString(R.string.text_unsupported_operation));
		}

		// Allows 15000 ms before the first timeout. The retry count is vo.getMaxNumRetries() but
		// at least 1, so 0 or 1 gives 1 and 3 gives 3. Backoff uses Volley's default multiplier.
		request.setRetryPolicy(new DefaultRetryPolicy(
				15000,
				vo.getMaxNumRetries() > 1 ? vo.getMaxNumRetries() : 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// Volley's own HTTP cache follows the same isSaveLocal flag as the disk cache above, but
		// is separate from it.
		request.setShouldCache(vo.isSaveLocal);

		// An empty tag is skipped; tagged requests can be cancelled together through cancelAll.
		if (!Utils.isEmpty(vo.getTag()))
			request.setTag(vo.getTag());
		mQuequ.add(request);
	}

	/**
	 * Cancels queued requests that carry this tag; getInstance must have run first, because mQuequ
	 * is used directly.
	 */
	static void cancelAll(String tag) {
        mQuequ.cancelAll(tag);
    }
}
