/*
 * Declares three streaming GET calls that each take a URL per call, so Retrofit hands back the
 * response body as a stream instead of buffering it whole in memory.
 */
package com.galvovel.limoo_torsh.General;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlAsync(@Url String fileUrl);

    @GET
    @Streaming
    Call<ResponseBody> check_version(@Url String fileUrl);

    @GET
    @Streaming
    Call<ResponseBody> checkFile(@Url String fileUrl);
}
