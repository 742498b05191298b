/*
 * App-wide live stream state: SettingsActivity stores appEnvironment, getInitStreamState alone
 * sets streamUrl, and liveStreamEnded clears it. The fetch runs on io and calls back on the main
 * thread.
 */
package com.talnotec.app.main.managers

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object LiveStreamManager {

    var appEnvironment: AppEnvironmentResponse? = null
    private var streamUrl: String? = null

    fun getStreamURL(): String? = streamUrl

    fun getInitStreamState(onLive: () -> Unit, onNotLive: () -> Unit, onError: () -> Unit) {
        TalnoTecApp.apiServiceInstance.getLiveStream()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    streamUrl = response.url
                    // On error streamUrl keeps its previous value; a URL of only spaces counts as
                    // not live.
                    if (streamUrl.isNullOrBlank()) onNotLive() else onLive()
                }, { onError() })
    }

    fun liveStreamEnded() {
        streamUrl = null
    }
}
