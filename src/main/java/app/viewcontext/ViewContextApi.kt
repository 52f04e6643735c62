package app.viewcontext

/**
 * Names the activity in front, for what the agent records next.
 */
interface ViewContextApi {
    fun setCurrentActivity(className: String)

    fun clear()
}
