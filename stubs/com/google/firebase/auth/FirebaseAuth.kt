// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: the app only
// takes the instance; Google sign-in itself goes through play-services-auth.
package com.google.firebase.auth

class FirebaseAuth private constructor() {
    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
