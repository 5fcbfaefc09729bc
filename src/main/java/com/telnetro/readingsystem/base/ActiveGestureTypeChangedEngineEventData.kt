/*
 * Represents the engine event for a change of the active reader gesture type, carrying the new and
 * old types, and converts it to and from Jackson JSON. parse builds an instance from an
 * ObjectNode, and serialize writes the base fields before both gesture fields.
 */
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

@Suppress("UNCHECKED_CAST")
class ActiveGestureTypeChangedEngineEventData(
    objectType: EngineEventDataObjectType = EngineEventDataObjectType.ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT,
    type: EngineEventDataType,
    val newGestureType: ReaderViewGestureType?,
    val oldGestureType: ReaderViewGestureType?
) : ReaderViewEngineEventData(objectType, type) {
    companion object {
        @Throws(IOException::class)
        fun parse(node: ObjectNode): ActiveGestureTypeChangedEngineEventData {
            // objectType is optional and defaults to the gesture-change type, while the other
            // three keys are required.
            val objectTypeNode = node.get("objectType"); val objectType = if (objectTypeNode == null) EngineEventDataObjectType.ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT else EngineEventDataObjectType.parse(objectTypeNode)
            val typeNode = node.get("type"); if (typeNode == null) throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'type'"); val type = EngineEventDataType.parse(typeNode)
            // A missing key throws IOException, but an explicit JSON null gives a null gesture, so
            // {"newGestureType": null} parses while leaving the key out fails.
            val newGestureTypeNode = node.get("newGestureType"); if (newGestureTypeNode == null) throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'newGestureType'"); val newGestureType = if (newGestureTypeNode.isNull()) null else ReaderViewGestureType.parse(newGestureTypeNode)
            val oldGestureTypeNode = node.get("oldGestureType"); if (oldGestureTypeNode == null) throw IOException("JsonParser: Property missing when parsing ActiveGestureTypeChangedEngineEventData: 'oldGestureType'"); val oldGestureType = if (oldGestureTypeNode.isNull()) null else ReaderViewGestureType.parse(oldGestureTypeNode)
            return ActiveGestureTypeChangedEngineEventData(objectType, type, newGestureType, oldGestureType)
        }
    }

    @Throws(IOException::class)
    override fun serialize(generator: JsonGenerator) {
        super.serialize(generator)
        // Null gestures are written as explicit null fields instead of being left out, because
        // parse rejects a missing key.
        run { if (newGestureType == null) { generator.writeNullField("newGestureType") } else { generator.writeFieldName("newGestureType"); newGestureType.serialize(generator) } }
        run { if (oldGestureType == null) { generator.writeNullField("oldGestureType") } else { generator.writeFieldName("oldGestureType"); oldGestureType.serialize(generator) } }
    }
}
