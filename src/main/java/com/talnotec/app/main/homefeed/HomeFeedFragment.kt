/*
 * Home feed page with a public afterRefresh flag that starts true.
 */
package com.talnotec.app.main.homefeed

import androidx.fragment.app.Fragment

class HomeFeedFragment : Fragment() {
    var afterRefresh = true
}
