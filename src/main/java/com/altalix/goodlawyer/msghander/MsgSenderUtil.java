/*
 * Sends the app's HTTP requests through xUtils HttpUtils and reports outcomes either as return
 * values or as events on the default EventBus. uploadImg posts an in-memory JPEG with its metadata
 * JSON-encoded into the URL. The GET methods append URL-encoded JSON of the message to the API
 * string, and the POST methods turn the message's getter values into a form body. Synchronous
 * variants return the response text or null, while asynchronous ones post Loading, LoadFinished or
 * LoadError. The static userId and channelId are shared by all instances and become request
 * headers only once both are set.
 */
package com.altalix.goodlawyer.msghander;

import android.graphics.Bitmap;

import com.altalix.goodlawyer.common.event.EventBusUtil;
import com.altalix.goodlawyer.common.util.LogUtil;
import com.altalix.goodlawyer.msghander.message.FileUploadRequest;
import com.altalix.goodlawyer.msghander.message.FileUploadResponse;
import com.altalix.goodlawyer.pub.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.InputStreamUploadEntity;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * @类功能描述 消息处理类
 */
public class MsgSenderUtil {

    /**
     * Static, so the value is shared by every instance. uploadImg ignores it and uses its own
     * userId argument instead.
     */
    private static String userId;
    /**
     * Header name for the channel id; the value sent comes from the static channelId field.
     */
    private static  final String CHANNEL_ID = "CHANNEL_ID";
    private static  String channelId;
    private final String USER_ID = "USER_ID";
    /**
     * Per instance. Only the asynchronous sendDoGet and sendDoPost post Loading events, and only
     * while this is true.
     */
    private boolean displayLoading = false;

    public static FileUploadResponse uploadImg(String imgPath, Bitmap photo, int type, String userId) {
            FileUploadResponse fileUploadResponse = null;
            RequestParams params = new RequestParams();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG at full quality. The whole image is held in memory, and photo
        // must be non-null.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] imgBytes = stream.toByteArray();
        // The raw JPEG bytes form the request body, with their exact length given to the upload
        // entity.
        params.setBodyEntity(new InputStreamUploadEntity(new ByteArrayInputStream(imgBytes), imgBytes.length));

            HttpUtils http = new HttpUtils();
            FileUploadRequest request = new FileUploadRequest();
            if (imgPath != null)
                request.setImgPath(imgPath.replaceAll("/", "_"));
            request.setUserType("0");
            request.setType(type);
            request.setImgType("jpg");
            request.setUserId(userId);
            try {
                // The metadata travels as URL-encoded JSON appended to the upload URL path, while
                // the body carries only the image.
                String jsonStr = URLEncoder.encode(JsonUtils.toJson(request, FileUploadRequest.class), "UTF-8");
                // sendSync blocks until the server answers, so this must run off the Android main
                // thread.
                ResponseStream responseStream = http.sendSync(HttpRequest.HttpMethod.POST, "http://www.upload.example/server/file/upload/" + jsonStr, params);
                String response =responseStream.readString();
                responseStream.close();
                fileUploadResponse = (FileUploadResponse) JsonUtils.fromJson(response, FileUploadResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return fileUploadResponse;
    }


    public String sendDoGetSync(String pApi, Object message) {

        RequestParams params = new RequestParams();
        // Headers are added only when both static ids are set; with just one set, neither is sent.
        if (channelId != null && userId != null) {
            params.setHeader(CHANNEL_ID, channelId);
            params.setHeader(USER_ID, userId);
        }
        String strMessage = "";
        String response = null;
        try {
            // The message is serialized as JSON using its runtime class and appended to pApi with
            // no separator, so pApi must already end in the prefix the payload belongs after.
            strMessage = URLEncoder.encode(JsonUtils.toJson(message, message.getClass()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new EventBusUtil.LoadError(e.getMessage()));
        }
        LogUtil.i("--------SEND--------", pApi + strMessage);
        HttpUtils http = new HttpUtils();
        // The expiry is 10,000 ms, so an identical GET URL repeated within ten seconds may be
        // answered from the HttpUtils response cache instead of the server.
        http.configCurrentHttpCacheExpiry(1000 * 10);
        try {
            ResponseStream resposneStream = http.sendSync(HttpRequest.HttpMethod.GET, pApi + strMessage, params);
            response = resposneStream.readString();
            resposneStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * 发送Get方式网络请求
     *
     * @param pApi
     * @param message
     */
    public void sendDoGet(final String pApi, Object message) {

        RequestParams params = new RequestParams();

        if (channelId != null && userId != null) {
            params.setHeader(CHANNEL_ID, channelId);
            params.setHeader(USER_ID, userId);
        }
        String strMessage = "";
        try {
            strMessage = URLEncoder.encode(JsonUtils.toJson(message, message.getClass()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new EventBusUtil.LoadError(e.getMessage()));
        }
        LogUtil.i("--------SEND--------", pApi + strMessage);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000 * 10);
        // Returns at once; the outcome reaches subscribers of the default EventBus through the
        // callbacks below.
        http.send(HttpRequest.HttpMethod.GET, pApi + strMessage,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        if (displayLoading) {
                            EventBus.getDefault().post(new EventBusUtil.Loading());
                        }

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (displayLoading) {
                            EventBus.getDefault().post(new EventBusUtil.Loading());
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i("--------RESULT--------", responseInfo.result);
                        // pApi is passed along so subscribers can tell which request this response
                        // belongs to.
                        EventBus.getDefault().post(new EventBusUtil.LoadFinished(pApi, responseInfo.result));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i("send", msg);
                        // The HttpException is dropped. Subscribers get a fixed user-facing
                        // message, and the library's message is only logged.
                        EventBus.getDefault().post(new EventBusUtil.LoadError("连接失败，请稍后再试"));
                    }
                });

    }

    /**
     * 发送Post方式网络请求
     *
     * @param pApi
     * @param message
     */
    public String sendDoPostSync(String pApi, Object message) {
        Map<String, String> mapValue = new HashMap<String, String>();

        RequestParams params = new RequestParams();

        if (channelId != null && userId != null) {
            params.setHeader(CHANNEL_ID, channelId);
            params.setHeader(USER_ID, userId);
        }

        String response = null;

        try {
            Class<?> cls = message.getClass();
            Field[] fields = cls.getDeclaredFields();
            String name;
            String strGet;
            Method methodGet;
            // Every declared field of the message's own class needs an accessible no-arg getter
            // named "get" plus the capitalized field name; for example, field userId calls
            // getUserId(). This includes static fields but not inherited ones.
            for (Field field : fields) {
                name = field.getName();
                strGet = "get" + name.substring(0, 1).toUpperCase()
                        + name.substring(1, name.length());
                methodGet = cls.getDeclaredMethod(strGet);
                Object object = methodGet.invoke(message);
                // Null getter results become empty strings, so the form holds one pair per field.
                // Because this is a HashMap, the pairs arrive in no fixed order.
                mapValue.put(name, object != null ? object.toString() : "");
            }
            params.setBodyEntity(new UrlEncodedFormEntity(setParams(mapValue), "UTF-8"));
        } catch (Exception e) {
            LogUtil.i("send", e.getMessage());
            EventBus.getDefault().post(new EventBusUtil.LoadError("连接失败，请稍后再试"));
        }


        HttpUtils http = new HttpUtils();
        try {
            // Unlike the GET variants, the payload travels in the form body and pApi is used
            // unchanged as the URL.
            ResponseStream resposneStream = http.sendSync(HttpRequest.HttpMethod.POST, pApi, params);
            response = resposneStream.readString();
            resposneStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * 发送Post方式网络请求
     *
     * @param pApi
     * @param message
     */
    public void sendDoPost(final String pApi, Object message) {
        Map<String, String> mapValue = new HashMap<String, String>();

        RequestParams params = new RequestParams();

        if (channelId != null && userId != null) {
            params.setHeader(CHANNEL_ID, channelId);
            params.setHeader(USER_ID, userId);
        }

        // Builds the form body exactly as sendDoPostSync does, with the same getter rules and
        // failure handling.
        try {
            Class<?> cls = message.getClass();
            Field[] fields = cls.getDeclaredFields();
            String name;
            String strGet;
            Method methodGet;
            for (Field field : fields) {
                name = field.getName();
                strGet = "get" + name.substring(0, 1).toUpperCase()
                        + name.substring(1, name.length());
                methodGet = cls.getDeclaredMethod(strGet);
                Object object = methodGet.invoke(message);
                mapValue.put(name, object != null ? object.toString() : "");
            }
            params.setBodyEntity(new UrlEncodedFormEntity(setParams(mapValue), "UTF-8"));
        } catch (Exception e) {
            LogUtil.i("send", e.getMessage());
            EventBus.getDefault().post(new EventBusUtil.LoadError("连接失败，请稍后再试"));
        }


        HttpUtils http = new HttpUtils();
        // Results and failures are reported through the same EventBus events as sendDoGet.
        http.send(HttpRequest.HttpMethod.POST, pApi,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        if (displayLoading) {
                            EventBus.getDefault().post(new EventBusUtil.Loading());
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        if (displayLoading) {
                            EventBus.getDefault().post(new EventBusUtil.Loading());
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.i("--------RESULT--------", responseInfo.result);
                        EventBus.getDefault().post(new EventBusUtil.LoadFinished(pApi, responseInfo.result));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.i("send", msg);
                        EventBus.getDefault().post(new EventBusUtil.LoadError("连接失败，请稍后再试"));
                    }
                });

    }

    private List<NameValuePair> setParams(Map<String, String> params) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for (Map.Entry<?, ?> ent : params.entrySet()) {
            // Values are never null here, because both callers replace null getter results with
            // empty strings.
            nvps.add(new BasicNameValuePair(ent.getKey().toString(), ent.getValue().toString()));
        }
        return nvps;
    }

    /**
     * Takes effect for later asynchronous sends from this instance. The synchronous methods and
     * uploadImg never post Loading.
     */
    public void setDisplayLoading(boolean pDisplayLoading) {
        displayLoading = pDisplayLoading;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * Changes the user id header for the later requests of every instance at once.
     */
    public static void setUserId(String pUserId) {
        userId = pUserId;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * 设置消息通道号。channelId 与 userId 都设置后，发送的消息请求就会在消息头中带上它们
     *
     * @param pChannelId
     */
    public static void setChannelId(String pChannelId) {
        MsgSenderUtil.channelId = pChannelId;
    }
}
