/*
 * Builds a tabbed settings screen: a ViewPager2 filled by SettingsPagerAdapter, with a TabLayout
 * whose labels come from tabTitles. newInstance puts the flags into the arguments bundle, and
 * onCreate reads them back. onViewCreated then adds the tab titles, sets the adapter, chooses the
 * first page and attaches the tab mediator. In debug builds a label shows account and device
 * details, and tapping it copies them to the clipboard. The public methods call requireView, so
 * they only work while the view exists.
 */
package com.talnotec.app.main.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.talnotec.app.R
import com.talnotec.app.account.AccountCredentials
import com.talnotec.app.isDebug
import com.talnotec.app.main.managers.LiveStreamManager
import com.talnotec.app.main.settings.wallet.WalletFragment
import com.talnotec.app.utility.UserDetails
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.Locale

/**
 * These bundle keys are written by newInstance and read by onCreate, so both sides must use the
 * same constants.
 */
private const val HAS_IN_APP = "HAS_INAPP"
private const val WALLET = "show_wallet"
private const val SUBSCRIPTION = "show_subscription"

class SettingsPagerFragment : Fragment() {

    private var hasInApp = false
    private var showWallet = false
    private var showSubscription = false
    /**
     * Unlike the other flags, this one is read once when the fragment is constructed, not from
     * arguments. It falls back to false when appEnvironment is null.
     */
    private var hasSubscriptions = LiveStreamManager.appEnvironment?.hasSubscriptions ?: false
    /**
     * PROFILE is always at position 0. The mediator matches labels to pages by index, so the order
     * of later adds must follow the adapter's page order.
     */
    private val tabTitles = mutableListOf("PROFILE")
    private var settingsPagerAdapter: SettingsPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle, all three flags keep their default of false.
        arguments?.let {
            hasInApp = it.getBoolean(HAS_IN_APP)
            showWallet = it.getBoolean(WALLET)
            showSubscription = it.getBoolean(SUBSCRIPTION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Titles are appended in the same order as the flags passed to the adapter. With both
        // flags true the labels are PROFILE, COINS and SUBSCRIPTION at positions 0, 1 and 2.
        if (hasInApp) {
            tabTitles.add("COINS")
        }
        if(hasSubscriptions){
            tabTitles.add("SUBSCRIPTION")
        }
        settingsPagerAdapter = SettingsPagerAdapter(hasInApp, hasSubscriptions, requireActivity())
        // Keeps up to two pages on each side of the current one alive, so with three tabs no page
        // is dropped while switching.
        requireView().findViewById<ViewPager2>(R.id.settingsViewPager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager2>(R.id.settingsViewPager).adapter = settingsPagerAdapter

        // The wallet request wins over the subscription request. If the adapter is null, the pager
        // falls back to page 0.
        if(showWallet){
            requireView().findViewById<ViewPager2>(R.id.settingsViewPager).setCurrentItem(settingsPagerAdapter?.walletIndex ?: 0)
        }else if(showSubscription){
            requireView().findViewById<ViewPager2>(R.id.settingsViewPager).setCurrentItem(settingsPagerAdapter?.subscriptionIndex ?: 0)
        }

        TabLayoutMediator(requireView().findViewById(R.id.settingsTabLayout), requireView().findViewById(R.id.settingsViewPager)) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // Picking a tab scrolls the pager to the same position with a smooth animation.
        requireView().findViewById<TabLayout>(R.id.settingsTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    requireView().findViewById<ViewPager2>(R.id.settingsViewPager).setCurrentItem(it.position, true)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // The tab strip is hidden when there is at most one page, for example when only PROFILE is
        // shown.
        requireView().findViewById<TabLayout>(R.id.settingsTabLayout).visibility = if((settingsPagerAdapter?.itemCount ?: 0) > 1) View.VISIBLE else View.GONE

        if(isDebug()){
            setupDebugLabel()
        }else{
            requireView().findViewById<TextView>(R.id.settingsDebugTextView).visibility = View.GONE
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(showWallet: Boolean, hasInApp: Boolean, showSubscription: Boolean): SettingsPagerFragment {
            return SettingsPagerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(HAS_IN_APP, hasInApp)
                    putBoolean(WALLET, showWallet)
                    putBoolean(SUBSCRIPTION, showSubscription)
                }
            }
        }
    }

    /**
     * Jumps straight to the page without checking the index. It throws if the view has not been
     * created yet.
     */
    fun setSelectedTab(index : Int){
        requireView().findViewById<ViewPager2>(R.id.settingsViewPager).setCurrentItem(index)
    }

    /**
     * The profile page is assumed to be at index 0. The safe cast returns null if that page is a
     * different type.
     */
    fun getProfileFragment() : SettingsFragment? {
        return settingsPagerAdapter?.getFragment(0) as? SettingsFragment
    }

    fun getWalletFragment() : WalletFragment? {
        // If walletIndex is null this looks at page 0, where the cast to WalletFragment gives
        // null.
        return settingsPagerAdapter?.getFragment(settingsPagerAdapter?.walletIndex ?: 0) as? WalletFragment
    }

    /**
     * Null user fields are shown as the word "null". A tap copies the label's current text, then
     * hides the label.
     */
    private fun setupDebugLabel(){
        val accountText = ("Debug Information:\n" +
                "userId: `${UserDetails.getInstance().getId() ?: "null"}`\n" +
                "userHash: `${AccountCredentials.userHash ?: "null"}`\n" +
                "username: `${UserDetails.getInstance().getUsername() ?: "null"}`\n" +
                "API URL: `https://api.service.example/v1.3/`\n" +
                "App Version: ${getAppVersion()}\n" +
                "Device: ${getDeviceName()} | ${getAndroidVersion()}\n").trimIndent()
        requireView().findViewById<TextView>(R.id.settingsDebugTextView).setOnClickListener{
            val debugText = requireView().findViewById<TextView>(R.id.settingsDebugTextView).text.toString()
            val context = context
            if (context != null) {
                // If no clipboard service is returned, nothing is copied, but the toast still
                // appears.
                val clipboard = ContextCompat.getSystemService(context, ClipboardManager::class.java)
                val clip = ClipData.newPlainText("Debug Information", debugText)
                clipboard?.setPrimaryClip(clip)
                Toast.makeText(context, "Debug information copied to clipboard!", Toast.LENGTH_SHORT).show()
            }
            it.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.settingsDebugTextView).text = accountText
        requireView().findViewById<TextView>(R.id.settingsDebugTextView).visibility = View.VISIBLE
    }

    /**
     * If getPackageInfo throws NameNotFoundException, the defaults stay in place, so the result
     * reads "Version Name not found" with code 0. A null versionName becomes "Error".
     */
    private fun getAppVersion(): String {
        var result = "Version Name not found"
        var resultCode: Long = 0
        try {
            result = activity?.packageManager?.getPackageInfo((activity?.packageName ?: ""), 0)?.versionName ?: "Error"
            // API 28 and later use longVersionCode; older versions widen the int versionCode to
            // Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                resultCode = activity?.packageManager?.getPackageInfo((activity?.packageName ?: ""), 0)?.longVersionCode ?: 0
            } else {
                resultCode = (activity?.packageManager?.getPackageInfo((activity?.packageName ?: ""), 0)?.versionCode ?: 0).toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("SettingsFragment", "Exception Version Name. ", e)
        }
        // The version name and the code are passed as format arguments to the version string
        // resource.
        return getString(R.string.version, result, resultCode.toString())
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Avoids writing the maker twice. With manufacturer "abc" and model "abc One" the result
        // is "Abc One"; with model "X1" it is "Abc X1".
        return if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Returns an empty string for null or empty input. Only the first character is changed, and
     * only when it is not already uppercase.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    /**
     * Sends an app-wide broadcast with action "subscriptions_received" and no extras, so only
     * receivers registered for that action react.
     */
    fun notifySubscriptionFragment() {
        val intent = Intent()
        intent.action = "subscriptions_received"
        requireActivity().sendBroadcast(intent)
    }

    private fun getAndroidVersion() : String {
        // Reports both the numeric SDK level and the release name.
        return "Android SDK: ${Build.VERSION.SDK_INT} (aOS ${Build.VERSION.RELEASE})"
    }

}
