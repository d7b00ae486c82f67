// Stand-in for Firebase's ValueEventListener, called back by the in-memory DatabaseReference.
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)
    fun onCancelled(databaseError: DatabaseError)
}

class DatabaseError(val message: String) {
    fun toException(): DatabaseException = DatabaseException(message)
}
