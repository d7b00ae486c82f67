/*
 * Provides small helpers that share no state: a case-insensitive replace, a first-letter
 * capitalizer and a random key maker. Both string helpers return an empty string if anything
 * inside them throws.
 */
package com.fensavex.biblia.library.utils

import java.util.UUID

class Utils {

    /**
     * Finds matches in a lowercased copy and edits the original at the same positions. For
     * example, replace("Dios es dios", "dios", "Señor") matches at 0 and then at 9, giving "Señor
     * es Señor".
     */
    fun replace(source: String, target: String, replacement: String): String {
        return try {
            val builder = StringBuilder(source)
            val lowerBuilder = StringBuilder(source.lowercase())
            val lowerTarget = target.lowercase()
            var index = 0
            while (lowerBuilder.indexOf(lowerTarget, index).also { index = it } != -1) {
                builder.replace(index, index + lowerTarget.length, replacement)
                // The lowercase copy gets the same edit so its indexes stay aligned with builder.
                // Skipping past the replacement keeps matches inside it from being replaced again.
                lowerBuilder.replace(index, index + lowerTarget.length, replacement)
                index += replacement.length
            }
            lowerBuilder.setLength(0)
            lowerBuilder.trimToSize()
            builder.toString()
        } catch (e: java.lang.Exception) {
            ""
        }

    }

    /**
     * Lowercases the whole string, splits it with the given delimiter, capitalizes the first
     * character of each piece and joins the pieces with single spaces, so "HOLA" becomes "Hola".
     */
    fun firstUpper(origin: String): String {
        return try {
            val lowered = origin.lowercase()
            val words = lowered.split("\\s").toTypedArray()

            val sb = StringBuilder(lowered.length)
            for (i in words.indices) {
                if (i > 0)// not the first word
                    sb.append(" ")
                // An empty piece has no character 0, so the indexing throws and the method returns
                // an empty string.
                sb.append(words[i][0].uppercaseChar())
                    .append(words[i].substring(1))
            }
            sb.toString()
        } catch (e: java.lang.Exception) {
            ""
        }
    }

    /**
     * Each call returns a new random version 4 UUID in its 36-character hyphenated text form.
     */
    fun generaKey(): String {
        return UUID.randomUUID().toString()
    }

}
