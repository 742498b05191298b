/*
 * Checks how links, push taps and album extras given to HomeWallActivity are routed, reading the
 * next activity Robolectric recorded as started, which is null when nothing opened.
 */
package com.talnotec.app.main.navigation

import android.content.*
import android.net.Uri
import com.talnotec.app.AppTest
import com.talnotec.app.main.homefeed.HomeWallActivity
import com.talnotec.app.utility.UserDetails
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class IntentHandlerTest : AppTest() {

    private fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://links.talnotec.example/$path"))

    private fun home(intent: Intent?) = launch(HomeWallActivity::class.java, intent)

    private fun opened(intent: Intent?): Intent? = shadowOf(home(intent)).nextStartedActivity

    /**
     * Throws if nothing started; otherwise it checks the class and returns the intent for further
     * checks.
     */
    private fun assertOpens(screen: Class<*>, intent: Intent?) =
            opened(intent)!!.also { assertEquals(screen.name, it.component!!.className) }

    private fun answerDialog(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        idle()
    }

    /** The app's start, as the launcher does it (README). */
    @Test
    fun launcherShowsHomeFeed() {
        val home = home(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        // A plain launcher start opens nothing and leaves afterRefresh true.
        assertTrue(home.homeFeedFragment!!.afterRefresh)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun postLinksOnTheHostOpenComments() {
        assertEquals("42", assertOpens(CommentsActivity::class.java, link("post/42")).getStringExtra("postId"))
        assertNull(opened(link("post/-1")))
        // The same path on another host is not routed, and the feed's afterRefresh becomes false.
        val elsewhere = home(Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/post/42")))
        assertNull(shadowOf(elsewhere).nextStartedActivity)
        assertFalse(elsewhere.homeFeedFragment!!.afterRefresh)
    }

    @Test
    fun signupAndResetLinksAskALoggedInUserFirst() {
        // A logged-in user opening a reset link gets a dialog. Meanwhile the login check is off,
        // and Cancel turns it back on without starting anything.
        val cancelled = home(link("password_reset"))
        assertFalse(cancelled.shouldAuthorizeUser)
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(cancelled.shouldAuthorizeUser)
        assertNull(shadowOf(cancelled).nextStartedActivity)
        val home = home(link("signup"))
        // Confirming on signup clears the session and starts login in a new task with the link as
        // data.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        val login = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("https://links.talnotec.example/signup", login.dataString)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertFalse(UserDetails.getInstance().isLoggedIn)
    }

    @Test
    fun loginOpensForLoginLinksAndWithNoUser() {
        assertOpens(LoginActivity::class.java, link("login"))
        // With the session cleared, even a launch with no intent reaches login through
        // BaseActivity's resume check.
        UserDetails.session().edit().clear().commit()
        assertOpens(LoginActivity::class.java, null)
        // Without a user, a reset link goes straight to login with the link as data.
        val login = assertOpens(LoginActivity::class.java, link("password_reset"))
        assertEquals("https://links.talnotec.example/password_reset", login.dataString)
    }

    @Test
    fun pushTapMarksANumericIdAndRoutesTheUri() {
        server.enqueue(MockResponse())
        val push = Intent().putExtra("id", "5").putExtra("uri", "https://links.talnotec.example/post/9")
        // create only: the push is handled in onCreate, and with io immediate the POST is sent
        // before create returns.
        val controller = Robolectric.buildActivity(HomeWallActivity::class.java, push).create()
        assertEquals("POST /notifications/5/viewed HTTP/1.1", server.takeRequest().requestLine)
        IntentHandler.handleIntentData(controller.get().intent, controller.get())
        val routed = shadowOf(controller.get()).nextStartedActivity
        // The package-scoped view intent resolves to HomeWallActivity; delivered as a new intent,
        // it opens comments for post 9.
        val target = controller.get().packageManager.resolveActivity(routed, 0)!!.activityInfo
        assertEquals(HomeWallActivity::class.java.name, target.name)
        controller.newIntent(routed)
        assertEquals("9", shadowOf(controller.get()).nextStartedActivity.getStringExtra("postId"))
        assertNotNull(opened(Intent().putExtra("id", "x").putExtra("uri", "https://links.talnotec.example/login")))
        // One request in all: neither the second handling nor the non-numeric id x sent another
        // POST.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun albumIntentOpensTheAlbum() {
        // album_id comes as a string and leaves as an Int extra; an empty one opens nothing.
        val album = assertOpens(MusicAlbumActivity::class.java, Intent().putExtra("album_id", "12"))
        assertEquals(12, album.getIntExtra("albumId", 0))
        assertNull(opened(Intent().putExtra("album_id", "")))
    }
}
