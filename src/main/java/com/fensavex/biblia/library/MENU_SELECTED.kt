/*
 * Two values, MAIN and SEARCH, for tracking which menu entry is selected.
 */
package com.fensavex.biblia.library

enum class MENU_SELECTED(){
    MAIN,
    SEARCH
}
