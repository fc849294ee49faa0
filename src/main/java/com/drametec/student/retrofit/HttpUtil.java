/*
 * Sends API calls through one shared Retrofit client and turns each reply or transport failure
 * into a call on the given NetCallBack. A lazily built singleton sets up OkHttp with a header
 * interceptor and basic logging. Each public method builds Accept and Bearer token headers, gets
 * an HttpService proxy and enqueues the call. POST, PATCH and both uploads count a 2xx as success
 * only when the JSON body's code is 0, while GET and DELETE need exactly HTTP 200. Every method
 * handles non-2xx replies alike, and a JSON error code of 401 also opens the logout dialog.
 */
package com.drametec.student.retrofit;

import android.support.annotation.NonNull;

import com.drametec.student.app.AppManager;
import com.drametec.student.app.AuthPreferences;
import com.drametec.student.app.LogoutHelper;
import com.drametec.student.constant.ErrorCodes;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpUtil {

    /**
     * Built once in the constructor and reused by every request; it carries the base URL, the
     * OkHttp client and the converter factories.
     */
    private Retrofit retrofit;

    /**
     * Every caller gets the same instance, so all requests share one OkHttp client, its connection
     * pool and its interceptor chain.
     */
    public static HttpUtil getInstance() {
        return Singleton.instance;
    }

    /**
     * Holder idiom: the JVM runs this class's static initialiser only when getInstance first
     * touches it, and only once, so the constructor runs a single time without explicit locking.
     */
    private static class Singleton {
        private static HttpUtil instance = new HttpUtil();
    }

    private HttpUtil() {
        // A default client is created only to get a builder with default settings; the
        // interceptors are then added to that builder.
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        // Application interceptors run in the order they are added, so the header interceptor acts
        // on the request before the logging interceptor sees it.
        builder.addInterceptor(new HeaderInterceptor());
        // 只记录请求行，避免令牌写入日志
        builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
        // The base URL comes from the student.api.url system property when it is set, else the
        // default; Retrofit rejects a base URL whose path does not end in a slash. Scalars is
        // registered before Gson so that the Call<String> methods receive the raw body text, and
        // Gson handles any other types.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("student.api.url", "https://api.lessons.example/"))
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Each call asks the shared Retrofit for a new HttpService proxy; the proxy's methods take the
     * header map, the url and the parameters.
     */
    private HttpService getHttpService() {
        return getService(HttpService.class);
    }

    private <T> T getService(Class<T> cls) {
        return retrofit.create(cls);
    }


    /**
     * POST 文件上传
     */
    public void postUploadFile(String url, LinkedHashMap<String, String> parasMap,
                               String filePath, final NetCallBack callBack) {
        // Headers are rebuilt on every call, so the token is read from AuthPreferences at send
        // time and a token saved after login is used by the next request.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/json");
        headMap.put("Authorization", "Bearer " + AuthPreferences.getUserToken());//自身接口登录验证
        // The file is not opened here; the request body reads it only when OkHttp writes the
        // request.
        final File media = new File(filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Accept", "application/json")
                .addFormDataPart("Authorization", "Bearer " + AuthPreferences.getUserToken());

        //添加其它参数
        for (String key : parasMap.keySet()) {
            // parasMap must not be null, since the loop dereferences it; its LinkedHashMap
            // insertion order decides the order of these parts, which come after the two fixed
            // parts and before the file.
            builder.addFormDataPart(key, parasMap.get(key));
        }
        // The file part gets media type multipart/form-data and the file's own name as its
        // filename, so a path such as /sdcard/a.jpg is sent as a.jpg.
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), media);
        builder.addFormDataPart("file", media.getName(), imageBody);
        // The body is built only to take its list of parts, which is the form the service method
        // accepts.
        List<MultipartBody.Part> parts = builder.build().parts();
        // enqueue returns at once; Retrofit calls back later, on Android on the main thread, which
        // is where the logout dialog below is shown from.
        getHttpService().postUploadFile(headMap, url, parts).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // With no callback the reply is dropped entirely, including the 401 logout dialog,
                // which is only reached inside this check.
                if (callBack != null) {
                    if (response.isSuccessful()) {//返回正常
                        try {
                            String result = response.body();
                            // A null body becomes empty text, which JSONObject rejects, so it ends
                            // in the parse-failure callback instead of a null pointer.
                            JSONObject jsonObject = new JSONObject(result != null ? result : "");
                            // optInt yields 0 when code is missing or not convertible, so a 2xx
                            // body of {} counts as success, while {"code":5,"error":"x"} leads to
                            // onFailure(5, "x", body).
                            int code = jsonObject.optInt("code");
                            if (code == 0) {//返回成功
                                callBack.onSuccess(result);
                            } else {
                                String error = jsonObject.optString("error");
                                callBack.onFailure(code, error, result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    } else {//返回异常
                        try {
                            // Non-2xx replies have no body(), so the error body is read instead.
                            // The 401 test uses the code field of that JSON, not the HTTP status,
                            // so a 401 status whose body lacks code gives code 0 and the 网络异常
                            // message.
                            String result = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 401) {
                                // The callback is told first, then the logout dialog opens on
                                // whatever activity AppManager reports as current.
                                callBack.onFailure(code, "请重新登录", null);
                                LogoutHelper.showLogoutDialog(AppManager.getAppManager().getCurrentActivity());
                            } else {
                                callBack.onFailure(code, "网络异常", null);
                            }
                        } catch (Exception e) {
                            // Exception is caught rather than only JSONException because reading
                            // the error body can throw IOException; an HTML error page, for
                            // example, ends here as a parse failure.
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (callBack != null) {
                    // Transport problems such as no connection, a timeout or a cancelled call all
                    // map to ERROR_NETWORK; the Throwable itself is not passed on.
                    callBack.onFailure(ErrorCodes.ERROR_NETWORK, "网络异常", null);
                }
            }
        });
    }

    /**
     * POST 用户头像上传
     */
    public void postUserAvatar(String url, LinkedHashMap<String, String> parasMap, String filePath, final NetCallBack callBack) {
        // Same flow as postUploadFile; the only difference in the request is the file part's field
        // name, avatar instead of file.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/json");
        headMap.put("Authorization", "Bearer " + AuthPreferences.getUserToken());//自身接口登录验证
        final File media = new File(filePath);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Accept", "application/json")
                .addFormDataPart("Authorization", "Bearer " + AuthPreferences.getUserToken());

        //添加其它参数
        for (String key : parasMap.keySet()) {
            builder.addFormDataPart(key, parasMap.get(key));
        }
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), media);
        builder.addFormDataPart("avatar", media.getName(), imageBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        // It also goes through the postUploadFile service method, so the url argument alone
        // decides where the avatar is sent.
        getHttpService().postUploadFile(headMap, url, parts).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (callBack != null) {
                    if (response.isSuccessful()) {//返回正常
                        try {
                            String result = response.body();
                            JSONObject jsonObject = new JSONObject(result != null ? result : "");
                            int code = jsonObject.optInt("code");
                            if (code == 0) {//返回成功
                                callBack.onSuccess(result);
                            } else {
                                String error = jsonObject.optString("error");
                                callBack.onFailure(code, error, result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    } else {//返回异常
                        try {
                            String result = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code");
                            if (code == 401) {
                                callBack.onFailure(code, "请重新登录", null);
                                LogoutHelper.showLogoutDialog(AppManager.getAppManager().getCurrentActivity());
                            } else {
                                callBack.onFailure(code, "网络异常", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(ErrorCodes.ERROR_NETWORK, "网络异常", null);
                }
            }
        });
    }


    /**
     * Post 数据请求
     */
    public void postRequestData(String url, LinkedHashMap<String, String> map, final NetCallBack callBack) {
        Map<String, String> headMap = new HashMap<>();
        // Data calls ask for a versioned vendor media type, where the two uploads ask for plain
        // application/json.
        headMap.put("Accept", "application/vnd.sample.v101+json");//指定版本接口更新支持
        headMap.put("Authorization", "Bearer " + AuthPreferences.getUserToken());//自身接口登录验证
        getHttpService().postRequestData(headMap, url, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (callBack != null) {
                    // The body is null for a non-2xx response; that branch reads errorBody
                    // instead. A 2xx without a body (204) parses as empty text, a -102 failure.
                    String result = response.body();
                    if (response.isSuccessful()) {//返回正常
                        try {
                            JSONObject jsonObject = new JSONObject(result != null ? result : "");
                            int code = jsonObject.optInt("code");
                            // Success needs both a 2xx status and code 0: a 200 carrying
                            // {"code":1001,"error":"e"} still reaches onFailure(1001, "e", body),
                            // and the raw body lets callers read further fields.
                            if (code == 0) {//返回成功
                                callBack.onSuccess(result);
                            } else {
                                String error = jsonObject.optString("error");
                                callBack.onFailure(code, error, result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    } else {//返回异常
                        try {
                            // string() reads the error stream to the end, so the error body can be
                            // read only once per response.
                            String errorResult = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorResult);
                            int code = jsonObject.optInt("code");
                            if (code == 401) {
                                callBack.onFailure(code, "请重新登录", null);
                                LogoutHelper.showLogoutDialog(AppManager.getAppManager().getCurrentActivity());
                            } else {
                                callBack.onFailure(code, "网络异常", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(ErrorCodes.ERROR_NETWORK, "网络异常", null);
                }
            }
        });
    }


    /**
     * Patch 数据请求
     */
    public void patchRequestData(String url, LinkedHashMap<String, String> map, final NetCallBack callBack) {
        // Identical to postRequestData apart from the service method, and so the HTTP method, that
        // is called.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/vnd.sample.v101+json");//指定版本接口更新支持
        headMap.put("Authorization", "Bearer " + AuthPreferences.getUserToken());//自身接口登录验证
        getHttpService().patchRequestData(headMap, url, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (callBack != null) {
                    // Read before the status check; for a non-2xx reply it is null and is never
                    // used, since that branch reads the error body.
                    String result = response.body();
                    if (response.isSuccessful()) {//返回正常
                        try {
                            JSONObject jsonObject = new JSONObject(result != null ? result : "");
                            int code = jsonObject.optInt("code");
                            if (code == 0) {//返回成功
                                callBack.onSuccess(result);
                            } else {
                                String error = jsonObject.optString("error");
                                callBack.onFailure(code, error, result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    } else {//返回异常
                        try {
                            String errorResult = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorResult);
                            int code = jsonObject.optInt("code");
                            if (code == 401) {
                                callBack.onFailure(code, "请重新登录", null);
                                LogoutHelper.showLogoutDialog(AppManager.getAppManager().getCurrentActivity());
                            } else {
                                callBack.onFailure(code, "网络异常", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(ErrorCodes.ERROR_NETWORK, "网络异常", null);
                }
            }
        });
    }

    /**
     * Get 数据请求
     */
    public void getRequestData(String url, LinkedHashMap<String, String> map, final NetCallBack callBack) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/vnd.sample.v101+json");//指定版本接口更新支持
        headMap.put("Authorization", "Bearer " + AuthPreferences.getUserToken());//自身接口登录验证
        getHttpService().getRequestData(headMap, url, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // For GET, body() is read even without a callback; it is null for non-2xx replies,
                // which take the error-body path below.
                String result = response.body();
                if (callBack!=null){
                    if (response.isSuccessful()) {//返回正常
                        String message = response.message();
                        // GET judges success by HTTP status alone and never parses a 2xx body, so
                        // a JSON code field is ignored: 200 calls onSuccess with the raw text,
                        // while 204 calls onFailure(204, "No Content", null), since Retrofit gives
                        // no body for 204.
                        if (response.code() == 200) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(response.code(), message, result);
                        }
                    }else {
                        try {
                            String errorResult = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorResult);
                            int code = jsonObject.optInt("code");
                            if (code == 401) {
                                callBack.onFailure(code, "请重新登录", null);
                                LogoutHelper.showLogoutDialog(AppManager.getAppManager().getCurrentActivity());
                            } else {
                                callBack.onFailure(code, "网络异常", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    }

                }


            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(ErrorCodes.ERROR_NETWORK, "网络异常", null);
                }
            }
        });
    }


    /**
     * Delete 数据请求
     */
    public void deleteRequestData(String url, LinkedHashMap<String, String> map, final NetCallBack callBack) {
        // Mirrors getRequestData: success means an exact HTTP 200, and a 2xx body is passed on
        // without a JSON code check.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/vnd.sample.v101+json");//指定版本接口更新支持
        headMap.put("Authorization", "Bearer " + AuthPreferences.getUserToken());//自身接口登录验证
        getHttpService().deleteRequestData(headMap, url, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                String result = response.body();
                if (callBack!=null){
                    if (response.isSuccessful()) {
                        String message = response.message();
                        // A 202 or 204 reply, for example, goes to onFailure with that status and
                        // its reason phrase even though isSuccessful is true.
                        if (response.code() == 200) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(response.code(), message, result);
                        }
                    }else {
                        try {
                            String errorResult = response.errorBody().string();
                            JSONObject jsonObject = new JSONObject(errorResult);
                            int code = jsonObject.optInt("code");
                            if (code == 401) {
                                callBack.onFailure(code, "请重新登录", null);
                                LogoutHelper.showLogoutDialog(AppManager.getAppManager().getCurrentActivity());
                            } else {
                                callBack.onFailure(code, "网络异常", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.onFailure(ErrorCodes.ERROR_DATA_PARSE, ErrorCodes.MSG_ERROR_DATA_PARSE, null);
                        }
                    }
                }
            }

            // Runs only for transport errors; an HTTP error status arrives through onResponse.
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(ErrorCodes.ERROR_NETWORK, "网络异常", null);
                }
            }
        });
    }
}
