/*
 * Eight singleton phases; since the class is sealed, a when over them can be exhaustive without an
 * else branch.
 */
package state

sealed class Phase {
    object Idle : Phase()
    object Loading : Phase()
    object Success : Phase()
    object Failure : Phase()
    object Cancelled : Phase()
    object Pending : Phase()
    object Timeout : Phase()
    object Unknown : Phase()
}
