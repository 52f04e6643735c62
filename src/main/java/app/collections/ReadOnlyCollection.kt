/*
 * Adds no members to Collection; the list and set interfaces extend it.
 */
package app.collections

interface ReadOnlyCollection<E> : Collection<E>
