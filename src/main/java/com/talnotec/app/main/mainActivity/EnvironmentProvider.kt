/*
 * Async environment fetch reported through Callback. SettingsTest expects unSubscribe to drop an
 * answer not yet delivered, and SettingsActivity calls it in onDestroy.
 */
package com.talnotec.app.main.mainActivity

import android.content.Context
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse

interface EnvironmentProvider {
    fun getAppEnvironment(apiKey: String, callback: EnvironmentProviderResponse.Callback<AppEnvironmentResponse>)
    fun hasInAppEnabled(context: Context): Boolean
    fun unSubscribe()
}

interface EnvironmentProviderResponse {
    interface Callback<T> {
        fun onResult(result: T)
        fun onError(e: Throwable, message: String)
    }
}
