package com.fensavex.biblia.library.model.entities

/**
 * Mutable book holder, filled from a Books row.
 */
class BookDB {
    var codigo:Int = 0
    var nombre:String? = null
    var cantCapitulos:Int = 0
    var testamento:Int = 0
}
