/*
 * Holds an action's id, label, availability flag and the callback it runs.
 */
package app.reader.state

data class A11yAction(
    val id: Int,
    val label: String,
    val available: Boolean,
    val command: () -> Unit
)
