/*
 * A Set that also counts as a ReadOnlyCollection; it adds no members.
 */
package app.collections

interface ReadOnlySet<E> : Set<E>, ReadOnlyCollection<E>
