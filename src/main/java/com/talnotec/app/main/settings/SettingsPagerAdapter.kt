/*
 * Builds one to three pages: profile is always at 0, wallet comes next when in-app is on, and
 * subscriptions come last when present. No in-app with subscriptions gives count 2 and
 * subscription at 1; both give wallet at 1 and subscription at 2.
 */
package com.talnotec.app.main.settings

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.talnotec.app.main.settings.wallet.WalletFragment

class SettingsPagerAdapter(hasInApp: Boolean, hasSubscriptions: Boolean, activity: FragmentActivity) :
        FragmentStateAdapter(activity) {

    val walletIndex: Int? = if (hasInApp) 1 else null
    val subscriptionIndex: Int? = if (hasSubscriptions) (walletIndex ?: 0) + 1 else null
    private val fragments = HashMap<Int, Fragment>()

    override fun getItemCount() = listOfNotNull(0, walletIndex, subscriptionIndex).size

    /**
     * A null index never equals a position, so an absent page's branch never matches.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        walletIndex -> WalletFragment()
        subscriptionIndex -> SubscriptionFragment()
        else -> SettingsFragment()
    }.also { fragments[position] = it }

    fun getFragment(index: Int): Fragment? = fragments[index]
}
