/*
 * Builds a new Retrofit instance, rooted at Helper's base URL, on each getClient call; BASE_URL is
 * copied once, when ApiClient first initializes.
 */
package com.galvovel.limoo_torsh.General;

import retrofit2.Retrofit;

public class ApiClient {
    public static final String BASE_URL = Helper.BaseUrl;
    private static Retrofit retrofit = null;
    public static Retrofit getClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .build();
        return retrofit;
    }
}
