// Stand-in for the Compose scrollbar library (see Scrollbars.kt): what a scrollbar layer (background
// or knob) shows; only the default is used.
package ui.scrollbars.layercontent

sealed interface ScrollbarsLayerContentType {
    data object Default : ScrollbarsLayerContentType
}
