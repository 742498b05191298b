/*
 * Turns live stream timestamp events into stream status updates on a BaseActivity, using the
 * activity's fetchedLiveStreamUrl flag as shared state. The first timestamp fetches the initial
 * stream state when no URL is cached, later timestamps only refresh, and a stream end resets the
 * flag.
 */
package com.talnotec.app.main.mainActivity

import com.talnotec.app.fcm.LiveStreamTimestampListener
import com.talnotec.app.main.livestream.LiveStreamFeedActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.utility.Utils

internal class LiveStreamTimestampListenerImpl(private val activity: BaseActivity) : LiveStreamTimestampListener {

    override fun onLiveStreamTimestampChanged(timestamp: Long) {
        if (activity.fetchedLiveStreamUrl) {
            activity.handleStreamStatus()
        } else {
            // Set before fetching, so timestamps arriving afterwards take the refresh-only branch.
            activity.fetchedLiveStreamUrl = true
            if (LiveStreamManager.getStreamURL().isNullOrBlank()) {
                // The same refresh is passed for all three callbacks, so the activity updates
                // whichever one LiveStreamManager calls.
                LiveStreamManager.getInitStreamState(
                        { activity.handleStreamStatus() },
                        { activity.handleStreamStatus() },
                        { activity.handleStreamStatus() }
                )
            } else {
                activity.handleStreamStatus()
            }
        }
    }

    override fun onLiveStreamEnded() {
        Utils.cancelLiveBroadcastNotifications()
        LiveStreamManager.liveStreamEnded()
        activity.hideLiveStreamBanner()
        activity.liveStreamEnded = true
        // Reset so the next stream's first timestamp checks the cached URL again.
        activity.fetchedLiveStreamUrl = false
        (activity as? LiveStreamFeedActivity)?.liveStreamEnded()
    }

    override fun onReadError(exception: Exception) {
        // Fetches the stream state again with no-op callbacks, so the activity is not refreshed
        // here.
        LiveStreamManager.getInitStreamState({}, {}, {})
    }
}
