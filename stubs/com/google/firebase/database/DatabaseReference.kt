// Stand-in for Firebase's DatabaseReference: a path into the in-memory tree of FirebaseDatabase.
// Objects are stored as maps of their bean properties, as Firebase stores them.
package com.google.firebase.database

import java.util.concurrent.atomic.AtomicLong

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>
) {
    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference =
        DatabaseReference(database, path + pathString.split("/").filter { it.isNotEmpty() })

    /**
     * Keys are a dash, 13 millisecond digits and a 6-digit counter, unlike Firebase's 20-character
     * push IDs.
     */
    fun push(): DatabaseReference =
        child(String.format("-%013d%06d", System.currentTimeMillis(), pushCount.incrementAndGet()))

    fun setValue(value: Any?) {
        synchronized(database) { write(path, toTree(value)) }
    }

    fun updateChildren(update: Map<String, Any?>) {
        synchronized(database) {
            for ((childPath, value) in update) child(childPath).setValue(value)
        }
    }

    fun removeValue() {
        setValue(null)
    }

    fun keepSynced(keepSynced: Boolean) {
        // Everything is already held in memory.
    }

    /**
     * Calls onDataChange at once on the caller's thread and never onCancelled, whereas Firebase
     * delivers results later on the main thread.
     */
    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        val value = synchronized(database) { read(path) }
        listener.onDataChange(DataSnapshot(key, value))
    }

    private fun read(at: List<String>): Any? {
        var node: Any? = database.root
        for (name in at) node = (node as? Map<*, *>)?.get(name) ?: return null
        return node
    }

    @Suppress("UNCHECKED_CAST")
    private fun write(at: List<String>, value: Any?) {
        if (at.isEmpty()) {
            database.root.clear()
            (value as? Map<String, Any?>)?.let { database.root.putAll(it) }
            return
        }
        val parents = ArrayList<MutableMap<String, Any?>>()
        var node = database.root
        for (name in at.dropLast(1)) {
            parents.add(node)
            val next = node[name] as? MutableMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { node[name] = it }
            node = next
        }
        if (value == null) node.remove(at.last()) else node[at.last()] = value
        // Like Firebase, a node left without children no longer exists.
        for (i in parents.indices.reversed()) {
            if ((parents[i][at[i]] as Map<*, *>).isEmpty()) parents[i].remove(at[i]) else break
        }
    }

    companion object {
        private val pushCount = AtomicLong()

        internal fun toTree(value: Any?): Any? = when (value) {
            null, is String, is Number, is Boolean -> value
            is Map<*, *> -> value.entries.filter { it.value != null }
                .associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to toTree(it.value) }
                .ifEmpty { null }
            else -> toTree(value.javaClass.methods
                .filter { it.name.startsWith("get") && it.name != "getClass" && it.parameterCount == 0 }
                .associate { it.name.substring(3).replaceFirstChar { c -> c.lowercaseChar() } to it.invoke(value) })
        }
    }
}
