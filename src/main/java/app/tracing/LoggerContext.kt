/*
 * Holds the pieces a logger needs and builds, once at construction, a tag of the form t:'<type
 * name>' - q:'<extra>'.
 */
package app.tracing

import app.audio.MediaSessionAdapter
import app.parameter.DefinitionParameters
import app.scope.ScopeHolder
import app.subscription.Subscription
import app.types.TypeNameFormatter
import kotlin.reflect.KClass

class LoggerContext(
    val logger: MediaSessionAdapter,
    val scope: ScopeHolder,
    val clazz: KClass<*>,
    val extra: Subscription?,
    val handler: DefinitionParameters?
) {
    /**
     * A null extra is appended as the text null, giving q:'null'.
     */
    val tag = buildString {
        append("t").append(":")
        append("'")
        append(TypeNameFormatter.format(clazz))
        append("'")
        append(" - ")
        append("q").append(":")
        append("'")
        append(extra)
        append("'")
    }
}
