/*
 * Holds one XML encryption entry and converts it to and from JSON with hand-written Jackson code.
 * writeJson streams the six properties as field/value pairs into an object the caller has already
 * opened. XmlEncryptionEntryParser rebuilds the entry from a JsonNode tree. Nullable nested values
 * are written as explicit JSON nulls rather than left out, and the parser requires every key to be
 * present, so output from writeJson parses back. The nodeTree part is handed to
 * XmlElementNodeData's own writer and parser.
 */
package xml.encryption.model

import xmlnode.XmlElementNodeData
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * writeJson writes all six properties and the parser requires every one of them as a key; the
 * three nullable ones travel as JSON null. cipherRefUrl and cipherRefUrlRaw are separate required
 * strings, and the class does not derive either one from the other.
 */
data class XmlEncryptionEntry(
    val algorithmName: String,
    val cipherRefUrl: String,
    val cipherRefUrlRaw: String,
    val encryptionProperties: XmlEncryptionProperties?,
    val keyInfo: XmlEncryptionKeyInfo?,
    val nodeTree: XmlElementNodeData,
) {
    @Throws(IOException::class)
    fun writeJson(generator: JsonGenerator) {
        // Fields are written in declaration order: algorithmName, cipherRefUrl, cipherRefUrlRaw,
        // encryptionProperties, keyInfo, nodeTree.
        generator.writeFieldName("algorithmName")
        generator.writeString(this.algorithmName)
        generator.writeFieldName("cipherRefUrl")
        generator.writeString(this.cipherRefUrl)
        generator.writeFieldName("cipherRefUrlRaw")
        generator.writeString(this.cipherRefUrlRaw)
        run {
            // When encryptionProperties is null the output is "encryptionProperties": null, so the
            // key is always present, as the parser requires.
            if (this.encryptionProperties != null) {
                generator.writeFieldName("encryptionProperties")
                generator.writeStartObject()
                kotlin.run {
                    // The inner null checks smart-cast because these are val properties declared
                    // in this module; making them var, or moving the classes to another module,
                    // would stop this from compiling.
                    if (this.encryptionProperties.compressionMethod != null) {
                        generator.writeFieldName("compressionMethod")
                        // For example, compressionMethod 3 gives "compressionMethod":3, and null
                        // gives "compressionMethod":null.
                        generator.writeNumber(this.encryptionProperties.compressionMethod)
                    } else {
                        generator.writeNullField("compressionMethod")
                    }
                    if (this.encryptionProperties.originalLength != null) {
                        generator.writeFieldName("originalLength")
                        generator.writeNumber(this.encryptionProperties.originalLength)
                    } else {
                        generator.writeNullField("originalLength")
                    }
                }
                generator.writeEndObject()
            } else {
                generator.writeNullField("encryptionProperties")
            }
        }
        run {
            if (this.keyInfo != null) {
                generator.writeFieldName("keyInfo")
                generator.writeStartObject()
                kotlin.run {
                    // A null list is written as null and an empty list as [], and the parser keeps
                    // that difference.
                    if (this.keyInfo.retrievalMethods != null) {
                        generator.writeFieldName("retrievalMethods")
                        generator.writeStartArray()
                        // Each retrieval method becomes an object that always carries both the
                        // "type" and the "uri" keys, with null values written explicitly.
                        keyInfo.retrievalMethods.forEach { item1 ->
                            generator.writeStartObject()
                            run {
                                if (item1.type != null) {
                                    generator.writeFieldName("type")
                                    generator.writeString(item1.type)
                                } else {
                                    generator.writeNullField("type")
                                }
                                if (item1.uri != null) {
                                    generator.writeFieldName("uri")
                                    generator.writeString(item1.uri)
                                } else {
                                    generator.writeNullField("uri")
                                }
                            }
                            generator.writeEndObject()
                        }
                        generator.writeEndArray()
                    } else {
                        generator.writeNullField("retrievalMethods")
                    }
                }
                generator.writeEndObject()
            } else {
                generator.writeNullField("keyInfo")
            }
        }
        // nodeTree cannot be null, so it is always written as an object; the nested writer goes
        // between the start and end calls, in the same way this class expects its own caller to
        // wrap it.
        generator.writeFieldName("nodeTree")
        generator.writeStartObject()
        this.nodeTree.writeJson(generator)
        generator.writeEndObject()
    }

    /**
     * Rebuilds an XmlEncryptionEntry from a parsed tree. A missing key throws IOException naming
     * the property, and a value that should be an object but is not throws IOException containing
     * the value's text. The first failure stops the parse, and no partial entry is returned.
     */
    internal object XmlEncryptionEntryParser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): XmlEncryptionEntry {
            val algorithmName: String = run {
                val node1 = node.get("algorithmName")
                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'algorithmName'")
                // asText does not check the node type: a number 5 becomes "5" and a JSON null
                // becomes "null", so these required strings never fail because of their type.
                node1.asText()
            }
            val cipherRefUrl: String = run {
                val node1 = node.get("cipherRefUrl")
                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'cipherRefUrl'")
                node1.asText()
            }
            val cipherRefUrlRaw: String = run {
                val node1 = node.get("cipherRefUrlRaw")
                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'cipherRefUrlRaw'")
                node1.asText()
            }
            // The key must be present even though the value may be null; an explicit JSON null
            // gives null properties, while a missing key is an error.
            val encryptionProperties: XmlEncryptionProperties? = run {
                val node1 = node.get("encryptionProperties")
                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'encryptionProperties'")
                if (node1.isNull) {
                    null
                } else {
                    run {
                        if (node1 !is ObjectNode) {
                            val description = buildString {
                                append("JsonParser: Expected an object when parsing XmlEncryptionProperties. Actual: ")
                                append(node1)
                            }
                            throw IOException(description)
                        }
                        val node2 = node1 as ObjectNode
                        val compressionMethod: Int? = run {
                            val node3 = node2.get("compressionMethod")
                                ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionProperties: 'compressionMethod'")
                            if (node3.isNull) {
                                null
                            } else {
                                // asInt converts instead of rejecting: the text "12" becomes 12,
                                // and text that is not a number becomes 0.
                                node3.asInt()
                            }
                        }
                        val originalLength: Int? = run {
                            val node3 = node2.get("originalLength")
                                ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionProperties: 'originalLength'")
                            if (node3.isNull) {
                                null
                            } else {
                                node3.asInt()
                            }
                        }
                        XmlEncryptionProperties(
                            compressionMethod,
                            originalLength,
                        )
                    }
                }
            }
            val keyInfo: XmlEncryptionKeyInfo? = run {
                val node1 = node.get("keyInfo")
                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'keyInfo'")
                if (node1.isNull) {
                    null
                } else {
                    run {
                        if (node1 !is ObjectNode) {
                            val description = buildString {
                                append("JsonParser: Expected an object when parsing XmlEncryptionKeyInfo. Actual: ")
                                append(node1)
                            }
                            throw IOException(description)
                        }
                        val node2 = node1 as ObjectNode
                        // As with the other nullable values, JSON null gives a null list, while an
                        // empty array gives an empty list.
                        val retrievalMethods: ArrayList<XmlEncryptionKeyRetrievalMethod>? = run {
                            val node3 = node2.get("retrievalMethods")
                                ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionKeyInfo: 'retrievalMethods'")
                            if (node3.isNull) {
                                null
                            } else {
                                run {
                                    // Initial capacity: the collection size if known, else 10
                                    val array2 = ArrayList<XmlEncryptionKeyRetrievalMethod>(
                                        if (node3 is Collection<*>) node3.size else 10
                                    )
                                    // forEach walks the node's child values: the elements of an
                                    // array in order, the values of an object, and nothing for a
                                    // scalar such as 5, which gives an empty list.
                                    node3.forEach { element1 ->
                                        run {
                                            // One element that is not an object fails the whole
                                            // entry, including the elements that were already
                                            // read.
                                            if (element1 !is ObjectNode) {
                                                val description = buildString {
                                                    append("JsonParser: Expected an object when parsing XmlEncryptionKeyRetrievalMethod. Actual: ")
                                                    append(element1)
                                                }
                                                throw IOException(description)
                                            }
                                            val node5 = element1 as ObjectNode
                                            // Both the "type" and the "uri" keys must exist in
                                            // each element, though either value may be null.
                                            val type: String? = run {
                                                val node6 = node5.get("type")
                                                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionKeyRetrievalMethod: 'type'")
                                                if (node6.isNull) {
                                                    null
                                                } else {
                                                    node6.asText()
                                                }
                                            }
                                            val uri: String? = run {
                                                val node6 = node5.get("uri")
                                                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionKeyRetrievalMethod: 'uri'")
                                                if (node6.isNull) {
                                                    null
                                                } else {
                                                    node6.asText()
                                                }
                                            }
                                            // Elements are appended in the order they were read,
                                            // so the list keeps the array order.
                                            array2.add(
                                                XmlEncryptionKeyRetrievalMethod(
                                                    type,
                                                    uri,
                                                )
                                            )
                                        }
                                    }
                                    array2
                                }
                            }
                        }
                        XmlEncryptionKeyInfo(
                            retrievalMethods,
                        )
                    }
                }
            }
            // nodeTree is not nullable, so a JSON null here is not an ObjectNode and throws the
            // "Expected an object" error instead of giving null.
            val nodeTree: XmlElementNodeData = run {
                val node1: JsonNode = node.get("nodeTree")
                    ?: throw IOException("JsonParser: Property missing when parsing XmlEncryptionEntry: 'nodeTree'")
                run {
                    if (node1 !is ObjectNode) {
                        val description = buildString {
                            append("JsonParser: Expected an object when parsing XmlElementNodeData. Actual: ")
                            append(node1)
                        }
                        throw IOException(description)
                    }
                    // Parsing the element tree's contents is left entirely to XmlElementNodeData's
                    // parser.
                    XmlElementNodeData.XmlElementNodeParser.parse(
                        node1 as ObjectNode,
                    )
                }
            }
            // The arguments are positional; reordering the constructor's properties would silently
            // swap the three String values, because they share a type.
            return XmlEncryptionEntry(
                algorithmName,
                cipherRefUrl,
                cipherRefUrlRaw,
                encryptionProperties,
                keyInfo,
                nodeTree,
            )
        }
    }
}
