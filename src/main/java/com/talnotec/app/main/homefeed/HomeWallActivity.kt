/*
 * Hosts the home feed and hands the launch intent and each later intent to IntentHandler along
 * with itself, which also serves as the NotificationMarker.
 */
package com.talnotec.app.main.homefeed

import android.content.Intent
import android.os.Bundle
import com.talnotec.app.R
import com.talnotec.app.TalnoTecApp
import com.talnotec.app.logs.TalnoTecLogger
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.navigation.IntentHandler
import com.talnotec.app.main.notifications.NotificationMarker
import rx.schedulers.Schedulers

class HomeWallActivity : BaseActivity(), NotificationMarker {

    val homeFeedFragment: HomeFeedFragment?
        get() = supportFragmentManager.findFragmentById(R.id.homeFeedContainer) as? HomeFeedFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_wall)
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment. commitNow adds it before the intent is handled below, where a plain commit
        // would still be pending.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.homeFeedContainer, HomeFeedFragment()).commitNow()
        }
        IntentHandler.handleIntentData(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // So later getIntent calls see this intent rather than the launch one.
        setIntent(intent)
        IntentHandler.handleIntentData(intent, this)
    }

    override fun markNotificationAsViewed(notificationId: Int) {
        // Fire-and-forget POST on the io scheduler: success is ignored and a failure is only
        // logged.
        TalnoTecApp.apiServiceInstance.markNotificationAsViewed(notificationId)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { TalnoTecLogger.d("HomeWallActivity", it.message) })
    }
}
