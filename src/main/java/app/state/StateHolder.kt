/*
 * Wraps a BehaviorSubject, so the state can be read at once through value or observed as a
 * Flowable. A new subscriber gets the latest value straight away, and value is null until the
 * first update.
 */
package app.state

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Holds the latest value of a piece of state and tells its observers of each new one.
 */
class StateHolder<T : Any> {
    private val subject = BehaviorSubject.create<T>()

    val value: T?
        get() = subject.value

    fun update(value: T) {
        subject.onNext(value)
    }

    fun toFlowable(strategy: BackpressureStrategy): Flowable<T> = subject.toFlowable(strategy)
}
