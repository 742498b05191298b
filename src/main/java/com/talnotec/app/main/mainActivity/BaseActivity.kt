/*
 * Base for the app's screens: each resume checks login and starts listening for the live stream
 * timestamp, and each pause stops listening. The watcher reports to a listener built with this
 * activity.
 */
package com.talnotec.app.main.mainActivity

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talnotec.app.R
import com.talnotec.app.fcm.LiveStreamTimestampWatcher
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.navigation.NavigationRouter
import com.talnotec.app.utility.UserDetails

open class BaseActivity : AppCompatActivity() {

    var shouldAuthorizeUser = true
    var fetchedLiveStreamUrl = false
    var liveStreamEnded = false
    private val liveStreamWatcher = LiveStreamTimestampWatcher(LiveStreamTimestampListenerImpl(this))

    override fun onResume() {
        super.onResume()
        authorizeUser()
        liveStreamWatcher.start()
    }

    override fun onPause() {
        liveStreamWatcher.stop()
        super.onPause()
    }

    fun authorizeUser() {
        // shouldAuthorizeUser lets a screen skip the redirect; logged in means a user_id is
        // stored.
        if (shouldAuthorizeUser && !UserDetails.getInstance().isLoggedIn) {
            NavigationRouter.logIn(this)
        }
    }

    /**
     * Clears every session key, not just the id, and returns whether a user was logged in before.
     */
    fun logout(): Boolean {
        val loggedIn = UserDetails.getInstance().isLoggedIn
        UserDetails.session().edit().clear().apply()
        return loggedIn
    }

    fun handleStreamStatus() {
        // A null or blank URL hides the banner. Screens without the banner view skip the update,
        // because findViewById gives null.
        val live = !LiveStreamManager.getStreamURL().isNullOrBlank()
        findViewById<View>(R.id.liveStreamBanner)?.visibility = if (live) View.VISIBLE else View.GONE
    }

    fun hideLiveStreamBanner() {
        findViewById<View>(R.id.liveStreamBanner)?.visibility = View.GONE
    }
}
