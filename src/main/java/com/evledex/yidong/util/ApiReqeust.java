/*
 * Sends HTTP requests to the app's server over one shared OkHttp client and reports each outcome
 * to a HandlerListener as an android Message. Each public request method first checks for a
 * listener and for a network, builds the URL from DataConstant.Net.APP_DOMAIN_ADDRESS plus the
 * endpoint, adds the stored YI-DONG-SESSION value when there is one, and enqueues the call
 * asynchronously. Responses arrive on one of two Callback classes. These parse the body with Gson
 * into the caller's class and post a Message whose what is the caller's tag, whose arg1 is 1 on
 * success or -1 on failure, and whose obj is the bean or an error text. ApiResponseSuccess also
 * stores a session header from successful responses, so later requests send it.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.evledex.yidong.app.MyApplication;
import com.evledex.yidong.bean.BaseBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiReqeust {
    /**
     * Receives every result Message; when it is null, every request method returns without doing
     * anything.
     */
    private HandlerListener mListener;
    private Context mContext;
    /**
     * Content type of the JSON bodies built for POST and PUT requests.
     */
    private MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Preference store that getToken reads the session value from.
     */
    private SharedPreferencesUtils spUtils;
    /**
     * Created lazily and shared by every instance and by both getOkHttpClient overloads, so
     * whichever overload runs first fixes the interceptor for the rest of the process.
     */
    public static OkHttpClient okHttpClient;

    /**
     * The listener is kept; the context for preferences and for saving sessions comes from the
     * application object.
     */
    public  ApiReqeust(HandlerListener listener){
        this.mListener = listener;
        this.mContext =  MyApplication.getApplication();
        spUtils =new SharedPreferencesUtils(mContext);
    }

    /**
     * The given context only backs the preference store; mContext is still the application object.
     */
    public  ApiReqeust(HandlerListener listener , Context context){
        this.mListener = listener;
        this.mContext =  MyApplication.getApplication();
        spUtils =new SharedPreferencesUtils(context);
    }
    /**
     * Every request method runs only when this returns true, so a null listener turns requests
     * into no-ops.
     */
    private  boolean checkCallback(){
        if(mListener == null){
            return false;
        }
        return true;
    }
    /**
     * Builds the shared client on first use with a 15 s connect timeout and 20 s read and write
     * timeouts; each later call returns that same instance.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Adds these headers to every outgoing request, on top of any header,
                            // such as YI-DONG-SESSION, that the request methods put on the
                            // request.
                            Request request = chain.request().newBuilder()
                                    .addHeader("Content-Type", "application/json;charset=UTF-8")
                                    .addHeader("Accept-Encoding", "gzip, deflate")
                                    .addHeader("Connection", "keep-alive")
                                    .addHeader("Accept", "*/*")
                                    .build();
                            return chain.proceed(request);

                        }
                    });

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Like the no-argument form but also adds the given token as YI-DONG-SESSION. Because it
     * shares okHttpClient, the token is only used when this overload creates the client; once a
     * client exists, the argument has no effect.
     */
    public static OkHttpClient getOkHttpClient(final String token) {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request().newBuilder()
                                    .addHeader("Content-Type", "application/json;charset=UTF-8")
                                    .addHeader("Accept-Encoding", "gzip, deflate")
                                    .addHeader("Connection", "keep-alive")
                                    .addHeader("Accept", "*/*")
                                    .addHeader("YI-DONG-SESSION", token)
                                    .build();
                            return chain.proceed(request);
                        }
                    });

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * Same as postSuccessRequest, except that it also shows a toast when the network check fails.
     */
    public  <T> void  postRequest(@NonNull Class<T> clazz ,@NonNull  HashMap<String,Object>  reqMap ,@NonNull String endUrl ,int what) {
        if(checkCallback()){
            if ((!FunctionUtils.checkNetworkInfo())) {
                ToastManager.showToase("网络异常");
                if(mListener != null) {
                    // Offline result: what is the caller's tag and arg1 is -1, so the handler can
                    // tell which request failed.
                    Message msg = packageMsg(what, -1, "网络不可用");
                    mListener.sendMessage(msg);
                }
            } else {
                postSuccessRequest(clazz,reqMap,endUrl,what);
            }
        }
    }
    /**
     * Puts -1 in what and the caller's tag in arg1, the reverse of the three-argument overload,
     * with a fixed network-unavailable text as obj.
     */
    private Message  packageMsg(int what , int arg2  ,int arg1, Object obj){
        Message tMessage = new Message();
        tMessage.what = -1;
        tMessage.arg1 = what;
        tMessage.obj = "网络不可用";
        return  tMessage;
    }
    /**
     * Layout used by every request path: what is the caller's tag, arg1 is 1 for success or -1 for
     * failure, obj is the bean or the error text.
     */
    private Message packageMsg(int what , int arg1 , Object object){
        Message tMessage = new Message();
        tMessage.what = what;
        tMessage.arg1 = arg1;
        tMessage.obj = object;
        return  tMessage;
    }

    /**
     * A new random UUID string on each call.
     */
    private   String getRandomString(){
        return  UUID.randomUUID().toString();
    }
    /**
     * message 返回的json数据，先获取code，再根据code解析，return 返回bean
     */
    private  class ApiResponse<T> implements Callback  {
        /**
         * what is copied into each Message so the listener can match the reply to its request.
         */
        int what ;
        Class cls ;
        String url;
        public   ApiResponse(Class  cls ,int what ,  String url) {
            this.what = what;
            this.cls = cls;
            this.url = url;
        }

        /**
         * No HTTP response at all, such as a timeout or refused connection, ends here with a fixed
         * text and arg1 -1.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            Message msg = packageMsg(what, -1, "服务不可用");
            mListener.sendMessage(msg);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Gson gson = new GsonBuilder().create();
            // A response body can be read only once, so it is kept in rs before any branch uses
            // it.
            String rs= response.body().string();
            try {
                if ((response.code()) == 200) {
                    // String.class callers get the unparsed body text.
                    if(cls == String.class){
                        Message msg = packageMsg(what,1,rs);
                        mListener.sendMessage(msg);
                    }else{
                        try {
                            Message msg = packageMsg(what, 1, gson.fromJson(rs, cls));
                            mListener.sendMessage(msg);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            Message msg = packageMsg(what,-1,"解析json异常");
                            mListener.sendMessage(msg);
                        }
                    }
                } else {
                    try {
                        // The cast needs cls to be BaseBean or a subclass. A failed cast, a parse
                        // error, or a null item from an empty body all land in the catch below,
                        // which sends the HTTP code as text, for example "500".
                        BaseBean item = (BaseBean) gson.fromJson(rs, cls);
                        Message msg;
                        // Only these two server codes pass the server's own message through; any
                        // other code gets the generic service-error text.
                        if(item.code == 10006 || item.code == 10007){
                            Log.d("|| message = ",item.message);
                            msg = packageMsg(what,-1,item.message);
                        }else{
                            msg = packageMsg(what,-1,"服务异常");
                        }
                        mListener.sendMessage(msg);
                    }catch (Exception e) {
                        Log.d("|| message = ",e.toString());
                        Message msg = packageMsg(what, -1, ""+response.code());
                        mListener.sendMessage(msg);
                    }
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
        }
    };
    /**
     * success 返回的json数据，先获取code，再根据code解析，return 返回bean
     */
    private  class   ApiResponseSuccess<T> implements Callback{
        int what ;
        Class cls ;
        String url;
        public ApiResponseSuccess(Class cls ,int what , String url) {
            this.what = what;
            this.cls = cls;
            this.url = url;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Message msg = packageMsg(what, -1, "服务不可用");
            mListener.sendMessage(msg);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once into rs, and the session header is read next to it before any
            // parsing.
            String rs= response.body().string();
            String session= response.header("YI-DONG-SESSION");
            Gson gson = new GsonBuilder().create();
            Log.d(" ================ ","okhttp info  start =======================");
            Log.d("|| url = ",response.networkResponse().request().url().toString());
            Log.d("|| code = ",""+response.code());
            Log.d("|| json = ",rs);
            try {
                if ((response.code()) == 200) {
                    // Only a non-empty header on a 200 response is saved. getToken then returns
                    // it, so every later request carries the new session.
                    if(!TextUtils.isEmpty(session)){
                        if(mContext!=null) {
                            new SharedPreferencesUtils(mContext).saveYiDongSession(session);
                        }
                    }

                    try {
                        // The body goes through Gson for every cls; String.class gets no special
                        // case here.
                        Message msg = packageMsg(what , 1 ,  gson.fromJson(rs, cls));
                        mListener.sendMessage(msg);
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        mListener.sendMessage(packageMsg(what,-1,"解析json异常"));
                    }
                } else {
                    Message msg = null;
                    try {
                        BaseBean item = (BaseBean) gson.fromJson(rs, cls);
                        // An empty body parses to null, so the HTTP code text is sent instead.
                        if(item == null){
                            msg = packageMsg(what, -1, ""+response.code());
                        }else if(item.code == 10006 || item.code == 10007){
                            Log.d("|| message = ",""+item.message);
                            msg = packageMsg(what,-1,item.message);
                        }else{
                            // Any other server message is passed on unless it is empty or contains
                            // the server-error phrase. For example, code 400 with message "x"
                            // sends "x", while an empty message sends the generic text.
                            if(!TextUtils.isEmpty(item.message)&&!item.message.contains("服务器异常")){
                                Log.d("|| message = ",item.message);
                                msg = packageMsg(what,-1,item.message);
                            }else{
                                msg = packageMsg(what,-1,"服务异常");
                            }

                        }

                    }catch (ClassCastException e){
                        e.printStackTrace();
                        Log.d("|| error = ",e.toString());
                        msg = packageMsg(what, -1, ""+response.code());
                    }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        Log.d("|| error = ",e.toString());
                        msg = packageMsg(what, -1, ""+response.code());
                    }finally {
                        if(msg!=null) {
                            mListener.sendMessage(msg);
                        }
                    }
                }
                Log.d(" ================ ","okhttp info  end =======================");

            }catch (IllegalStateException e){
                e.printStackTrace();
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }

        }
    }
    /*

     * 创建订单用
     *
     */
    public  <T> void postSuccessRequestCreateOrder(@NonNull Class<T> clazz , @NonNull HashMap<String,Object> reqMap, @NonNull  String endUrl , int what){
        if(checkCallback()){
            if((!FunctionUtils.checkNetworkInfo())){
                if(mListener != null) {
                    Message msg = packageMsg(what, -1, "网络不可用");
                    mListener.sendMessage(msg);
                }
            }else{
                // The endpoint is appended to the domain constant as is, with no separator added.
                String url = DataConstant.Net.APP_DOMAIN_ADDRESS+endUrl;
                Request.Builder requestBuilder = new Request.Builder().url(url);
                FormBody.Builder builder = new FormBody.Builder();
                if(reqMap!=null) {
                    for (Map.Entry<String, Object> entry : reqMap.entrySet()) {
                        String value = "";
                        if (entry.getValue() != null) {
                            value = entry.getValue().toString();
                        }
                        builder.add(entry.getKey(), value);
                    }
                }
                String requestBodystr = new Gson().toJson(reqMap);
                Log.e("CXP_LOG", requestBodystr);
                RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, requestBodystr);
                requestBuilder.method("POST", requestBody);
                // The header is added only when a non-empty session is stored; getToken is read
                // once for the check and again for the value.
                if(!TextUtils.isEmpty(getToken())) {
                    requestBuilder.addHeader("YI-DONG-SESSION", getToken());
                }
                Request request = requestBuilder.build();
                Call call = getOkHttpClient()
                        .newCall(request);
                // ApiResponseSuccess handles the reply, so a returned session header is stored.
                call.enqueue(new ApiResponseSuccess<String>(clazz,what,url));
            }
        }
    }
    /*

     * 上传图片等文件用
     *
     */
    public  <T> void postFileRequest(@NonNull Class<T> clazz , String file,@NonNull  String endUrl , int what){
        if(checkCallback()){
            if((!FunctionUtils.checkNetworkInfo())){
                if(mListener != null) {
                    Message msg = packageMsg(what, -1, "网络不可用");
                    mListener.sendMessage(msg);
                }
            }else{
                String url = DataConstant.Net.APP_DOMAIN_ADDRESS+endUrl;
                Request.Builder requestBuilder = new Request.Builder().url(url);
                File fileHttp = new File(file);
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM)
                        .addFormDataPart("file", file, RequestBody.create(MediaType.parse("application/octet-stream"),fileHttp));
                RequestBody requestBody = builder.build();
                requestBuilder.method("POST", requestBody);
                if(!TextUtils.isEmpty(getToken())) {
                    requestBuilder.addHeader("YI-DONG-SESSION", getToken());
                }
                Request request = requestBuilder.build();
                Call call = getOkHttpClient()
                        .newCall(request);
                call.enqueue(new ApiResponseSuccess<String>(clazz,what,url));
            }
        }
    }
    /*
    * post 请求*/
    public  <T> void postSuccessRequest(@NonNull Class<T> clazz ,  @NonNull HashMap<String,Object> reqMap, @NonNull  String endUrl , int what ){
        if(checkCallback()){
            if((!FunctionUtils.checkNetworkInfo())){
                if(mListener != null) {
                    Message msg = packageMsg(what, -1, "网络不可用");
                    mListener.sendMessage(msg);
                }
            }else{
                String url = DataConstant.Net.APP_DOMAIN_ADDRESS+endUrl;
                Request.Builder requestBuilder = new Request.Builder().url(url);
                FormBody.Builder builder = new FormBody.Builder();
                if(reqMap!=null) {
                    for (Map.Entry<String, Object> entry : reqMap.entrySet()) {
                        String value = "";
                        if (entry.getValue() != null) {
                            value = entry.getValue().toString();
                        }
                        builder.add(entry.getKey(), value);
                    }
                }
                String requestBodystr = getReqBody( reqMap);
                RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, requestBodystr);
                requestBuilder.method("POST", requestBody);
                if(!TextUtils.isEmpty(getToken())) {
                    requestBuilder.addHeader("YI-DONG-SESSION", getToken());
                }
                Request request = requestBuilder.build();
                Call call = getOkHttpClient()
                        .newCall(request);
                call.enqueue(new ApiResponseSuccess<String>(clazz,what,url));
            }
        }
    }
    /*
  * put 请求*/
    public  <T> void putSuccessRequest(@NonNull Class<T> clazz ,  @NonNull HashMap<String,Object> reqMap, @NonNull  String endUrl , int what ){
        if(checkCallback()){
            if((!FunctionUtils.checkNetworkInfo())){
                if(mListener != null) {
                    Message msg = packageMsg(what, -1, "网络不可用");
                    mListener.sendMessage(msg);
                }
            }else{
                String url = DataConstant.Net.APP_DOMAIN_ADDRESS+endUrl;
                Request.Builder requestBuilder = new Request.Builder().url(url);
                FormBody.Builder builder = new FormBody.Builder();
                if(reqMap!=null) {
                    for (Map.Entry<String, Object> entry : reqMap.entrySet()) {
                        String value = "";
                        if (entry.getValue() != null) {
                            value = entry.getValue().toString();
                        }
                        builder.add(entry.getKey(), value);
                    }
                }
                String requestBodystr = getReqBody( reqMap);
                RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, requestBodystr);
                if(!TextUtils.isEmpty(getToken())) {
                    requestBuilder.addHeader("YI-DONG-SESSION", getToken());
                }
                // put sets both the method and the body in one call.
                Request request = requestBuilder.
                        put( requestBody)
                        .build();
                Call call = getOkHttpClient()
                        .newCall(request);
                call.enqueue(new ApiResponseSuccess<String>(clazz,what,url));
            }
        }
    }
    /*
        * 其他get 请求*/
    public  <T> void getRequest(@NonNull Class<T> clazz ,@NonNull  HashMap<String,Object>  reqMap ,@NonNull String endUrl , int what,String token ) {
        getRequest(clazz,reqMap,endUrl,what);
    }
    /*
    * 其他get 请求*/
    public  <T> void getRequest(@NonNull Class<T> clazz ,@NonNull  HashMap<String,Object>  reqMap ,@NonNull String endUrl , int what) {
        if (checkCallback()) {
            if ((!FunctionUtils.checkNetworkInfo())) {
                ToastManager.showToase("网络异常");
                if (mListener != null) {
                    Message msg = packageMsg(what, -1, "网络不可用");
                    mListener.sendMessage(msg);
                }
            } else {
                String reqUrl = DataConstant.Net.APP_DOMAIN_ADDRESS+endUrl;
                // A null or empty map leaves the URL without a "?".
                if (reqMap != null && reqMap.size() >= 1) {
                    // DataParseUtil.appendParamsFans builds the query string; its result is joined
                    // to the URL with "?".
                    String urlParse = DataParseUtil.appendParamsFans(reqUrl, reqMap);
                    reqUrl = reqUrl + "?" + urlParse;
                }
                OkHttpClient okHttpClient = getOkHttpClient();
                Request.Builder builder;
                if (TextUtils.isEmpty(getToken())) {
                    // 如果token为空
                    builder = new Request.Builder().url(reqUrl);
                } else {
                    builder = new Request.Builder().url(reqUrl).header("YI-DONG-SESSION", getToken());
                }
                Request request = builder.build();
                Call call = okHttpClient.newCall(request);
                // Gets the ApiResponse callback, which returns String.class bodies raw.
                call.enqueue(new ApiResponse<String>(clazz, what, reqUrl));
            }
        }
    }
    /*
        * 其他get 请求*/
    public  <T> void getSuccessRequest(@NonNull Class<T> clazz ,@NonNull  HashMap<String,Object>  reqMap ,@NonNull String endUrl , int what) {
        if(checkCallback()){
            if((!FunctionUtils.checkNetworkInfo())){
                if(mListener != null) {
                    Message msg = packageMsg(what, -1, "网络不可用");
                    mListener.sendMessage(msg);
                }
            }else{
                String reqUrl = DataConstant.Net.APP_DOMAIN_ADDRESS+endUrl;
                if(reqMap!=null&&reqMap.size()>=1){
                    String urlParse = DataParseUtil.appendParamsFans(reqUrl,reqMap);
                    reqUrl = reqUrl+"?"+urlParse;
                }
                OkHttpClient okHttpClient = getOkHttpClient();
                Request.Builder builder = new Request.Builder().url(reqUrl);
                if(!TextUtils.isEmpty(getToken())) {
                    builder.addHeader("YI-DONG-SESSION", getToken());
                }
                Request request = builder.build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new ApiResponseSuccess<String>(clazz, what, reqUrl));
            }
        }
    }
    /**
     * Returns the stored session, or null when there is no context; null or empty means no session
     * header is added.
     */
    private String getToken(){
        if(mContext!=null) {
            return spUtils.getYiDongSession();
        }
        return null;
    }
    /**
     * Converts the map into a JSON object string and replaces null values with "". For example,
     * {a=1, b=null} becomes {"a":1,"b":""}. Key order follows the HashMap, not insertion order.
     */
    public static String getReqBody(HashMap<String,Object> reqMap) {
        JSONObject jsonObject = new JSONObject();
        Set<String> keySet = reqMap.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                jsonObject.put(key, reqMap.get(key) == null ? "" : reqMap.get(key));
            } catch (JSONException e) {
                // An entry JSONObject rejects, such as a non-finite double, is logged and left out
                // of the body.
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

}
