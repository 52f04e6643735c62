/*
 * Implements a MutableInteractionSource over a shared flow with no replay, so collectors see only
 * interactions emitted after they subscribe.
 */
package interaction.state

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class InteractionSourceImpl : MutableInteractionSource {
  /**
   * Up to 16 interactions are buffered for slow collectors, and the oldest are dropped beyond
   * that, so tryEmit never fails for lack of space.
   */
  private val sharedFlow =
    MutableSharedFlow<Interaction>(
      replay = 0,
      extraBufferCapacity = 16,
      onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
  override fun tryEmit(interaction: Interaction): Boolean = sharedFlow.tryEmit(interaction)
  override suspend fun emit(interaction: Interaction): Unit = sharedFlow.emit(interaction)
  override val interactions: MutableSharedFlow<Interaction>
    get() = sharedFlow
}
