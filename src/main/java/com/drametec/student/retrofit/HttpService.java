/*
 * Retrofit interface with one method per HTTP verb. Each takes a caller-supplied header map and an
 * @Url target, so one method serves many endpoints. POST and PATCH send the LinkedHashMap as form
 * fields in insertion order, while GET and DELETE send it as query parameters. Responses are read
 * as String, which needs a string-capable converter on the Retrofit instance.
 */
package com.drametec.student.retrofit;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpService {

    @FormUrlEncoded
    @POST
    Call<String> postRequestData(@HeaderMap Map<String, String> headerMaps, @Url String url, @FieldMap LinkedHashMap<String, String> bodyMap);

    @FormUrlEncoded
    @PATCH
    Call<String> patchRequestData(@HeaderMap Map<String, String> headerMaps, @Url String url, @FieldMap LinkedHashMap<String, String> bodyMap);


    @DELETE
    Call<String> deleteRequestData(@HeaderMap Map<String, String> headerMaps, @Url String url, @QueryMap LinkedHashMap<String, String> bodyMap);


    @GET
    Call<String> getRequestData(
            @HeaderMap Map<String, String> headerMaps, @Url String url, @QueryMap LinkedHashMap<String, String> bodyMap);


    /**
     * Sends the given parts as one multipart POST body.
     */
    @Multipart
    @POST
    Call<String> postUploadFile(@HeaderMap Map<String, String> headerMaps, @Url String url, @Part List<MultipartBody.Part> files);


    /**
     * Returns the raw ResponseBody with no headers added, leaving the caller to stream and close
     * it.
     */
    @GET
    Call<ResponseBody> getDownloadFile(@Url String url);

}
