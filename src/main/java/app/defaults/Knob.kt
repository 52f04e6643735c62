package app.defaults

import app.knob.KnobType
import app.knob.StandardKnobType
import app.status.KnobState

/**
 * Represents a Knob object structure, interface for knob types.
 */
sealed interface Knob {

	// Properties
	val knobType: KnobType

	/**
	 * Whether this knob counts as active; stateful modes answer from their KnobState.
	 */
	fun isActive(): Boolean

	/**
	 * Whether this knob may be selected, checked separately from isActive.
	 */
	fun isSelectable(): Boolean


	/**
	 * Represents a mode, interface for differing types of [Knob Modes][KnobMode].
	 */
	sealed interface KnobMode : Knob {

		/**
		 * Represents a stateful [Knob.KnobMode] object structure.
		 */
		sealed interface StatefulKnobMode : KnobMode {

			// Properties
			val state: KnobState


			/**
			 * A Static object which has default implementations for [StatefulKnobMode] interface functions.
			 */
			object StatefulKnobModes {

				/**
				 * The default implementation of determining whether a [StatefulKnobMode] instance is active or not based
				 * on its internal [KnobState].
				 *
				 * It should return true (=active) if its internal [KnobState] defines its state as
				 * [Active][KnobState.isActive] and false (=inactive) otherwise.
				 *
				 * @param mode Instance of the visited knobMode to determine it's activity state.
				 *
				 * @return True if its internal [KnobState] defines its state as [Active][KnobState.isActive] or false if
				 * not.
				 */
				fun isActive(mode: StatefulKnobMode): Boolean {
					// Only the active flag of the state is consulted; knobType plays no part.
					return mode.state.isActive()
				}

				/**
				 * The default implementation of determining whether a [StatefulKnobMode] instance is selectable or not
				 * based on its internal [KnobState].
				 *
				 * It should return true (=selectable) if its internal [KnobState] defines its state as
				 * [Enabled][KnobState.isEnabled] or [Disabled][KnobState.isDisabled] and false otherwise.
				 *
				 * @param mode Instance of the visited knobMode to determine it's selectability.
				 *
				 * @return True if its internal [KnobState] defines its state as [Enabled][KnobState.isEnabled] or
				 * [Disabled][KnobState.isDisabled].
				 */
				fun isSelectable(mode: StatefulKnobMode): Boolean {
					// The suppression only silences an IDE inspection. Any state that is neither
					// enabled nor disabled makes the mode unselectable.
					@Suppress("RemoveRedundantQualifierName")
					return (mode.state.isEnabled() || mode.state.isDisabled())
				}
			}

			/**
			 * A [StatefulKnobMode] whose [KnobType] defaults to [DefaultConfig.config].
			 *
			 * @property knobType The knob type of this mode.
			 * @property state The current state of this mode.
			 */
			data class Dynamic(

				// Properties
				override val knobType: StandardKnobType = DefaultConfig.config,

				override val state: KnobState,

			) : StatefulKnobMode {
				override fun isActive(): Boolean {
					// Delegates to the shared defaults so every stateful mode applies the same
					// rule.
					return StatefulKnobModes.isActive(this)
				}

				override fun isSelectable(): Boolean {
					// Same delegation as isActive; knobType never affects the result.
					return StatefulKnobModes.isSelectable(this)
				}
			}
		}
	}
}
