/*
 * Each test gets a mock server on a fresh port. The app's base URL must be set before onCreate
 * reruns, because the ApiService fixes its URL there. After each test, pausing the launched
 * activities stops their watchers, so they no longer hear the shared in-memory database.
 */
package com.talnotec.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.google.firebase.database.FirebaseDatabase
import com.talnotec.app.fcm.LiveStreamTimestampWatcher
import com.talnotec.app.utility.UserDetails
import okhttp3.mockwebserver.MockWebServer
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

/** A user is logged in, no stream is live, a MockWebServer is the server, and io work runs in place. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = MockWebServer()
    val liveStreamTimestamp = FirebaseDatabase.getInstance().getReference(LiveStreamTimestampWatcher.PATH)
    private val launched = ArrayList<ActivityController<*>>()

    @Before
    fun startApp() {
        server.start()
        System.setProperty("talnotec.api.url", server.url("/").toString())
        RuntimeEnvironment.getApplication().onCreate()
        // Only io is swapped: main-thread work still waits on the Robolectric looper until idle()
        // runs it.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        UserDetails.session().edit().putString("user_id", "7").commit()
        liveStreamTimestamp.removeValue()
    }

    @After
    fun stopApp() {
        launched.forEach { it.pause() }
        RxJavaHooks.reset()
        server.shutdown()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().also { launched += it }.get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
