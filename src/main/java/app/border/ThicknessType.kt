/*
 * Models a border thickness as either an exact Dp value or Wrap.
 */
package app.border

import androidx.compose.ui.unit.Dp

sealed interface ThicknessType {
    data class Exact(val thickness: Dp = ThicknessDefaults.thickness) : ThicknessType
    data object Wrap : ThicknessType
}
