package com.fensavex.biblia.library.model.firebase

/**
 * User record stored under users/<id>; the no-arg constructor lets the database build it back.
 */
class FBUser {
    var username: String? = null
    var email: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var photouri: String? = null
    var device_id: String? = null
}
