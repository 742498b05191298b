/*
 * Fetches the app environment on a fresh start, then shows the settings pager whether the fetch
 * succeeds or fails, with a toast of the message on failure. The result is kept in
 * LiveStreamManager.appEnvironment, and the show_wallet and show_subscription extras pass to the
 * pager.
 */
package com.talnotec.app.main.settings

import android.os.Bundle
import android.widget.Toast
import com.talnotec.app.R
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.mainActivity.EnvironmentProviderImpl
import com.talnotec.app.main.mainActivity.EnvironmentProviderResponse

class SettingsActivity : BaseActivity(), EnvironmentProviderResponse.Callback<AppEnvironmentResponse> {

    private val environmentProvider = EnvironmentProviderImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, when the fragment manager restores the pager, so no second
        // fetch runs.
        if (savedInstanceState == null) environmentProvider.getAppEnvironment(getString(R.string.api_key), this)
    }

    override fun onResult(result: AppEnvironmentResponse) {
        LiveStreamManager.appEnvironment = result
        showPager()
    }

    override fun onError(e: Throwable, message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        showPager()
    }

    private fun showPager() {
        val pager = SettingsPagerFragment.newInstance(intent.getBooleanExtra("show_wallet", false),
                environmentProvider.hasInAppEnabled(this), intent.getBooleanExtra("show_subscription", false))
        // replace rather than add, so only one pager fills the content view; commit runs on a
        // later main-loop pass.
        supportFragmentManager.beginTransaction().replace(android.R.id.content, pager).commit()
    }

    override fun onDestroy() {
        // Drops the pending fetch, so its callback never reaches a destroyed activity.
        environmentProvider.unSubscribe()
        super.onDestroy()
    }
}
