/*
 * Turns an InteractionSource's stream into a Compose State that is true while at least one Focus
 * has no matching Unfocus; the collector restarts whenever the source instance changes.
 */
package interaction.state

import androidx.compose.foundation.interaction.FocusInteraction.Focus
import androidx.compose.foundation.interaction.FocusInteraction.Unfocus
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun InteractionSource.collectIsFocusedAsState(): State<Boolean> {
  val isFocused = remember { mutableStateOf(false) }
  LaunchedEffect(this) {
    val focusedInteractions = mutableListOf<Interaction>()
    interactions.collect { interaction ->
      when (interaction) {
        is Focus -> {
          focusedInteractions.add(element = interaction)
        }
        is Unfocus -> {
          // An Unfocus removes the Focus object it refers to, so overlapping focuses are tracked
          // one by one.
          focusedInteractions.remove(element = interaction.focus)
        }
      }
      // The state is recomputed after every interaction, including ones that are neither Focus nor
      // Unfocus.
      isFocused.value = focusedInteractions.isNotEmpty()
    }
  }
  return isFocused
}
