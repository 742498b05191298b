/*
 * What LiveStreamTimestampWatcher reports: a new timestamp, its removal, or a refused read.
 */
package com.talnotec.app.fcm

interface LiveStreamTimestampListener {
    fun onLiveStreamTimestampChanged(timestamp: Long)
    fun onLiveStreamEnded()
    fun onReadError(exception: Exception)
}
