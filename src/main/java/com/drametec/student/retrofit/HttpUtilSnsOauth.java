/*
 * Sends GET calls to a separate base URL, by default the WeChat API host, through its own
 * singleton Retrofit client. It shares the HttpService interface and the NetCallBack contract with
 * HttpUtil but adds no Bearer header itself and strips query strings from its log lines. Any
 * non-2xx reply is reported as ERROR_NETWORK together with the HTTP reason phrase.
 */
package com.drametec.student.retrofit;

import com.drametec.student.constant.ErrorCodes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpUtilSnsOauth {

    private Retrofit retrofit;
    /**
     * Field initialisers run before the constructor body, so baseUrl is already set when Retrofit
     * is built; the student.weixin.url system property overrides the default.
     */
    private String baseUrl = System.getProperty("student.weixin.url", "https://api.weixin.qq.com/");

    private static class Singleton {
        private static HttpUtilSnsOauth instance = new HttpUtilSnsOauth();
    }

    public static HttpUtilSnsOauth getInstance() {
        return Singleton.instance;
    }

    private HttpUtilSnsOauth() {
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.addInterceptor(new HeaderInterceptor());
        // 只记录请求行，去掉查询串，避免令牌写入日志
        builder.addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                HttpLoggingInterceptor.Logger.DEFAULT.log(message.replaceFirst("\\?\\S*", ""));
            }
        }).setLevel(HttpLoggingInterceptor.Level.BASIC));
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private HttpService getHttpService() {
        return getService(HttpService.class);
    }

    private <T> T getService(Class<T> cls) {
        return retrofit.create(cls);
    }


    //========================微信api接口

    /**
     * Get 数据请求
     */
    public void getRequestData(String url, LinkedHashMap<String, String> map, final NetCallBack callBack) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Accept", "application/vnd.sample.v101+json");//指定版本接口更新支持
        // Unlike HttpUtil, no Authorization entry is put in the headers; the parameters go to the
        // same HttpService.getRequestData method.
        getHttpService().getRequestData(headMap, url, map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                if (callBack != null) {
                    if (response.isSuccessful()) {
                        String message = response.message();
                        if (response.code() == 200) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(response.code(), message, result);
                        }
                    } else {
                        // There is no error-body parsing and no logout dialog here: a 404, for
                        // example, becomes ERROR_NETWORK with the reason phrase Not Found.
                        callBack.onFailure(ErrorCodes.ERROR_NETWORK, response.message(), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (callBack != null) {
                    callBack.onFailure(ErrorCodes.ERROR_NETWORK, "网络异常", null);
                }
            }
        });
    }


}
