/*
 * Search scopes, in the same order as the search tabs.
 */
package com.fensavex.biblia.library.view.search

enum class SearchMode{
    CHAPTER,
    BOOK,
    BIBLE
}
