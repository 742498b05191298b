// Stand-in for Firebase Crashlytics, which no registry here serves: keeps the custom keys and logs the reports.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    val customKeys = HashMap<String, String>()

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    /**
     * Only logs here; Crashlytics queues reports for upload.
     */
    fun recordException(throwable: Throwable) = Log.e("Crashlytics", "non-fatal, keys $customKeys", throwable)

    companion object {
        private val instance = FirebaseCrashlytics()

        fun getInstance() = instance
    }
}
