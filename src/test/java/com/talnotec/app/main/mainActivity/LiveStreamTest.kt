/*
 * Drives the home screen's live stream banner through database timestamps, with stream answers
 * queued on the mock server in request order.
 */
package com.talnotec.app.main.mainActivity

import android.app.*
import android.content.Context
import android.view.View
import com.talnotec.app.*
import com.talnotec.app.main.homefeed.HomeWallActivity
import com.talnotec.app.main.livestream.LiveStreamFeedActivity
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.utility.Utils
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.*
import org.robolectric.Shadows.shadowOf

class LiveStreamTest : AppTest() {

    private lateinit var banner: View

    @Before
    fun resumeHome() {
        banner = launch(HomeWallActivity::class.java).findViewById(R.id.liveStreamBanner)
    }

    private fun live() = server.enqueue(MockResponse().setBody("""{"url":"https://stream.example/1"}"""))

    @Test
    fun firstTimestampAfterStartOrEndFetchesTheStreamForTheBanner() {
        // The first timestamp fetches; this 500 leaves the banner hidden.
        server.enqueue(MockResponse().setResponseCode(500))
        liveStreamTimestamp.setValue(1L)
        idle()
        assertEquals(View.GONE, banner.visibility)
        // A second timestamp with no end in between must not fetch again.
        liveStreamTimestamp.setValue(2L)
        idle()
        assertEquals(1, server.requestCount)
        // The removal ends the stream, so the next timestamp fetches again, this time getting a
        // live URL.
        liveStreamTimestamp.removeValue()
        live()
        liveStreamTimestamp.setValue(3L)
        idle()
        assertEquals(2, server.requestCount)
        assertEquals(View.VISIBLE, banner.visibility)
        // Checked without idle: DatabaseReference notifies inside removeValue, so the end must
        // hide the banner and clear the URL right there.
        liveStreamTimestamp.removeValue()
        assertEquals(View.GONE, banner.visibility)
        assertNull(LiveStreamManager.getStreamURL())
    }

    @Test
    fun endOfStreamCancelsNotificationsAndClosesTheFeed() {
        live()
        liveStreamTimestamp.setValue(1L)
        idle()
        // The feed is a BaseActivity too, so it gets its own watcher.
        val feed = launch(LiveStreamFeedActivity::class.java)
        assertFalse(feed.isFinishing)
        val notifications = feed.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notifications.notify(Utils.LIVE_BROADCAST_NOTIFICATION_ID, Notification())
        liveStreamTimestamp.removeValue()
        assertEquals(0, shadowOf(notifications).allNotifications.size)
        assertTrue(feed.isFinishing)
    }

    @Test
    fun readErrorFetchesTheStreamState() {
        live()
        // cancel detaches every listener with an error; the home screen must answer by fetching
        // the stream state.
        liveStreamTimestamp.cancel("Permission denied")
        idle()
        assertEquals("/live_stream", server.takeRequest().path)
    }
}
