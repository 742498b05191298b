// Stand-in for Firebase Realtime Database, which no registry here serves: one database in memory. Setting or
// removing a value notifies the listeners of its path, as the server would.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    private val references = HashMap<String, DatabaseReference>()

    fun getReference(path: String): DatabaseReference = references.getOrPut(path) { DatabaseReference() }

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance() = instance
    }
}

class DatabaseReference {
    private val listeners = ArrayList<ValueEventListener>()
    private var value: Any? = null

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        listeners.add(listener)
        // Calls back inside this call; Firebase posts the value to the main thread later.
        listener.onDataChange(DataSnapshot(value))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        listeners.remove(listener)
    }

    fun setValue(value: Any?) {
        this.value = value
        // Also synchronous, unlike Firebase.
        listeners.toList().forEach { it.onDataChange(DataSnapshot(value)) }
    }

    fun removeValue() = setValue(null)

    /** Acts out a refused read. */
    fun cancel(message: String) {
        listeners.toList().also { listeners.clear() }.forEach { it.onCancelled(DatabaseError(message)) }
    }
}

class DataSnapshot(val value: Any?)

class DatabaseError(val message: String) {
    fun toException() = Exception(message)
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}
