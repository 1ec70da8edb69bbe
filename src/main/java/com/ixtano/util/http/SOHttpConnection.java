/*
 * Sends GET and POST requests for SORequestParams on a new background thread and reports the
 * outcome through an SOCommonCallBack. sendConn picks addresses for the host from a shared static
 * map, opens an HttpURLConnection, sets headers and timeouts, and writes the body. On HTTP 200 it
 * reads the whole response. When encryption is on, the response is an envelope whose MAC is
 * checked before the body is decrypted and passed on. success, httpError and finished post to the
 * Activity's UI thread, while codeError calls the callback on the worker thread.
 */
package com.ixtano.util.http;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sysaro.msdk.util.FTUtil;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.file.SOFileUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class SOHttpConnection {
    private static String REQUEST_METHOD_GET = "GET";
    private static String REQUEST_METHOD_POST = "POST";

    /**
     * Shared across all requests and threads, hence the concurrent map. Keys are host names, and a
     * new host's list is seeded with the host name itself.
     */
    private static Map<String, ArrayList<String>> mHostMapList = new ConcurrentHashMap<>();

    public enum HTTP_ERROR_STATUS {
        /**
         * Matched by fully qualified class name, so subclasses of these exceptions do not match.
         */
        HTTP_TIME_OUT("java.net.SocketTimeoutException"), HTTP_VALIDATION_FAILED("javax.net.ssl.SSLHandshakeException");
        String name;

        private HTTP_ERROR_STATUS(String clzName) {
            name = clzName;
        }

        public String getName() {
            return name;
        }

        /**
         * Overloads rather than overrides Enum.equals. A Class argument compares names; any other
         * argument uses the enum's identity equality.
         */
        public <T extends Throwable> boolean equals(Class<T> clz) {
            return clz.getName().equals(getName());
        }

        /**
         * Returns null for any exception class not listed above, for example UnknownHostException.
         */
        public static <T extends Throwable> HTTP_ERROR_STATUS getHttpStatus(Class<T> clz) {
            for (HTTP_ERROR_STATUS val : HTTP_ERROR_STATUS.values()) {
                if (val.equals(clz)) {
                    return val;
                }
            }
            return null;
        }
    }

    /**
     * 发送get请求 是否抽象流程
     *
     * @param sendData 需要发送的參数
     * @param callback 回調函數
     * @param timeOut  超时时间
     */
    public static void get(final Activity context, final SORequestParams sendData, final SOCallBack.SOCommonCallBack<String> callback, int... timeOut) {
        // With no timeout argument the timeout is 8000 ms; only the first extra value is used. GET
        // requests are sent unencrypted.
        sendConn(context, sendData, callback, timeOut.length == 0 ? 8000 : timeOut[0], REQUEST_METHOD_GET, false);
    }

    /**
     * 发送post请求 是否抽象流程
     *
     * @param sendData 需要发送的參数
     * @param callback 回調函數
     * @param timeOut  超时时间
     */
    public static void post(final Activity context, final SORequestParams sendData, final SOCallBack.SOCommonCallBack<String> callback, boolean isEncrypt, int... timeOut) {
        // The caller chooses encryption; the timeout rule is the same as for get.
        sendConn(context, sendData, callback, timeOut.length == 0 ? 8000 : timeOut[0], REQUEST_METHOD_POST, isEncrypt);
    }

    /**
     * 发送post请求 是否抽象流程
     *
     * @param sendData 需要发送的參数
     * @param callback 回調函數
     * @param timeOut  超时时间
     */
    public static void post(final Activity context, final SORequestParams sendData, final SOCallBack.SOCommonCallBack<String> callback, int... timeOut) {
        // This overload encrypts, which is the path PostData uses.
        sendConn(context, sendData, callback, timeOut.length == 0 ? 8000 : timeOut[0], REQUEST_METHOD_POST, true);
    }

    /**
     * 发送数据流程
     *
     * @param context
     * @param sendData
     * @param callback
     * @param timeOut
     * @param requestMethod
     */
    private static void sendConn(final Activity context, final SORequestParams sendData, final SOCallBack.SOCommonCallBack<String> callback, final int timeOut, final String requestMethod, final boolean isEncrypt) {
        Runnable sendTask = new Runnable() {
            @Override
            public void run() {
                boolean isHandleSuc = false;

                String httpUrl = sendData.getUrl();

                ArrayList<String> mIpList = null;

                // 如果没有此IP，将域名当做IP放入
                if (!mHostMapList.containsKey(sendData.getHostName())) {
                    // The first request for a host seeds its list with the host name, so ipCount
                    // is at least 1 after this point.
                    mIpList = new ArrayList<>();
                    mIpList.add(sendData.getHostName());
                    mHostMapList.put(sendData.getHostName(), mIpList);
                } else {
                    mIpList = mHostMapList.get(sendData.getHostName());
                }

                // With one entry, the loop makes a single attempt and i stays 0, which equals
                // ipCount - 1. Both the retry checks and the finally block treat that attempt as
                // the last.
                int ipCount = mIpList.size();

                int i = 0;
                try {

                    for (; i < ipCount; i++) {
                        HttpURLConnection mHttpUrlCon = null;

                        try {
                            // 替换域名为IP
                            String newUrl = httpUrl.replace(sendData.getHostName(), mIpList.get(0));
                            // Overwrites the URL stored in the params, so later getUrl calls,
                            // including the debug logs, see the substituted address.
                            sendData.setUrl(newUrl);
                            mHttpUrlCon = initHttpConnection(sendData, timeOut, requestMethod, isEncrypt);

                            SendData(mHttpUrlCon, sendData, timeOut, requestMethod, isEncrypt);
                            // getResponseCode performs the exchange, and its exceptions go to the
                            // catch below.
                            int rspCode = mHttpUrlCon.getResponseCode();
                            if (HttpURLConnection.HTTP_OK == rspCode) {
                                StringBuffer buf = obtainDatas(mHttpUrlCon);
                                // Returns false when the MAC check or decryption fails. No success
                                // callback is sent in that case, and the loop moves on.
                                isHandleSuc = DecryptHttpIsSuccess(context, buf, sendData, callback, isEncrypt);
                            } else {
                                mHttpUrlCon.disconnect();
                                if (i == ipCount - 1)// 最后一次才抛异常
                                {
                                    codeError(callback, rspCode);
                                }
                            }

                            // 成功或者已经尝试所有ip，不再循环
                            if (isHandleSuc || i == ipCount - 1) {
                                break;
                            }

                            // 失败则循环测试下一IP
                        } catch (Exception e) {
                            if (mHttpUrlCon != null) {
                                mHttpUrlCon.disconnect();
                                Log.e("disconnect Error = ", e.toString());
                            }

                            if (i == ipCount - 1)// 最后一次才抛异常
                            {
                                httpError(context, callback, e);
                            }

                            // 失败则尝试下一IP
                            if (isHandleSuc) {
                                break;
                            }

                            if (i == ipCount - 1)// 最后一次才抛异常
                            {
                                break;
                            }
                        }

                    }
                } finally {
                    // 成功或者已经到最后一次
                    if (isHandleSuc || i == ipCount - 1) {
                        // As a result, onFinished follows either a handled success or the final
                        // attempt, never an earlier failed one.
                        finished(context, callback);
                    }
                }
            } // end run()
        };
        // Each call starts its own thread, with no pool and no way to cancel it.
        new Thread(sendTask).start();
    }

    /**
     * 解密http接口并判断是否成功
     *
     * @param context
     * @param buf
     * @param sendData
     * @param callback
     * @param isEncrypt
     * @return
     * @throws UnsupportedEncodingException
     */
    private static boolean DecryptHttpIsSuccess(final Activity context, StringBuffer buf, final SORequestParams sendData, final SOCallBack.SOCommonCallBack<String> callback, boolean isEncrypt) throws UnsupportedEncodingException {
        // Pretty-prints the plain params for the debug log. fastjson keeps null values and formats
        // dates.
        String paramStr = JSON.toJSONString(JSONObject.parseObject(sendData.getParamsStr(false)), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
        // 请求和响应内容可能含有令牌，仅在调试模式下输出
        if (FTUtil.isDebug()) {
            Log.d("send\t" + sendData.getUrl(), paramStr);
        }

        String paramEncryStr = sendData.getParamsStr(true);
        if (FTUtil.isDebug()) {
            Log.d("encrypt send ==>\t" + sendData.getUrl(), paramEncryStr);
        }

        if (isEncrypt) {
            // An encrypted response is a JSON object with iv, body and mac string fields.
            JSONObject envelope = JSONObject.parseObject(buf.toString());
            String iv = envelope.getString("iv");
            String body = envelope.getString("body");
            String mac = envelope.getString("mac");

            // The expected MAC is computed by sha256_HMAC over the iv string followed by the body
            // string, keyed with the app secret. For example, iv "A" and body "B" are signed as
            // "AB".
            String macData = SOFileUtil.sha256_HMAC(iv + body, FTUtil.getAppSecret());

            if (!macData.equals(mac)) {
                SOToastUtil.toastShow(context, SOCommonUtil.S(context, "ft_tip_data_illegal"));
                // Returns without calling the callback, so the caller counts this attempt as
                // unhandled.
                return false;
            }

            // The iv arrives as Base64 text without line wraps and is decoded to raw bytes for
            // decryptAESIV.
            byte[] ivBytes = Base64.decode(iv, Base64.NO_WRAP);
            String decrypted = SOFileUtil.decryptAESIV(body, ivBytes);
            if (decrypted == null) {
                return false;
            }
            // The decrypted text is parsed as JSON here only to pretty-print it for the debug log.
            String prettyDecrypted = JSON.toJSONString(JSONObject.parseObject(decrypted), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue, SerializerFeature.WriteDateUseDateFormat);
            if (FTUtil.isDebug()) {
                Log.d("received\t" + sendData.getUrl(), prettyDecrypted);
            }

            // Replaces the raw envelope, so the callback receives the decrypted JSON.
            buf = new StringBuffer(decrypted);
        }

        success(context, callback, buf);

        return true;
    }

    /**
     * 初始化连接
     *
     * @param sendData
     * @param timeOut
     * @param requestMethod
     * @param isEncrypt
     * @return
     * @throws MalformedURLException
     * @throws IOException
     */
    private static HttpURLConnection initHttpConnection(final SORequestParams sendData, int timeOut, String requestMethod, boolean isEncrypt) throws MalformedURLException, IOException {
        String url = "";
        // Because only the two method constants are passed here, endsWith behaves like equality.
        // GET puts the params into the URL, while POST keeps the plain URL and sends the params as
        // the body.
        if (REQUEST_METHOD_GET.endsWith(requestMethod)) {
            url = sendGetDatas(sendData, isEncrypt);
        } else if (REQUEST_METHOD_POST.endsWith(requestMethod)) {
            url = sendData.getUrl();
        }
        // openConnection does not connect yet. Timeouts and headers are applied later in SendData.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    private static void SendData(HttpURLConnection conn, final SORequestParams sendData, int timeOut, String requestMethod, boolean isEncrypt) throws IOException {
        // This is a substring test, so any URL containing "https" takes the TLS branch. The Host
        // header keeps the original host name while the URL may carry a substituted address.
        if (sendData.getUrl().contains("https")) {
            // 添加 Host
            conn.addRequestProperty("Host", sendData.getHostName());
            // 按原始域名校验证书主机名
            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Checks the certificate against the original host name rather than the
                    // address in the URL, so a substituted address still passes the platform's
                    // default verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(sendData.getHostName(), session);
                }
            });

        } else if (sendData.getUrl().contains("http")) {
            // 添加 Host
            conn.addRequestProperty("Host", sendData.getHostName());
        } else {
            conn = null;
        }

        if (REQUEST_METHOD_POST.endsWith(requestMethod)) {
            // 请求类型为post,两个参数必须打开
            conn.setDoInput(true);
            conn.setDoOutput(true);
        }

        // 设置请求属性
        conn.setRequestProperty("Content-Type", "application/json");
        // All properties are set before sendPostDatas, because opening the output stream connects
        // and locks them.
        conn.setRequestMethod(requestMethod);
        conn.setUseCaches(false);
        // 设置连接超时时间和读取超时时间
        int obtainedTimeOut = obtainTimeOut(timeOut);
        conn.setConnectTimeout(obtainedTimeOut);
        conn.setReadTimeout(obtainedTimeOut);
        if (REQUEST_METHOD_POST.endsWith(requestMethod)) {
            sendPostDatas(conn, sendData, isEncrypt);
        }
    }

    /**
     * 将要发送的数据变为指定的格式添加到url地址后面
     *
     * @param sendData 请求数据map
     * @return 终请求地址
     */
    private static String sendGetDatas(SORequestParams sendData, boolean isEncrypt) {
        // Appends the params string unchanged after "?", encrypted or not as isEncrypt says. No
        // URL escaping is done here.
        return sendData.getUrl() + "?" + sendData.getParamsStr(isEncrypt);
    }

    /**
     * 发送post请求数据
     *
     * @param conn     网络请求
     * @param sendData 请求数据map
     */
    private static void sendPostDatas(HttpURLConnection conn, SORequestParams sendData, boolean isEncrypt) throws IOException {
        // Null params send no body, yet the request still goes out with the method and headers
        // already set.
        if (sendData.getParamsStr(isEncrypt) == null) {
            return;
        }

        OutputStream out = conn.getOutputStream();

        // getBytes uses the platform default charset.
        out.write(sendData.getParamsStr(isEncrypt).getBytes());

        // flush and close
        out.flush();
        out.close();
    }

    /**
     * 获取数据
     *
     * @param conn
     * @return
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    private static StringBuffer obtainDatas(HttpURLConnection conn) throws IOException, UnsupportedEncodingException {
        InputStream inputStream = conn.getInputStream();

        // 设置流的编码方式
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream, "UTF-8"));

        StringBuffer buffer = new StringBuffer();
        String line = "";
        // readLine drops line breaks, so a multi-line body is joined into one line.
        while ((line = reader.readLine()) != null) {
            buffer.append(line);
        }

        // Closes the stream and disconnects only after the whole body has been read.
        inputStream.close();
        conn.disconnect();
        return buffer;
    }

    /**
     * 请求成功通過callback处理
     *
     * @param context  上下文
     * @param callback 回調函數
     * @param buf      接收网路请求的返回值所处理封装的字符流buf
     */
    private static void success(final Activity context, final SOCallBack.SOCommonCallBack<String> callback, final StringBuffer buf) {
        // Posted to the UI thread so onSuccess can touch views.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.onSuccess(buf.toString());
            }
        });
    }

    private static void codeError(final SOCallBack.SOCommonCallBack<String> callback, int responseCode) {
        // Runs on the worker thread, unlike success, httpError and finished.
        callback.onCodeError(new SOCallBack.CodeErrorException("Http CodeError,ResponseCode is :" + responseCode));
    }

    /**
     * 请求失敗通過callback处理
     *
     * @param context  上下文
     * @param e        失败抛出异常信息
     * @param callback 回調函數
     */
    private static void httpError(final Activity context, final SOCallBack.SOCommonCallBack<String> callback, final Exception e) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The second argument is false on this path.
                callback.onHttpError(e, false);
            }
        });
    }

    /**
     * 通過callback处理http请求的完成
     *
     * @param context  上下文
     * @param callback 回調函數
     */
    private static void finished(final Activity context, final SOCallBack.SOCommonCallBack<String> callback) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Like the other helpers, this needs a live Activity to post to its UI thread.
                callback.onFinished();
            }
        });
    }

    /**
     * 获取超时时间.
     *
     * @param timeOut 超时时长
     * @return
     */
    private static int obtainTimeOut(final int timeOut) {
        // For example, 0 or -5 becomes 8000, and 3000 stays 3000.
        return timeOut <= 0 ? 8000 : timeOut;
    }
}
