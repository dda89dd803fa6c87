package com.dravonor.android.network;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The social-feed service: one page of posts of a feed (pages start at 1).
 */
public interface JuicerIoService {

    @GET("/api/feeds/{feed}")
    void getPosts(@Path("feed") String feed, @Query("page") int page, Callback<JuicerIoResult> callback);
}
