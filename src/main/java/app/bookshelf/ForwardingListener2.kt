/*
 * Adapts a target to RxJava Function, Consumer and Predicate and to AnimatableView.Listener, with
 * the action code choosing how the target is cast. Code 0 in apply, and any code other than 4 in
 * accept, route to a ReaderStateHandler; codes 6 to 8 in apply, code 4 in accept and every test
 * call invoke the target as a plain function; onAnimationEnd starts the target as an Animator.
 */
package app.bookshelf

import android.animation.Animator
import com.google.android.material.animation.AnimatableView
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

class ForwardingListener2(
    private val target: Any,
    private val action: Int,
) : Function<Any, Any>,
    AnimatableView.Listener,
    Consumer<Any>,
    Predicate<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(p0: Any) {
        when (action) {
            4 -> (target as (Any?) -> Any?).invoke(p0)
            else -> (target as ReaderStateHandler).invoke(p0)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(p0: Any): Any {
        return when (action) {
            // BookListViewModel uses this code to map a search query to repository.getBookList.
            0 -> (target as ReaderStateHandler).invoke(p0)
            6 -> (target as (Any?) -> Any?).invoke(p0)
            7 -> (target as (Any?) -> Any?).invoke(p0)
            8 -> (target as (Any?) -> Any?).invoke(p0)
            else -> (target as ReaderStateHandler).invoke(p0)
        }!!
    }

    override fun onAnimationEnd() {
        (target as Animator).start()
    }

    @Suppress("UNCHECKED_CAST")
    override fun test(p0: Any): Boolean {
        return when (action) {
            // Both branches do the same thing; the target's result must be a Boolean or the cast
            // throws.
            9 -> (target as (Any?) -> Any?).invoke(p0) as Boolean
            else -> (target as (Any?) -> Any?).invoke(p0) as Boolean
        }
    }
}
