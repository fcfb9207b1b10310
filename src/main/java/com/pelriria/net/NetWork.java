/*
 * Each call of request first checks connectivity, then copies the config's params into a NoHttp
 * Request, adds the common parameters and sends it through the application queue. Every outcome,
 * offline, HTTP, parse or transport, goes through fail or respond, which pass the original
 * RequestConfig to the listener. A running-request counter shared by all requests of this instance
 * decides when the loading view appears and disappears, and the screen's liveness gates any UI
 * change.
 */
package com.pelriria.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.interfaces.IResponseListener;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

/**
 * 网络请求基类
 * Sends a RequestConfig through the application's request queue, with the common parameters
 * under "app_common", shows the loading view while requests run and tips on failures, and hands
 * every answer to the IResponseListener on the main thread.
 */
public class NetWork {
    /** The key that carries RequestCommonParams.getJSONData(), as the web pages get it. */
    public static final String COMMON_PARAMS_KEY = "app_common";

    private static final String TIPS_TIMEOUT = "请求超时，网络不好或者服务器不稳定";
    private static final String TIPS_UNKNOWN_HOST = "无法连接服务器，请检查网络";
    private static final String TIPS_URL = "请求地址错误";
    private static final String TIPS_NETWORK = "网络连接失败，请稍后再试";
    private static final String TIPS_SERVER = "服务器错误";

    private Context mContext;
    private IResponseListener mListener;
    private TpisViewConfig mViewConfig;
    /**
     * Number of requests sent but not yet answered; only its moves between 0 and 1 touch the
     * loading view.
     */
    private int mRunning = 0;

    public NetWork(Context context) {
        this(context, null, (TpisViewConfig) null);
    }

    public NetWork(Context context, IResponseListener listener) {
        this(context, listener, (TpisViewConfig) null);
    }

    /**
     * isShowLoading: whether the loading view shows while a request runs.
     */
    public NetWork(Context context, IResponseListener listener, boolean isShowLoading) {
        this(context, listener, (TpisViewConfig) null);
        // The chained constructor already made a default TpisViewConfig, so this only overrides
        // its loading flag.
        mViewConfig.isShowLoading = isShowLoading;
    }

    /**
     * A null viewConfig means the defaults of the resources (new TpisViewConfig(context)).
     */
    public NetWork(Context context, IResponseListener listener, TpisViewConfig viewConfig) {
        mContext = context;
        mListener = listener;
        mViewConfig = viewConfig != null ? viewConfig : new TpisViewConfig(context);
    }

    /**
     * Replaces the listener; null drops the answers of requests still running.
     */
    public void setCallBackResponseListener(IResponseListener listener) {
        mListener = listener;
    }

    protected void request(final RequestConfig config) {
        if (!isNetworkConnected()) {
            // Answered on the main thread later, like every other answer, never inside this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Reported as NetworkError with the no_network text; showLoading was never
                    // called, so the running count is untouched.
                    fail(config, NetErrorCode.NetworkError, mContext.getString(R.string.no_network), mViewConfig.isClientCommTips);
                }
            });
            return;
        }
        // Any httpType other than HTTP_TYPE_GET, compared ignoring case and null included, is sent
        // as POST.
        Request request = new Request(config.url,
                RequestConfig.HTTP_TYPE_GET.equalsIgnoreCase(config.httpType) ? Request.GET : Request.POST);
        for (Map.Entry<String, Object> entry : config.params.entrySet()) {
            request.add(entry.getKey(), entry.getValue());
        }
        // Added after the config's own keys, under app_common.
        request.add(COMMON_PARAMS_KEY, RequestCommonParams.getInstance().getJSONData());
        // Closing a screen may cancel its requests through the queue's cancelBySign(context).
        request.setCancelSign(mContext);

        showLoading();
        // Every request uses what 0, so answers are matched to requests by the config each
        // callback captures.
        DYWApplication.getInstance().getNoHttpRequest().add(0, request, new OnResponseListener() {
            @Override
            public void onSucceed(int what, int responseCode, String body) {
                hideLoading();
                // A non-2xx status fails as ServerError with the code appended; for example, 502
                // gives the server text plus "(502)". It is tipped only when isServiceCommTips is
                // set.
                if (responseCode < 200 || responseCode >= 300) {
                    fail(config, NetErrorCode.ServerError, TIPS_SERVER + "(" + responseCode + ")",
                            mViewConfig.isServiceCommTips);
                    return;
                }
                int error;
                try {
                    JSONObject json = new JSONObject(body);
                    // A body without an error field gets -1. Success here means only a 2xx status
                    // and valid JSON, so the listener must still check the error value.
                    error = json.optInt("error", -1);
                } catch (JSONException e) {
                    fail(config, NetErrorCode.ClientError,
                            mContext.getString(R.string.comm_tips_error_data_parse), mViewConfig.isClientCommTips);
                    return;
                }
                respond(true, config, new JsonResponseResult(error, body));
            }

            @Override
            public void onFailed(int what, Exception exception) {
                hideLoading();
                // Exceptions are mapped most specific first; anything not listed becomes a generic
                // NetworkError.
                if (exception instanceof SocketTimeoutException) {
                    fail(config, NetErrorCode.TimeoutError, TIPS_TIMEOUT, mViewConfig.isClientCommTips);
                } else if (exception instanceof UnknownHostException) {
                    fail(config, NetErrorCode.UnKnownHostError, TIPS_UNKNOWN_HOST, mViewConfig.isClientCommTips);
                } else if (exception instanceof MalformedURLException || exception instanceof IllegalArgumentException) {
                    fail(config, NetErrorCode.URLError, TIPS_URL, mViewConfig.isClientCommTips);
                } else {
                    fail(config, NetErrorCode.NetworkError, TIPS_NETWORK, mViewConfig.isClientCommTips);
                }
            }
        });
    }

    private void fail(RequestConfig config, int errorCode, String message, boolean showTips) {
        // Tips are skipped for a finishing or destroyed Activity, but the listener is still told.
        if (showTips && isScreenAlive()) {
            mViewConfig.showTips(message);
        }
        respond(false, config, new ResponseResult(errorCode, message));
    }

    private void respond(boolean isSuccess, RequestConfig config, ResponseResult result) {
        if (mListener != null) {
            mListener.response(isSuccess, config, result);
        }
    }

    private void showLoading() {
        mRunning++;
        // For example, two overlapping requests move the count from 0 to 1 (show), 1 to 2, 2 to 1,
        // then 1 to 0 (hide), so the view shows only once.
        if (mRunning == 1 && mViewConfig.isShowLoading && mViewConfig.loadingView != null && isScreenAlive()) {
            mViewConfig.loadingView.showLoading();
        }
    }

    private void hideLoading() {
        mRunning--;
        // Hiding is still allowed while the Activity finishes, only not once it is destroyed.
        if (mRunning == 0 && mViewConfig.isShowLoading && mViewConfig.loadingView != null
                && !(mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
            mViewConfig.loadingView.hiedLoading();
        }
    }

    private boolean isScreenAlive() {
        // Contexts that are not Activities count as always alive.
        return !(mContext instanceof Activity)
                || !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
