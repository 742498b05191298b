package com.talnotec.app.main.settings.wallet

import androidx.fragment.app.Fragment

/** The coins page of the settings. */
class WalletFragment : Fragment()
