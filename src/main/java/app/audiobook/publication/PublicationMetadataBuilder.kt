/*
 * Turns manifest values into JsonWritable metadata items and collects them in one flat list, while
 * also keeping side lists for some roles. The companion factories wrap a plain or localized string
 * in a DirectedString keyed by the role's id and namespace. addItems then appends each item to
 * items and, for the language, identifier and name roles, also to the matching side list together
 * with the item's position in items.
 */
package app.audiobook.publication

import app.manifest.Contributor
import app.manifest.LinkedResource
import app.manifest.LocalizedString
import app.manifest.ManifestData
import app.manifest.TextDirection
import app.metadata.JsonWritable
import app.metadata.PropertyKey
import app.model.DirectedString
import app.model.Direction

internal class PublicationMetadataBuilder(manifestData: ManifestData) {

    /**
     * Running position in items, advanced once per added item, so it matches items.size as long as
     * items grows only through addItems.
     */
    var count: Int = 0

    val items = ArrayList<JsonWritable>()

    /**
     * Positions in items of the identifier entries, kept parallel to identifierItems: entry k of
     * one belongs to entry k of the other.
     */
    val identifierIndexes = ArrayList<Int>()
    val identifierItems = ArrayList<JsonWritable>()

    val languageIndexes = ArrayList<Int>()
    val languageItems = ArrayList<JsonWritable>()

    val nameIndexes = ArrayList<Int>()
    val nameItems = ArrayList<JsonWritable>()

    /**
     * Example: with count 2, adding two inLanguage items stores them at items[2] and items[3],
     * appends both to languageItems and records 2 and 3 in languageIndexes; any other role only
     * extends items. An empty list changes nothing.
     */
    fun addItems(role: MetadataProperty, newItems: List<JsonWritable>) {
        newItems.forEach {
            this.items += it
            if (role == MetadataProperty.inLanguage) {
                languageItems += it
                languageIndexes += count
            } else if (role == MetadataProperty.identifier) {
                identifierItems += it
                identifierIndexes += count
            } else if (role == MetadataProperty.nameProperty) {
                nameItems += it
                nameIndexes += count
            }
            // Incremented for every item whatever its role, so the indexes recorded later still
            // point at the right slot in items.
            count += 1
        }
    }

    companion object {
        /**
         * Maps the manifest's text direction onto the model Direction, where anything other than
         * LTR or RTL becomes null. The language and value are kept, and null and an empty list
         * fill the remaining two arguments.
         */
        @JvmStatic
        fun createDirectedItem(role: MetadataProperty, string: LocalizedString): JsonWritable {
            return JsonWritable(
                DirectedString(
                    when (string.direction) {
                        TextDirection.LTR -> Direction.LTR
                        TextDirection.RTL -> Direction.RTL
                        else -> null
                    },
                    string.language,
                    string.value
                ),
                null,
                PropertyKey(
                    role.id,
                    role.namespace
                ),
                listOf()
            )
        }

        /**
         * Plain-string variant that carries neither a direction nor a language, only the value.
         */
        @JvmStatic
        fun createStringItem(role: MetadataProperty, string: String): JsonWritable {
            return JsonWritable(
                DirectedString(
                    null,
                    null,
                    string
                ),
                null,
                PropertyKey(
                    role.id,
                    role.namespace
                ),
                listOf()
            )
        }

        /**
         * Flattens all names of all contributors in order, giving one item per name; a contributor
         * with no names adds nothing.
         */
        @JvmStatic
        fun createDirectedItems(
            role: MetadataProperty,
            contributors: List<Contributor>
        ): List<JsonWritable> {
            return contributors
                .flatMap { contributor ->
                    contributor.names.map { createDirectedItem(role, it) }
                }
        }

        /**
         * Builds one item per linked resource, carrying only its identifier, in the same shape as
         * createStringItem.
         */
        @JvmStatic
        fun createIdentifierItems(role: MetadataProperty, linkedResources: List<LinkedResource>): List<JsonWritable> {
            return linkedResources.map { resource ->
                JsonWritable(
                    DirectedString(
                        null,
                        null,
                        resource.identifier
                    ),
                    null,
                    PropertyKey(
                        role.id,
                        role.namespace
                    ),
                    listOf()
                )
            }
        }

        /**
         * Maps each string through createStringItem; an empty list gives an empty list.
         */
        @JvmStatic
        fun createStringItems(role: MetadataProperty, strings: List<String>): List<JsonWritable> {
            return strings.map {
                createStringItem(role, it)
            }
        }
    }
}
