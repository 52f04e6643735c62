/*
 * Defines custom Compose interactions: a key holding a Long, and two types that each wrap such a
 * key.
 */
package interaction.state

import androidx.compose.foundation.interaction.Interaction

sealed interface Interaction2 : Interaction {
  class Key2(val value: Long) : Interaction2
  class Wrapper(val value: Key2) : Interaction2
  class Holder(val value: Key2) : Interaction2
}
