/*
 * Holds options for a continuous-scroll renderer and converts them to and from Jackson JSON.
 * serialize writes each option as a field of a JSON object the caller has already opened, in a
 * fixed order. The companion parse reads an ObjectNode back into an instance, falling back to the
 * constructor's defaults when a key is absent. Length options travel as nested objects whose
 * fields are written by Length.serialize and read back from their "value" and "unit" members,
 * while the scrollbar position is written and parsed by its own enum.
 */
package com.telnetro.readingsystem.renderer

import length.JsonErrorMessages
import length.Length
import length.LengthUnit
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import java.io.IOException

/**
 * Every property has a default, so a parse of an empty object and a no-argument constructor call
 * give equal instances; parse repeats the same defaults explicitly.
 */
public data class ContinuousScrollRendererOptions(
    public val goToAnimationDurationMs: Int? = null,
    public val ignoreAspectRatio: Boolean = false,
    public val maxWidth: Length? = null,
    public val pageBackgroundColor: String = "#ffffff",
    public val readingAreaOffsetBottom: Length? = null,
    public val readingAreaOffsetTop: Length? = null,
    public val scrollbarPosition: ScrollRendererScrollbarPosition = ScrollRendererScrollbarPosition.DOCUMENT,
) {
    /**
     * Writes field names only and never opens or closes the outer object, so the caller must call
     * writeStartObject before and writeEndObject after; writeFieldName fails outside an object
     * context.
     */
    @Throws(IOException::class)
    public fun serialize(generator: JsonGenerator) {
        // A null duration is written as an explicit JSON null, whereas null Length options further
        // down are left out entirely; parse turns both forms back into null.
        if (this.goToAnimationDurationMs != null) {
            generator.writeFieldName("goToAnimationDurationMs")
            generator.writeNumber(this.goToAnimationDurationMs)
        } else {
            generator.writeNullField("goToAnimationDurationMs")
        }

        generator.writeFieldName("ignoreAspectRatio")
        generator.writeBoolean(this.ignoreAspectRatio)

        // When maxWidth is null no key is written, and parse maps the missing key back to null, so
        // a null value survives a round trip.
        if (this.maxWidth != null) {
            generator.writeFieldName("maxWidth")
            // The nested object is opened and closed here around Length.serialize, giving the
            // shape {"value": ..., "unit": ...} that parse requires.
            generator.writeStartObject()
            this.maxWidth.serialize(generator)
            generator.writeEndObject()
        }

        generator.writeFieldName("pageBackgroundColor")
        generator.writeString(this.pageBackgroundColor)

        if (this.readingAreaOffsetBottom != null) {
            generator.writeFieldName("readingAreaOffsetBottom")
            generator.writeStartObject()
            this.readingAreaOffsetBottom.serialize(generator)
            generator.writeEndObject()
        }

        if (this.readingAreaOffsetTop != null) {
            generator.writeFieldName("readingAreaOffsetTop")
            generator.writeStartObject()
            this.readingAreaOffsetTop.serialize(generator)
            generator.writeEndObject()
        }

        // The enum writes its own value right after this field name, and parse reads it back
        // through ScrollRendererScrollbarPosition.parse.
        generator.writeFieldName("scrollbarPosition")
        this.scrollbarPosition.serialize(generator)
    }

    public companion object {
        @Throws(IOException::class)
        public fun parse(node: ObjectNode): ContinuousScrollRendererOptions {
            val goToAnimationDurationMs: Int? = run {
                val goToAnimationDurationMsNode = node.get("goToAnimationDurationMs")
                // Missing key and explicit JSON null both yield null; any other node goes through
                // asInt, so a numeric 250.7 becomes 250 and a non-numeric text becomes 0.
                if (goToAnimationDurationMsNode == null || goToAnimationDurationMsNode.isNull) {
                    null
                } else {
                    goToAnimationDurationMsNode.asInt()
                }
            }

            val ignoreAspectRatio: Boolean = run {
                val ignoreAspectRatioNode = node.get("ignoreAspectRatio")
                // Only a missing key gives the default false; any present node is converted with
                // asBoolean, so the text "true" also yields true.
                if (ignoreAspectRatioNode == null) {
                    false
                } else {
                    ignoreAspectRatioNode.asBoolean()
                }
            }

            val maxWidth: Length? = run {
                val maxWidthNode = node.get("maxWidth")
                if (maxWidthNode == null) {
                    null
                } else {
                    // An explicit JSON null is a NullNode rather than an ObjectNode, so it is
                    // rejected here just like a string or number would be.
                    if (maxWidthNode !is ObjectNode) {
                        throw IOException(
                            JsonErrorMessages.format(
                                "JsonParser: Expected an object when parsing Length. Actual: ",
                                maxWidthNode,
                            ),
                        )
                    } else {
                        val maxWidthObject = maxWidthNode as ObjectNode

                        val maxWidthValue = run {
                            // Both members are required; a missing one throws before any Length is
                            // built, and the value is read with asDouble, so {"value": 12} gives
                            // 12.0.
                            val maxWidthValueNode = maxWidthObject.get("value") ?: throw IOException("JsonParser: Property missing when parsing Length: 'value'")
                            val maxWidthValueValue = maxWidthValueNode.asDouble()
                            maxWidthValueValue
                        }

                        val maxWidthUnit = run {
                            val maxWidthUnitNode = maxWidthObject.get("unit") ?: throw IOException("JsonParser: Property missing when parsing Length: 'unit'")
                            // Unit text is interpreted and validated by LengthUnit.parse, which
                            // keeps the unit rules in one place.
                            val maxWidthUnitValue = LengthUnit.parse(maxWidthUnitNode)
                            maxWidthUnitValue
                        }

                        Length(
                            value = maxWidthValue,
                            unit = maxWidthUnit,
                        )
                    }
                }
            }

            val pageBackgroundColor: String = run {
                val pageBackgroundColorNode = node.get("pageBackgroundColor")
                // Falls back to the same "#ffffff" as the constructor default; a present node is
                // taken as its text form.
                if (pageBackgroundColorNode == null) {
                    "#ffffff"
                } else {
                    pageBackgroundColorNode.asText()
                }
            }

            // Follows the same rules as maxWidth: absent gives null, a non-object throws, and both
            // "value" and "unit" must be present.
            val readingAreaOffsetBottom: Length? = run {
                val readingAreaOffsetBottomNode = node.get("readingAreaOffsetBottom")
                if (readingAreaOffsetBottomNode == null) {
                    null
                } else {
                    if (readingAreaOffsetBottomNode !is ObjectNode) {
                        throw IOException(
                            JsonErrorMessages.format(
                                "JsonParser: Expected an object when parsing Length. Actual: ",
                                readingAreaOffsetBottomNode,
                            ),
                        )
                    } else {
                        val readingAreaOffsetBottomObject = readingAreaOffsetBottomNode as ObjectNode

                        val readingAreaOffsetBottomValue = run {
                            val readingAreaOffsetBottomValueNode = readingAreaOffsetBottomObject.get("value") ?: throw IOException("JsonParser: Property missing when parsing Length: 'value'")
                            val readingAreaOffsetBottomValueValue = readingAreaOffsetBottomValueNode.asDouble()
                            readingAreaOffsetBottomValueValue
                        }

                        val readingAreaOffsetBottomUnit = run {
                            val readingAreaOffsetBottomUnitNode = readingAreaOffsetBottomObject.get("unit") ?: throw IOException("JsonParser: Property missing when parsing Length: 'unit'")
                            val readingAreaOffsetBottomUnitValue = LengthUnit.parse(readingAreaOffsetBottomUnitNode)
                            readingAreaOffsetBottomUnitValue
                        }

                        Length(
                            value = readingAreaOffsetBottomValue,
                            unit = readingAreaOffsetBottomUnit,
                        )
                    }
                }
            }

            // Same rules as maxWidth and readingAreaOffsetBottom, so a change to Length parsing
            // has to be repeated in all three blocks.
            val readingAreaOffsetTop: Length? = run {
                val readingAreaOffsetTopNode = node.get("readingAreaOffsetTop")
                if (readingAreaOffsetTopNode == null) {
                    null
                } else {
                    if (readingAreaOffsetTopNode !is ObjectNode) {
                        throw IOException(
                            JsonErrorMessages.format(
                                "JsonParser: Expected an object when parsing Length. Actual: ",
                                readingAreaOffsetTopNode,
                            ),
                        )
                    } else {
                        val readingAreaOffsetTopObject = readingAreaOffsetTopNode as ObjectNode

                        val readingAreaOffsetTopValue = run {
                            val readingAreaOffsetTopValueNode = readingAreaOffsetTopObject.get("value") ?: throw IOException("JsonParser: Property missing when parsing Length: 'value'")
                            val readingAreaOffsetTopValueValue = readingAreaOffsetTopValueNode.asDouble()
                            readingAreaOffsetTopValueValue
                        }

                        val readingAreaOffsetTopUnit = run {
                            val readingAreaOffsetTopUnitNode = readingAreaOffsetTopObject.get("unit") ?: throw IOException("JsonParser: Property missing when parsing Length: 'unit'")
                            val readingAreaOffsetTopUnitValue = LengthUnit.parse(readingAreaOffsetTopUnitNode)
                            readingAreaOffsetTopUnitValue
                        }

                        Length(
                            value = readingAreaOffsetTopValue,
                            unit = readingAreaOffsetTopUnit,
                        )
                    }
                }
            }

            val scrollbarPosition: ScrollRendererScrollbarPosition = run {
                val scrollbarPositionNode = node.get("scrollbarPosition")
                // Absent key gives DOCUMENT, matching the constructor default.
                if (scrollbarPositionNode == null) {
                    ScrollRendererScrollbarPosition.DOCUMENT
                } else {
                    ScrollRendererScrollbarPosition.parse(scrollbarPositionNode)
                }
            }

            // Parsing finishes before construction, so any IOException above leaves no partly
            // built instance.
            return ContinuousScrollRendererOptions(
                goToAnimationDurationMs = goToAnimationDurationMs,
                ignoreAspectRatio = ignoreAspectRatio,
                maxWidth = maxWidth,
                pageBackgroundColor = pageBackgroundColor,
                readingAreaOffsetBottom = readingAreaOffsetBottom,
                readingAreaOffsetTop = readingAreaOffsetTop,
                scrollbarPosition = scrollbarPosition,
            )
        }
    }
}
