/*
 * Live stream feed screen; liveStreamEnded closes it.
 */
package com.talnotec.app.main.livestream

import com.talnotec.app.main.mainActivity.BaseActivity

class LiveStreamFeedActivity : BaseActivity() {
    fun liveStreamEnded() = finish()
}
