/*
 * Wraps the private session preferences. getInstance makes a new wrapper per call over the same
 * store, and isLoggedIn means only that a user_id string is stored.
 */
package com.talnotec.app.utility

import android.content.Context
import android.content.SharedPreferences
import com.talnotec.app.TalnoTecApp

/** The user whom the login flow stored in the session preferences. */
class UserDetails private constructor(private val session: SharedPreferences) {

    val isLoggedIn: Boolean
        get() = getId() != null

    fun getId(): String? = session.getString("user_id", null)

    fun getUsername(): String? = session.getString("username", null)

    companion object {
        fun session(): SharedPreferences = TalnoTecApp.instance.getSharedPreferences("session", Context.MODE_PRIVATE)

        fun getInstance() = UserDetails(session())
    }
}
