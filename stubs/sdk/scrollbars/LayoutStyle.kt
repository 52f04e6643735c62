// Stand-in for the Compose scrollbar library (see Scrollbars.kt): how a scrollbar lays out its
// background and knob layers; only the default is used.
package app.ui.layout

sealed interface LayoutStyle {
    data object Default : LayoutStyle
}
