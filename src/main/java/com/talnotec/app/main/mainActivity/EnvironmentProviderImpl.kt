/*
 * Requests the app environment for an API key from the shared ApiService. It subscribes on the IO
 * scheduler and delivers the result to the caller's callback on the Android main thread. Each
 * request's subscription is kept in one CompositeSubscription, so unSubscribe cancels every
 * pending request at once. Because clear() is used rather than unsubscribe(), the provider can
 * still start new requests afterwards. A separate method reads the has_inapp boolean resource.
 */
package com.talnotec.app.main.mainActivity

import android.content.Context

import com.talnotec.app.TalnoTecApp
import com.talnotec.app.R
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.network.ApiService
import com.talnotec.app.utility.Utils

import java.util.UUID

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class EnvironmentProviderImpl : EnvironmentProvider {

    private val mCompositeSubscription: CompositeSubscription = CompositeSubscription()
    private val mApiService: ApiService = TalnoTecApp.apiServiceInstance
    private val TAG = "EnvironmentProviderImpl"

    override fun getAppEnvironment(apiKey: String, callback: EnvironmentProviderResponse.Callback<AppEnvironmentResponse>) {
        val subscription = mApiService.getAppEnvironment(apiKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<AppEnvironmentResponse> {
                    override fun onCompleted() {
                        TalnoTecLogger.d(TAG, "check invitation code  onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        TalnoTecLogger.d(TAG, e.message)
                        // One random UUID goes into both the message given to the callback and the
                        // exception report, so a message a user sees can be matched to its report.
                        val errorUuid = UUID.randomUUID().toString()
                        callback.onError(e, Utils.errorMessageWithUuid(e, errorUuid, "default_message_error_uuid"))

                        Utils.sendExceptionDetailsToFirebase(e, errorUuid, "getAppEnvironment-EnvironmentProviderImpl")
                    }

                    override fun onNext(response: AppEnvironmentResponse) {
                        callback.onResult(response)
                    }
                })
        // Tracked so that unSubscribe can cancel it, after which a late response no longer reaches
        // the callback.
        mCompositeSubscription.add(subscription)
    }

    override fun hasInAppEnabled(context: Context): Boolean {
        return context.resources.getBoolean(R.bool.has_inapp)
    }

    override fun unSubscribe() {
        mCompositeSubscription.clear()
    }

}
