// Stand-in for the reading-system SDK (its XML node model), written from the calls in xml/encryption.
package xmlnode

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/** An XML element as JSON: its name, namespace, attributes, text and child elements. */
data class XmlElementNodeData(
    val nodeName: String,
    val namespaceUri: String?,
    val attributes: Map<String, String>,
    val textContent: String?,
    val children: List<XmlElementNodeData>,
) {
    /** Writes fields only; the caller opens and closes the object. */
    @Throws(IOException::class)
    fun writeJson(generator: JsonGenerator) {
        generator.writeStringField("nodeName", nodeName)
        if (namespaceUri != null) generator.writeStringField("namespaceUri", namespaceUri) else generator.writeNullField("namespaceUri")
        generator.writeObjectFieldStart("attributes")
        attributes.forEach { (name, value) -> generator.writeStringField(name, value) }
        generator.writeEndObject()
        if (textContent != null) generator.writeStringField("textContent", textContent) else generator.writeNullField("textContent")
        generator.writeArrayFieldStart("children")
        children.forEach {
            generator.writeStartObject()
            it.writeJson(generator)
            generator.writeEndObject()
        }
        generator.writeEndArray()
    }

    object XmlElementNodeParser {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): XmlElementNodeData {
            fun missing(name: String): Nothing = throw IOException("JsonParser: Property missing when parsing XmlElementNodeData: '$name'")
            val nodeName = (node.get("nodeName") ?: missing("nodeName")).asText()
            val namespaceUri = (node.get("namespaceUri") ?: missing("namespaceUri")).let { if (it.isNull) null else it.asText() }
            val attributesNode = node.get("attributes") ?: missing("attributes")
            val attributes = LinkedHashMap<String, String>()
            attributesNode.fields().forEach { attributes[it.key] = it.value.asText() }
            val textContent = (node.get("textContent") ?: missing("textContent")).let { if (it.isNull) null else it.asText() }
            val children = (node.get("children") ?: missing("children")).map { child ->
                if (child !is ObjectNode) throw IOException("JsonParser: Expected an object when parsing XmlElementNodeData. Actual: $child")
                parse(child)
            }
            return XmlElementNodeData(nodeName, namespaceUri, attributes, textContent, children)
        }
    }
}
