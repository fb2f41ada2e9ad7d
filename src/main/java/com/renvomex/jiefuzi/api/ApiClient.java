/*
 * Sends the app's HTTP API calls through one Volley queue and hands every outcome to a
 * ResultCallback as a Bean. Most endpoint methods put their arguments into a new map and go
 * through getInstance().sendRequestFlagged to sendRequest, which adds device fields and the stored
 * token, builds a GsonRequest typed to Bean, tags it and queues it. updateProfile instead builds a
 * multipart request whose fields and avatar file are chosen inside its overrides. Network failures
 * still reach the callback, as a new Bean whose message is a fixed network-error text.
 */
package com.renvomex.jiefuzi.api;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.renvomex.jiefuzi.JieFuZi;
import com.renvomex.jiefuzi.model.Bean;
import com.volleykit.request.GsonRequest;
import com.volleykit.request.MultipartParam;
import com.volleykit.request.MultipartRequest;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {
    /**
     * Static, so every ApiClient instance shares one queue; the first constructor call creates it
     * and later calls keep it.
     */
    private static RequestQueue requestQueue;
    /**
     * Each sendRequest or updateProfile call on this instance overwrites it, so it holds only the
     * latest request.
     */
    private Request<?> currentRequest;

    private static ApiClient instance;

    /**
     * Creates the shared instance on first use and returns the same one afterwards; the endpoint
     * methods route their requests through it.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Public, so extra instances can be made, but they still share the static queue. The queue is
     * built from JieFuZi.getInstance() rather than from any Activity passed to the endpoints.
     */
    public ApiClient() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(JieFuZi.getInstance());
        }
    }

    /**
     * Sends the feedback text with the given device and system names; the Activity serves only as
     * the request tag.
     */
    public void submitFeedback(Activity context, String content, String deviceName, String systemName, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("device_name", deviceName);
        params.put("system_name", systemName);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/assist/feedback", "", useToken, true, params, callback);
    }

    public void praiseLessonReply(Activity context, String lessonId, String replyId, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", lessonId);
        params.put("lesson_reply_id", replyId);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/lesson/replyPraise", "", useToken, true, params, callback);
    }

    /**
     * The empty map is still non-null, so sendRequest adds the device fields and any token, and
     * these are the only parameters sent.
     */
    public void searchJobs(Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/job/search", "", useToken, true, params, callback);
    }

    /**
     * Adds device_type, a fixed device_code and, when a token is stored, token directly into the
     * caller's map, replacing any values under those keys. A null map skips these additions
     * entirely. Both success and failure arrive through callback.onResult rather than as
     * exceptions.
     */
    public void sendRequest(Object tag, int method, String url, Map<String, String> params, final ResultCallback callback) {
        if (params != null) {
            params.put("device_type", "Android");
            params.put("device_code", String.valueOf(100));
            String token = JieFuZi.getInstance().getToken();
            // An empty or null token leaves the key out, so a call made before login carries only
            // the two device fields plus the caller's own.
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
        }
        // The success listener receives the reply already typed as a Bean.
        currentRequest = new GsonRequest<>(method, url, Bean.class, null, params, new Response.Listener<Bean>() {
            @Override
            public void onResponse(Bean bean) {
                callback.onResult(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error Bean has only message set, so callers see a failure as a Bean with the
                // network-error text and Bean's defaults in every other field.
                Bean result = new Bean();
                result.message = "网络错误";
                callback.onResult(result);
            }
        });
        // A tag lets queue.cancelAll(tag) drop every request started with the same Activity or
        // object.
        if (tag != null) {
            currentRequest.setTag(tag);
        }
        // Volley runs the request later; this method returns before any result arrives.
        getRequestQueue().add(currentRequest);
    }

    /**
     * Posts the profile as multipart data. The token and fields are read inside the overrides
     * below, so the token used is the one stored whenever those overrides run, not at this call.
     */
    public void updateProfile(Object tag, final String avatarFilePath, final String nickname, final String gender, final String birthday, final String workerName, final ResultCallback callback) {
        currentRequest = new MultipartRequest("https://api.service.example/v1/account/profile", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Bean result = new com.google.gson.GsonBuilder().create().fromJson(response, Bean.class);
                callback.onResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Bean result = new Bean();
                result.message = "网络错误";
                callback.onResult(result);
            }
        }) {
            @Override
            public Map<String, MultipartParam> getMultipartParams() {
                Map<String, MultipartParam> params;
                String token = JieFuZi.getInstance().getToken();
                // Without a token, every profile field is dropped and only the base class's
                // parameters remain; for example, a nickname passed while logged out is never
                // sent.
                if (TextUtils.isEmpty(token)) {
                    params = super.getMultipartParams();
                } else {
                    // With a token, only non-empty fields are added: token t, nickname A and an
                    // empty gender give a map holding token and nickname.
                    params = new HashMap<>();
                    params.put("token", new MultipartParam("text/plain", token));
                    if (!TextUtils.isEmpty(nickname)) {
                        params.put("nickname", new MultipartParam("text/plain", nickname));
                    }
                    if (!TextUtils.isEmpty(gender)) {
                        params.put("gender", new MultipartParam("text/plain", gender));
                    }
                    if (!TextUtils.isEmpty(birthday)) {
                        params.put("birthday", new MultipartParam("text/plain", birthday));
                    }
                    if (!TextUtils.isEmpty(workerName)) {
                        params.put("worker_name", new MultipartParam("text/plain", workerName));
                    }
                }
                return params;
            }

            @Override
            public Map<String, String> getFilesToUpload() {
                Map<String, String> files;
                // An empty path leaves the files to the base class; otherwise the file at that
                // path is uploaded under the field avatar.
                if (TextUtils.isEmpty(avatarFilePath)) {
                    files = super.getFilesToUpload();
                } else {
                    files = new HashMap<>();
                    files.put("avatar", avatarFilePath);
                }
                return files;
            }
        };
        if (tag != null) {
            currentRequest.setTag(tag);
        }
        getRequestQueue().add(currentRequest);
    }

    /**
     * Uses POST when isPost is true and GET otherwise, then passes tag, url, params and callback
     * on to sendRequest. Every endpoint here passes true, so all of them go out as POST.
     */
    public void sendRequestFlagged(Object tag, String url, String flag,
                                   boolean useToken, boolean isPost, Map<String, String> params,
                                   ResultCallback callback) {
        sendRequest(tag, isPost ? Request.Method.POST : Request.Method.GET, url, params, callback);
    }

    /**
     * The page number travels as a string, as in the other paged calls.
     */
    public void getCoupons(Object tag, String page, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        getInstance().sendRequestFlagged(tag, "https://api.service.example/v1/account/coupon", "", useToken, true, params, callback);
    }

    public void getHints(Object tag, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        getInstance().sendRequestFlagged(tag, "https://api.service.example/v1/assist/hint", "", useToken, true, params, callback);
    }

    public void collectLesson(String id, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", id);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/lesson/collect", "", useToken, true, params, callback);
    }

    /**
     * Sends the phone number together with the caller's captcha type.
     */
    public void requestCaptcha(String phoneNumber, String type, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNumber);
        params.put("type", type);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/assist/captcha", "", useToken, true, params, callback);
    }

    /**
     * Adds the device model and a system name built from the release; for example, release 13
     * gives Android_13.
     */
    public void register(String phone, String captcha, String password, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("password", password);
        params.put("device_name", Build.MODEL);
        params.put("system_name", "Android_" + Build.VERSION.RELEASE);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/account/register", "", useToken, true, params, callback);
    }

    /**
     * Every constructor creates the queue before returning, so on any instance this normally
     * returns it; the exception covers a queue that was never set.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

    public void askLesson(Activity context, String content, String lessonId, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", lessonId);
        params.put("content", content);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/lesson/ask", "", useToken, true, params, callback);
    }

    public void updateAssist(Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/assist/update", "", useToken, true, params, callback);
    }

    public void getLessonParts(String id, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", id);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/lesson/part", "", useToken, true, params, callback);
    }

    /**
     * The phone number is sent under the key account, not phone.
     */
    public void login(String phoneNumber, String password, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("account", phoneNumber);
        params.put("password", password);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/account/login", "", useToken, true, params, callback);
    }

    /**
     * Lesson filters go as type_id and language_id, alongside the page.
     */
    public void searchLessons(String page, String typeId, String languageId, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("type_id", typeId);
        params.put("language_id", languageId);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/lesson/search", "", useToken, true, params, callback);
    }

    public void askArticle(Activity context, String articleId, String content, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("article_id", articleId);
        params.put("content", content);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/article/ask", "", useToken, true, params, callback);
    }

    public void getWorkers(Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/assist/worker", "", useToken, true, params, callback);
    }

    public void getLessonJobs(String lessonId, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", lessonId);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/lesson/job", "", useToken, true, params, callback);
    }

    /**
     * Sends page and lesson_id; getArticleReplies mirrors this with article_id.
     */
    public void getLessonReplies(String page, String id, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("lesson_id", id);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/lesson/reply", "", useToken, true, params, callback);
    }

    /**
     * Identifies the reply by article_id and article_reply_id, matching praiseLessonReply's lesson
     * keys.
     */
    public void praiseArticleReply(Activity context, String articleId, String replyId, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("article_id", articleId);
        params.put("article_reply_id", replyId);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/article/replyPraise", "", useToken, true, params, callback);
    }

    /**
     * Goes to a different host from every other endpoint in this class.
     */
    public void getPower(Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        getInstance().sendRequestFlagged(context, "https://admin.service.example/power/get", "", useToken, true, params, callback);
    }

    public void collectArticle(String id, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("article_id", id);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/article/collect", "", useToken, true, params, callback);
    }

    /**
     * The type filter is sent under type, whereas searchLessons uses type_id.
     */
    public void searchArticles(String page, String typeId, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("type", typeId);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/article/search", "", useToken, true, params, callback);
    }

    public void getJobs(String page, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/account/job", "", useToken, true, params, callback);
    }

    public void getArticleReplies(String page, String id, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("article_id", id);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/article/reply", "", useToken, true, params, callback);
    }

    public void getCollectedLessons(String page, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        // Calls sendRequestFlagged on this instance rather than through getInstance(). The request
        // still enters the same static queue, but currentRequest is set on this object.
        sendRequestFlagged(context, "https://api.service.example/v1/account/collectLesson", "", useToken, true, params, callback);
    }

    public void getCollectedArticles(String page, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/account/collectArticle", "", useToken, true, params, callback);
    }

    public void getRepliedArticles(String page, Activity context, boolean useToken, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        getInstance().sendRequestFlagged(context, "https://api.service.example/v1/account/replyArticle", "", useToken, true, params, callback);
    }

}
