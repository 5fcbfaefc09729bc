// Stand-in for the reading-system SDK (com.telnetro.nativebridge.message), written from the calls in app/zalnozo and app/search.
package com.telnetro.nativebridge.message

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

/** The channels of the native bridge between the SDK and its web engine. */
enum class NativeBridgeChannelId {
    READER_PUBLICATION,
    READER_DOCUMENT_SEARCH,
    SYNC_MEDIA_TIMELINE,
    RANDOM_ACCESS_DATA_SOURCE,
    READING_SYSTEM_ENGINE,
    TTS,
}

/** A message of the native bridge. serialize writes its fields: its kind ("type"), then its values. */
abstract class NativeBridgeMessage {
    open fun serialize(generator: JsonGenerator) {
        generator.writeStringField("type", javaClass.simpleName)
        val node: ObjectNode = mapper.valueToTree(this)
        node.fields().forEach { (name, value) ->
            generator.writeFieldName(name)
            mapper.writeTree(generator, value)
        }
    }

    private companion object {
        val mapper = jacksonObjectMapper()
    }
}
