/*
 * Routes an incoming Intent for a BaseActivity, checking in priority order: a data URI is treated
 * as a deep link, otherwise extras without any reserved key are treated as a push notification,
 * otherwise an album_id extra opens a music album. Deep links act only when they contain the
 * universal-links host; keywords in the URI then choose between opening a post's comments, logging
 * out for password reset or signup links, and opening login. Notification extras are cleared once
 * handled.
 */
package com.talnotec.app.main.navigation

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.talnotec.app.R
import com.talnotec.app.main.homefeed.HomeWallActivity
import com.talnotec.app.main.mainActivity.BaseActivity
import com.talnotec.app.main.notifications.NotificationMarker
import com.talnotec.app.utility.UserDetails

import java.util.Locale

class IntentHandler {
    companion object {
        fun handleIntentData(intent: Intent, activity: BaseActivity) {
            if (null != intent.data) {
                handleDeepLink(intent, activity)
            } else if (isPushNotificationData(intent.extras)) {
                handleNotification(intent.extras, activity)
                // After this, a second call with the same intent finds an empty bundle with no uri
                // or id and does nothing.
                intent.replaceExtras(Bundle())
            } else if (intent.hasExtra("album_id")) {
                val albumId = intent.getStringExtra("album_id")
                // A non-empty album_id must be numeric, because toInt throws on anything else.
                if (albumId?.isNotEmpty() == true) {
                    NavigationRouter.goToMusicAlbumActivity(albumId.toInt(), activity)
                } else {
                    intent.putExtra("album_id", "")
                }
            }
        }


        private fun handleNotification(extras: Bundle?, activity: BaseActivity) {
            val uri = extras?.getString("uri")

            // A missing or non-numeric id is skipped, and marking happens only when the activity
            // implements NotificationMarker.
            extras?.getString("id")
                    ?.toIntOrNull()
                    ?.let { notificationId ->
                        if (activity is NotificationMarker)
                            activity.markNotificationAsViewed(notificationId)
                    }

            if (null != uri) {
                NavigationRouter.routeTo(uri, true, activity)
            }
        }

        private fun handleDeepLink(intent: Intent, activity: BaseActivity) {

            // Any deep link, even one for another host, clears afterRefresh when the activity is a
            // HomeWallActivity.
            val homeFeedFragment = (activity as? HomeWallActivity)?.homeFeedFragment
            homeFeedFragment?.afterRefresh = false
            intent.data?.let {
                val uriString = it.toString()
                // The host check ignores case, and return@let ends handling for links to other
                // hosts.
                if (!uriString.contains(activity.resources.getString(R.string.universal_links_host), true)) {
                    return@let
                }

                // The post check runs first and ignores case, so a URI containing both "post" and
                // "login" opens comments; for a URI ending in /post/123, 123 is the post id, while
                // an empty id or -1 is ignored.
                if (uriString.lowercase(Locale.ROOT).contains("post")) {
                    val postId = Uri.parse(uriString).lastPathSegment
                    if (postId != null && !TextUtils.isEmpty(postId) && !postId.equals("-1", true)) {
                        NavigationRouter.goToCommentsActivity(postId, activity)
                    }
                } else if (uriString.contains("password_reset") || uriString.contains("signup")) {
                    // Turned off while the user decides; Cancel turns it back on and calls
                    // authorizeUser.
                    activity.shouldAuthorizeUser = false
                    if (UserDetails.getInstance().isLoggedIn) {
                        AlertDialog.Builder(activity).setTitle(R.string.logout_confirmation)
                                .setPositiveButton(R.string.continue_button_text) { dialog, _ ->
                                    dialog.dismiss()
                                    // Navigation happens only if logout reports success, and the
                                    // original link is passed on to logOut.
                                    if (activity.logout()) {
                                        NavigationRouter.logOut(activity, intent.data)
                                    }
                                }
                                .setNegativeButton(R.string.cancel) { dialog, _ ->
                                    dialog.dismiss()
                                    activity.shouldAuthorizeUser = true
                                    activity.authorizeUser()
                                }
                                .create().show()
                    } else {
                        NavigationRouter.logOut(activity, intent.data)
                    }
                } else if (uriString.contains("login")) {
                    NavigationRouter.logIn(activity)
                }
            }
        }

        /**
         * Any non-null bundle lacking all four keys counts as a notification, including an empty
         * one.
         */
        private fun isPushNotificationData(extras: Bundle?): Boolean {
            return extras != null &&
                    !extras.containsKey("live_stream_ended") &&
                    !extras.containsKey("open_fuzzy_screen") &&
                    !extras.containsKey("postId") &&
                    !extras.containsKey("album_id")

        }
    }
}
