// Stand-in for Firebase's DataSnapshot: a copy of one node of the in-memory tree, read back into
// the app's classes through their no-arg constructor and setters.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {

    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()

    fun hasChild(path: String): Boolean = child(path).value != null

    fun child(path: String): DataSnapshot {
        var node: Any? = value
        for (name in path.split("/").filter { it.isNotEmpty() }) node = (node as? Map<*, *>)?.get(name)
        return DataSnapshot(path.substringAfterLast("/"), node)
    }

    fun <T> getValue(valueType: Class<T>): T? {
        if (value == null) return null
        if (valueType.isInstance(value)) return valueType.cast(value)
        val map = value as? Map<*, *> ?: throw DatabaseException("Can't convert $value to ${valueType.name}")
        val bean = valueType.getDeclaredConstructor().newInstance()
        // Only setters are filled, with the stored value passed unchanged; Firebase's own mapper
        // also fills public fields and converts numbers, such as Long to int.
        for (setter in valueType.methods.filter { it.name.startsWith("set") && it.parameterCount == 1 }) {
            val name = setter.name.substring(3).replaceFirstChar { it.lowercaseChar() }
            if (map.containsKey(name)) setter.invoke(bean, map[name])
        }
        return bean
    }
}

class DatabaseException(message: String) : RuntimeException(message)
