/*
 * Error and notification helpers that reach the app through its static Application instance, so
 * they need no Context.
 */
package com.talnotec.app.utility

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talnotec.app.TalnoTecApp

object Utils {
    const val LIVE_BROADCAST_NOTIFICATION_ID = 1001

    fun errorMessageWithUuid(e: Throwable, uuid: String, key: String): String {
        val context = TalnoTecApp.instance
        // key names a string resource found at run time, formatted with uuid as its first
        // argument; an unknown key gives id 0, for which getString throws.
        return context.getString(context.resources.getIdentifier(key, "string", context.packageName), uuid)
    }

    fun sendExceptionDetailsToFirebase(e: Throwable, uuid: String, where: String) {
        with(FirebaseCrashlytics.getInstance()) {
            setCustomKey("error_uuid", uuid)
            setCustomKey("where", where)
            recordException(e)
        }
    }

    fun cancelLiveBroadcastNotifications() {
        val manager = TalnoTecApp.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(LIVE_BROADCAST_NOTIFICATION_ID)
    }
}
