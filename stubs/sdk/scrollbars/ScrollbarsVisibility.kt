// Stand-in for the Compose scrollbar library (see Scrollbars.kt): when a scrollbar shows; only the
// default is used.
package ui.scrollbars.visibility

sealed interface ScrollbarsVisibility {
    data object Default : ScrollbarsVisibility
}
