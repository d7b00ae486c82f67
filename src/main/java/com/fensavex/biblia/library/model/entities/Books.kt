/*
 * Immutable book record keyed by _id; every other field may be null.
 */
package com.fensavex.biblia.library.model.entities

data class Books(val _id: Int,
                 val nombre: String?,
                 val cantCapitulos: Int?,
                 val testamento: Int?
)
