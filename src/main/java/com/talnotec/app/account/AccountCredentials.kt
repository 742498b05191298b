/*
 * Reads the user hash from the session preferences, or gives null when none is stored.
 */
package com.talnotec.app.account

import com.talnotec.app.utility.UserDetails

object AccountCredentials {
    val userHash: String?
        get() = UserDetails.session().getString("user_hash", null)
}
