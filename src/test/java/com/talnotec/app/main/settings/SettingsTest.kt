/*
 * Tests the environment fetch through EnvironmentProviderImpl, with this class as callback, and
 * then the settings screen and its pager against the mock server. fetch queues the answer before
 * the request starts.
 */
package com.talnotec.app.main.settings

import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talnotec.app.*
import com.talnotec.app.data.models.authentication.AppEnvironmentResponse
import com.talnotec.app.main.mainActivity.*
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.navigation.LoginActivity
import com.talnotec.app.main.settings.wallet.WalletFragment
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest(), EnvironmentProviderResponse.Callback<AppEnvironmentResponse> {

    private var result: AppEnvironmentResponse? = null
    private var error: String? = null
    private val subscriptions = MockResponse().setBody("""{"hasSubscriptions":true}""")

    override fun onResult(result: AppEnvironmentResponse) {
        this.result = result
    }

    override fun onError(e: Throwable, message: String) {
        error = message
    }

    private fun fetch(answer: MockResponse) =
            EnvironmentProviderImpl().also { server.enqueue(answer); it.getAppEnvironment("key-1", this) }

    @Test
    fun environmentErrorMessageCarriesTheReportedUuid() {
        // A 500 must yield a message whose Error ID equals the uuid that FirebaseCrashlytics holds
        // under error_uuid, which ties the shown message to the report.
        fetch(MockResponse().setResponseCode(500))
        idle()
        assertEquals("Something went wrong. Error ID: ${FirebaseCrashlytics.getInstance().customKeys["error_uuid"]}", error)
    }

    @Test
    fun unSubscribeDropsThePendingAnswer() {
        // unSubscribe comes before idle runs the main looper, so the answer must never reach
        // onResult.
        fetch(subscriptions).unSubscribe()
        idle()
        assertNull(result)
    }

    private fun settings(intent: Intent): SettingsActivity {
        server.enqueue(subscriptions)
        // idle lets the environment answer arrive and the pager's commit run.
        return launch(SettingsActivity::class.java, intent).also { idle() }
    }

    private fun SettingsActivity.page() = findViewById<ViewPager2>(R.id.settingsViewPager).currentItem

    @Test
    fun settingsScreenShowsEveryPageAndOpensWhereAsked() {
        val screen = settings(Intent().putExtra("show_wallet", true).putExtra("show_subscription", true))
        // The Api-Key header must carry the key from the string resources.
        assertEquals("talnotec-android", server.takeRequest().getHeader("Api-Key"))
        val tabs = screen.findViewById<TabLayout>(R.id.settingsTabLayout)
        assertEquals(listOf("PROFILE", "COINS", "SUBSCRIPTION"), (0..2).map { tabs.getTabAt(it)!!.text })
        assertEquals(View.VISIBLE, tabs.visibility)
        // The debug label stays hidden in an app that is not debuggable.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.settingsDebugTextView).visibility)
        // With both extras set, the pager opens on the wallet page.
        assertEquals(1, screen.page())
        val pager = screen.supportFragmentManager.findFragmentById(android.R.id.content) as SettingsPagerFragment
        assertTrue(pager.getWalletFragment() is WalletFragment)
        assertTrue(pager.getProfileFragment() is SettingsFragment)
        // Page 2 here means the wallet page exists without show_wallet too, since
        // subscriptionIndex is 2 only when walletIndex is 1.
        assertEquals(2, settings(Intent().putExtra("show_subscription", true)).page())
    }

    @Test
    fun profileAloneHidesTabsAndDebugLabelCopiesItself() {
        // LiveStreamManager is an object, so it may still hold an environment from an earlier
        // test.
        LiveStreamManager.appEnvironment = null
        // Makes isDebug() true, since the app's static instance is this same Application after
        // onCreate.
        RuntimeEnvironment.getApplication().applicationInfo.flags += ApplicationInfo.FLAG_DEBUGGABLE
        val host = launch(LoginActivity::class.java) // any of the app's screens can host the pager
        val pager = SettingsPagerFragment.newInstance(false, false, false)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        // All false gives a profile-only pager, and the tabs are hidden.
        assertEquals(View.GONE, host.findViewById<View>(R.id.settingsTabLayout).visibility)
        val label = host.findViewById<TextView>(R.id.settingsDebugTextView)
        // The label opens with the user id 7 that AppTest stored.
        assertTrue(label.text.startsWith("Debug Information:\nuserId: `7`"))
        // A click copies the label's whole text to the clipboard and hides the label.
        label.performClick()
        val clip = host.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(label.text.toString(), clip.getItemAt(0).text)
        assertEquals(View.GONE, label.visibility)
        pager.notifySubscriptionFragment()
        // notifySubscriptionFragment must send a broadcast with action subscriptions_received.
        assertEquals("subscriptions_received", shadowOf(host.application).broadcastIntents.last().action)
    }
}
