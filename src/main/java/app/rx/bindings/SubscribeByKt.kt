package app.rx.bindings

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

// Default callbacks; compared by identity to pick the lighter observers below.
val IGNORE_NEXT: Function1<Any, Unit> = IgnoreNextFunction
val IGNORE_ERROR: Function1<Throwable, Unit> = IgnoreErrorFunction
val EMPTY_ACTION: Function0<Unit> = EmptyActionFunction

fun Completable.subscribeByCompletable(onError: Function1<Throwable, Unit>,
                                  onComplete: Function0<Unit>
): Disposable {
    val disposable: Disposable
    // The checks use identity, so a separate no-op lambda is still wrapped. With both defaults,
    // neither callback is wrapped.
    if (onError === IGNORE_ERROR && onComplete === EMPTY_ACTION) {
        disposable = subscribe()
    } else if (onError === IGNORE_ERROR) {
        val onCompleteConsumer = RunnableAction(onComplete)
        disposable = subscribe(onCompleteConsumer)
    } else {
        // A default onComplete is replaced by an empty action and is not wrapped.
        val onCompleteConsumer = if (onComplete === EMPTY_ACTION)
            Action { } else
                RunnableAction(onComplete)
        val onErrorConsumer = TtsVoiceSelector(onError)

        disposable = subscribe(onCompleteConsumer,
            onErrorConsumer)
    }
    return disposable
}

fun Single<Any>.subscribeBySingle(onError: Function1<Throwable, Unit>,
                                   onSuccess: Function1<Any, Unit>
): Disposable {
    // A default onSuccess becomes an empty consumer; without onError, errors go to the RxJava
    // error handler. Other callbacks are wrapped.
    val contOnSuccess: Consumer<Any> = if (onSuccess === IGNORE_NEXT) Consumer { } else
        TtsVoiceSelector(onSuccess)
    if (onError === IGNORE_ERROR) return subscribe(contOnSuccess)
    return subscribe(contOnSuccess, TtsVoiceSelector(onError))
}

/**
 * Completion always uses an empty action, because the caller cannot supply one.
 */
fun Flowable<Any>.subscribeByObservable(onError:
                                          Function1<Throwable, Unit> = IGNORE_ERROR, onNext: Function1<Any, Unit>
): Disposable {

    val onNextConsumer: Consumer<Any> = if (onNext === IGNORE_NEXT) Consumer { }
    else TtsVoiceSelector(onNext)
    // Without onError, errors go to the RxJava error handler.
    if (onError === IGNORE_ERROR) return subscribe(onNextConsumer)
    return subscribe(onNextConsumer, TtsVoiceSelector(onError),
        Action { })
}
