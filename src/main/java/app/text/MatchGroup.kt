/*
 * Data holder pairing a string value with an IntRange.
 */
package app.text

data class MatchGroup(val value: String, val range: IntRange)
