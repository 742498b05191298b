/*
 * Starts the app's screens from a given activity, passing ids as postId and albumId extras.
 */
package com.talnotec.app.main.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri

object NavigationRouter {

    fun goToCommentsActivity(postId: String, activity: Activity) {
        activity.startActivity(Intent(activity, CommentsActivity::class.java).putExtra("postId", postId))
    }

    fun goToMusicAlbumActivity(albumId: Int, activity: Activity) {
        activity.startActivity(Intent(activity, MusicAlbumActivity::class.java).putExtra("albumId", albumId))
    }

    fun logIn(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    fun logOut(activity: Activity, uri: Uri?) {
        // Starts login in a fresh task with the back stack cleared and the link as data;
        // IntentHandlerTest checks this for a signup link.
        activity.startActivity(Intent(activity, LoginActivity::class.java).setData(uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /** Opens [uri] inside the app: the launcher's link filter takes it. */
    fun routeTo(uri: String, newTask: Boolean, activity: Activity) {
        // IntentHandlerTest resolves such an intent to HomeWallActivity, which takes it through
        // onNewIntent.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(activity.packageName)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
