// Stand-in for the reading-system SDK: its processing of a W3C publication manifest (an
// audiobook's publication.json) into ManifestData, for the loader of formatadapter/wpaudiobook.
package manifest

import android.net.Uri
import app.typeref.UriUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The manifest text read as JSON (a JSONException when it is not an object). URLs are resolved
 * against manifestUrl; what is wrong but leaves the manifest usable goes to errors.
 */
internal class ProcessedManifest(text: String, private val manifestUrl: Uri) {
    val errors = ArrayList<ValidationError>()
    private val json = JSONObject(text)

    /** The profiles the manifest conforms to (conformsTo), such as the audiobooks profile. */
    val conformsTo: List<String> = json.values("conformsTo").map { it.toString() }

    val data = ManifestData(
        identifiers = json.values("id").map { LinkedResource(it.toString()) },
        names = json.values("name").mapNotNull { localized(it) }
            .also { if (it.isEmpty()) errors.add(ValidationError("The publication has no name", "name")) },
        authors = json.values("author").mapNotNull { contributor(it) },
        readers = json.values("readBy").mapNotNull { contributor(it) },
        languages = json.values("inLanguage").map { it.toString() },
        readingOrder = json.values("readingOrder").mapNotNull { linkedResource(it, "readingOrder") },
        resources = json.values("resources").mapNotNull { linkedResource(it, "resources") },
        links = json.values("links").mapNotNull { linkedResource(it, "links") },
        duration = json.optString("duration").takeIf { it.isNotEmpty() }?.let { seconds(it, "duration") },
    )

    /** A single value or an array of values, as the manifest's properties may be given. */
    private fun JSONObject.values(key: String): List<Any> = when (val value = opt(key)) {
        null, JSONObject.NULL -> emptyList()
        is JSONArray -> (0 until value.length()).map { value.get(it) }
        else -> listOf(value)
    }

    /** A string, or an object with value, language and direction. */
    private fun localized(value: Any): LocalizedString? = when (value) {
        is JSONObject -> value.optString("value").takeIf { it.isNotEmpty() }?.let {
            LocalizedString(
                it,
                value.optString("language").ifEmpty { null },
                TextDirection.values().firstOrNull { d -> d.name.equals(value.optString("direction"), ignoreCase = true) },
            )
        }
        else -> LocalizedString(value.toString())
    }

    /** A name, or an object (a Person or Organization) with its names, id and url. */
    private fun contributor(value: Any): Contributor? = when (value) {
        is JSONObject -> Contributor(value.values("name").mapNotNull { localized(it) }, value.optString("id").ifEmpty { null }, value.optString("url").ifEmpty { null })
        else -> localized(value)?.let { Contributor(listOf(it)) }
    }

    /** A URL, or an object with url, encodingFormat, name, rel and duration; none without a url. */
    private fun linkedResource(value: Any, property: String): LinkedResource? {
        val item = value as? JSONObject ?: JSONObject().put("url", value.toString())
        val url = item.optString("url")
        if (url.isEmpty()) {
            errors.add(ValidationError("A linked resource has no url", property))
            return null
        }
        return LinkedResource(
            UriUtils.normalize(UriUtils.resolve(url, manifestUrl)).toString(),
            item.optString("encodingFormat").ifEmpty { null },
            item.values("name").mapNotNull { localized(it) },
            item.values("rel").map { it.toString() },
            item.optString("duration").takeIf { it.isNotEmpty() }?.let { seconds(it, property) },
        )
    }

    /** An ISO 8601 duration ("PT1M30.5S") in seconds; none when it is not one. */
    private fun seconds(duration: String, property: String): Double? = try {
        java.time.Duration.parse(duration).toMillis() / 1000.0
    } catch (e: Exception) {
        errors.add(ValidationError("Not a duration: $duration", property))
        null
    }
}
