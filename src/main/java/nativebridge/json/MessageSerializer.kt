/*
 * Turns NativeBridgeMessage objects into JSON text using a shared Jackson JsonFactory.
 * objectMapper is set up to skip unknown properties when reading.
 */
package nativebridge.json

import com.telnetro.nativebridge.message.NativeBridgeMessage
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.StringWriter

public object MessageSerializer {

    val jsonFactory = JsonFactory()
    val objectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    /**
     * Serializes a native bridge message to its JSON string representation.
     */
    public fun serialize(message: NativeBridgeMessage): String {
        val writer = StringWriter()
        val generator: JsonGenerator = jsonFactory.createGenerator(writer)
        // The outer object is opened here, so message.serialize writes fields into it. Closing the
        // generator ends that object and flushes to the writer before toString.
        generator.writeStartObject()
        message.serialize(generator)
        generator.close()
        return writer.toString()
    }

}
