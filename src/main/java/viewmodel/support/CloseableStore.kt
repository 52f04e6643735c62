package viewmodel.support

/**
 * Store для [AutoCloseable]
 */
class CloseableStore {
    private val lock = Lock()
    /**
     * Volatile lets the unlocked checks in the add methods see a close made on another thread.
     */
    @Volatile
    private var closed = false
    private val closeablesByKey: MutableMap<String, AutoCloseable> = LinkedHashMap()
    private val closeables: MutableSet<AutoCloseable> = LinkedHashSet()
    /**
     * Делает [AutoCloseable] связанным с ключом.
     * Ранее связанный с этим ключом [AutoCloseable] закрывается.
     * Если store уже закрыт, [AutoCloseable] закрывается сразу
     */
    fun addCloseableWithKey(key: String, closeable: AutoCloseable) {
        if (closed) {
            // Store уже закрыт — закрываем сразу.
            closeQuietly(closeable)
            return
        }
        val oldCloseable: AutoCloseable?
        synchronized(lock) {
            oldCloseable = closeablesByKey.put(key, closeable)
        }
        // The replaced object is closed outside the lock. If its close throws, the new object is
        // still registered under the key.
        closeQuietly(oldCloseable)
    }

    /**
     * Делает [AutoCloseable] связанным без ключа.
     * Если store уже закрыт, [AutoCloseable] закрывается сразу
     */
    fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            // Store уже закрыт — закрываем сразу.
            closeQuietly(closeable)
            return
        }
        synchronized(lock) { closeables.add(closeable) }
    }

    /**
     * Закрывает [closeable], если он не null; исключение оборачивается в [RuntimeException].
     */
    fun closeQuietly(closeable: AutoCloseable?) {
        if (closeable != null) {
            try {
                closeResource(closeable)
            } catch (ex: Exception) {
                // A failing close is rethrown wrapped, not swallowed. Inside clearAll this stops
                // the loop, so later entries stay unclosed.
                throw RuntimeException(ex)
            }
        }
    }

    /**
     * Получает [AutoCloseable] по его ключу.
     *
     * @param key Ключ
     * @return Ассоциированный [AutoCloseable]
     * или null, если ключ не предоставлен ранее.
     */
    fun getCloseableByKey(key: String): AutoCloseable? {
        synchronized(lock) { return closeablesByKey[key] }
    }

    /**
     * Закрывает все [AutoCloseable], связанные с этим store, и помечает его закрытым.
     */
    fun clearAll() {
        if (closed) {
            return
        }
        // Set before closing, so an add that arrives during or after this call closes its argument
        // at once instead of storing it.
        closed = true
        synchronized(lock) {
            for (closeable in closeablesByKey.values) {
                closeQuietly(closeable)
            }
            for (closeable in closeables) {
                closeQuietly(closeable)
            }
            // Only the unkeyed set is emptied. Keyed entries stay reachable through
            // getCloseableByKey after the store is closed.
            closeables.clear()
        }
    }
}
