package com.fensavex.biblia.library.model.firebase

/**
 * A favourite stored under favorites/<device id>/<key>: its name (book and chapter) and the verses.
 */
class Favorito {
    var key: String? = null
    var name: String? = null
    var verses: String? = null

    fun toMap(): Map<String, Any?> {
        return mapOf("key" to key, "name" to name, "verses" to verses)
    }
}
