package app.tracing

import kotlin.reflect.KClass
import org.koin.core.logger.Logger
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class LoggerContext(
    val logger: Logger,
    val scope: Scope,
    val clazz: KClass<*>,
    val extra: Qualifier?,
    val handler: ParametersHolder?
) {
    /**
     * Produces t:'<formatted clazz>' - q:'<extra>'; a null extra is appended as the text null.
     */
    val tag = buildString {
        append("t").append(":")
        append("'")
        append(clazz.getFullName())
        append("'")
        append(" - ")
        append("q").append(":")
        append("'")
        append(extra)
        append("'")
    }
}
