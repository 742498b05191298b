/*
 * Sets up app-wide state in onCreate: a static reference to the Application for code without a
 * Context, and the one Retrofit ApiService. Both lateinit fields throw if they are read before
 * onCreate runs.
 */
package com.talnotec.app

import android.app.Application
import android.content.pm.ApplicationInfo
import com.talnotec.app.network.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

fun isDebug(): Boolean = TalnoTecApp.instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

class TalnoTecApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // A system property, when set, overrides the resource base URL; AppTest points it at its
        // mock server.
        apiServiceInstance = Retrofit.Builder()
                .baseUrl(System.getProperty("talnotec.api.url") ?: getString(R.string.api_base_url))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
    }

    companion object {
        lateinit var instance: TalnoTecApp
        lateinit var apiServiceInstance: ApiService
    }
}
