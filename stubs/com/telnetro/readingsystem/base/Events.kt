// Stand-in for the reading-system SDK (com.telnetro.readingsystem.base), written from the app's calls.
package com.telnetro.readingsystem.base

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException

/** Writes an enum as its JSON string and reads it back. */
private fun <E : Enum<E>> parseEnum(node: JsonNode, entries: List<E>, value: (E) -> String, name: String): E {
    val text = node.asText()
    return entries.firstOrNull { value(it) == text }
        ?: throw IOException("JsonParser: Unknown $name: '$text'")
}

enum class EngineEventDataObjectType(val value: String) {
    ENGINE_EVENT("EngineEvent"),
    MOUSE_ENGINE_EVENT("MouseEngineEvent"),
    ACTIVE_GESTURE_TYPE_CHANGED_ENGINE_EVENT("ActiveGestureTypeChangedEngineEvent");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) = generator.writeString(value)

    companion object {
        @Throws(IOException::class)
        fun parse(node: JsonNode): EngineEventDataObjectType = parseEnum(node, entries, { it.value }, "EngineEventDataObjectType")
    }
}

enum class EngineEventDataType(val value: String) {
    CLICK("click"),
    DOUBLE_CLICK("dblclick"),
    MOUSE_DOWN("mousedown"),
    MOUSE_UP("mouseup"),
    ACTIVE_GESTURE_TYPE_CHANGED("activegesturetypechanged");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) = generator.writeString(value)

    companion object {
        @Throws(IOException::class)
        fun parse(node: JsonNode): EngineEventDataType = parseEnum(node, entries, { it.value }, "EngineEventDataType")
    }
}

enum class ReaderViewGestureType(val value: String) {
    PAN_ZOOM("panZoom"),
    SWIPE_NAVIGATION("swipeNavigation"),
    TAP_NAVIGATION("tapNavigation");

    @Throws(IOException::class)
    fun serialize(generator: JsonGenerator) = generator.writeString(value)

    companion object {
        @Throws(IOException::class)
        fun parse(node: JsonNode): ReaderViewGestureType = parseEnum(node, entries, { it.value }, "ReaderViewGestureType")
    }
}

/** Base of the events the reader view sends; serialize writes the fields only. */
open class ReaderViewEngineEventData(
    val objectType: EngineEventDataObjectType,
    val type: EngineEventDataType,
) {
    @Throws(IOException::class)
    open fun serialize(generator: JsonGenerator) {
        generator.writeFieldName("objectType")
        objectType.serialize(generator)
        generator.writeFieldName("type")
        type.serialize(generator)
    }
}

enum class EngineEventTargetFrameworkComponent { READER_VIEW, READER_VIEW_ANNOTATION }

/** Whether a document already acted on an event (a link, a form control). */
enum class ReaderDocumentEventState { NOT_PROCESSED, PROCESSED }

enum class MediaTypeCategory { IMAGE, AUDIO, VIDEO, OTHER }

data class NodeAttribute(val name: String, val value: String)

/** The element an event hit. */
data class NodeData(val nodeName: String, val attributes: List<NodeAttribute>)

data class EngineEventTarget(
    val locator: Locator?,
    val frameworkComponent: EngineEventTargetFrameworkComponent,
    val nodeData: NodeData?,
)

/** A media resource (image, audio, video) an event hit. */
data class MediaResource(val resourceUrl: String?, val mediaTypeCategory: MediaTypeCategory)

/** A click or other mouse event in the reading area; relativeClientX is 0..1 across the view. */
class MouseEngineEventData(
    type: EngineEventDataType,
    val relativeClientX: Double,
    val relativeClientY: Double,
    val target: EngineEventTarget?,
    val mediaResource: MediaResource?,
    val readerDocumentEventState: ReaderDocumentEventState,
) : ReaderViewEngineEventData(EngineEventDataObjectType.MOUSE_ENGINE_EVENT, type)

/** A link followed in the content: internal ones point into the publication. */
data class NavigationIntentEngineEventData(val locator: Locator, val internalNavigation: Boolean)

data class SelectionChangedEngineEventData(val locator: Locator?, val selectionText: String)

data class ReaderViewNavigationState(val canGoBackward: Boolean, val canGoForward: Boolean)

/** The zoom and pan of the reading area. */
data class TransformData(val scale: Double, val x: Double = 0.0, val y: Double = 0.0)

/** A licence event of the engine (the stand-in's licence check refuses every key). */
data class LicenseEngineEventData(val valid: Boolean, val message: String)
