/*
 * Keeps an ordered list of the reader's accessibility actions, in which each action's id is also
 * its position in the list.
 */
package accessibility

import app.reader.state.A11yAction

/**
 * The reader screen's own accessibility actions. Each has an id, its index, by which its label
 * and command can be replaced later.
 */
class ReaderAccessibilityActions {
    val actions = mutableListOf<A11yAction>()

    fun addAction(label: String, command: () -> Unit): Int {
        // Appending at actions.size makes the new action's id equal its index. setAction needs an
        // id that already exists, or the list throws.
        actions.add(A11yAction(actions.size, label, true, command))
        return actions.size - 1
    }

    fun setAction(id: Int, label: String, command: () -> Unit) {
        actions[id] = A11yAction(id, label, true, command)
    }
}
