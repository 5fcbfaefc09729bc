package app.publication.loading

import A3.k_2

/** Creates the segment that follows the given one. */
public object SemaphoreSegmentFactory : (Any?, Any?) -> Any {
    /**
     * p1 must be a Number and is narrowed to Long. p2 must be a k_2 or null.
     */
    public override fun invoke(p1: Any?, p2: Any?): Any {
        return k_2(
            (p1 as Number).toLong(),
            p2 as k_2?,
            0
        )
    }
}
