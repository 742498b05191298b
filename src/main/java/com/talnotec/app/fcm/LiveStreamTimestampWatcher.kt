/*
 * Turns changes of one Realtime Database value into listener calls. BaseActivity starts it on
 * resume and stops it on pause, and a cancelled read goes to onReadError.
 */
package com.talnotec.app.fcm

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

/** Feeds [listener] with the live stream timestamp in Firebase Realtime Database. */
class LiveStreamTimestampWatcher(private val listener: LiveStreamTimestampListener) : ValueEventListener {

    private val reference = FirebaseDatabase.getInstance().getReference(PATH)

    fun start() = reference.addValueEventListener(this)

    fun stop() = reference.removeEventListener(this)

    override fun onDataChange(snapshot: DataSnapshot) {
        // Any non-number, including a removed value, counts as an ended stream; a decimal such as
        // 3.7 truncates to 3.
        val timestamp = (snapshot.value as? Number)?.toLong()
        if (timestamp != null) listener.onLiveStreamTimestampChanged(timestamp) else listener.onLiveStreamEnded()
    }

    override fun onCancelled(error: DatabaseError) = listener.onReadError(error.toException())

    companion object {
        const val PATH = "live_stream/timestamp"
    }
}
