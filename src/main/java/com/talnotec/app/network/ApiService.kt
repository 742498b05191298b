/*
 * Retrofit endpoints relative to the base URL set in the Application. Each call returns a cold
 * RxJava Observable, so no request goes out until something subscribes.
 */
package com.talnotec.app.network

import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.data.models.livestream.LiveStreamResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

interface ApiService {

    @GET("environment")
    fun getAppEnvironment(@Header("Api-Key") apiKey: String): Observable<AppEnvironmentResponse>

    @GET("live_stream")
    fun getLiveStream(): Observable<LiveStreamResponse>

    @POST("notifications/{id}/viewed")
    fun markNotificationAsViewed(@Path("id") notificationId: Int): Observable<ResponseBody>
}
