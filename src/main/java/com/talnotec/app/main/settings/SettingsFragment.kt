/*
 * Empty page fragments created by SettingsPagerAdapter; SettingsTest checks only their types.
 */
package com.talnotec.app.main.settings

import androidx.fragment.app.Fragment

/** The settings pages, SettingsPagerAdapter's: the profile, and the subscriptions. */
class SettingsFragment : Fragment()

class SubscriptionFragment : Fragment()
