// Stand-in for Firebase Realtime Database, which no registry here serves: one in-memory
// tree for the process, holding what the app writes and reading it back.
package com.google.firebase.database

class FirebaseDatabase private constructor() {
    internal val root: MutableMap<String, Any?> = LinkedHashMap()

    val reference: DatabaseReference
        get() = DatabaseReference(this, emptyList())

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
