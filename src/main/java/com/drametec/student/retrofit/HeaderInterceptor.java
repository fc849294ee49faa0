package com.drametec.student.retrofit;

import com.drametec.student.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Headers common to every request. Accept and Authorization are set per call and left alone.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", "student-android/" + BuildConfig.VERSION_NAME)
                .build();
        return chain.proceed(request);
    }
}
