/*
 * Jackson TypeReference that captures Map<String, ? extends String> as a generic type for
 * deserialization.
 */
package app.typeref;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

public final class StringMapTypeRef extends TypeReference<Map<String, ? extends String>> {
}
