package recycler.listeners

import items.AdapterItem

/**
 * Holds the default mapper for adapter items.
 */
interface ItemViewMapperSource {

    /**
     * Default for callers that need no item transformation; it returns the same instance it
     * receives.
     */
    companion object {

        /**
         * A mapper that returns each AdapterItem as is.
         */
        val identityMapper: (AdapterItem<*>) -> AdapterItem<*> = { it }
    }
}
