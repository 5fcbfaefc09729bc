package app.rx.bindings

// Default callbacks; compared by identity to pick the lighter observers below.
val IGNORE_NEXT: Function1<Any, Unit> = IgnoreNextFunction
val IGNORE_ERROR: Function1<Throwable, Unit> = IgnoreErrorFunction
val EMPTY_ACTION: Function0<Unit> = EmptyActionFunction

fun i2.b_2.subscribeByCompletable(onError: Function1<Throwable, Unit>,
                                  onComplete: Function0<Unit>
): k2.c_2 {
    val disposable: k2.c_2
    // The checks use identity, so a separate no-op lambda is still wrapped. With both defaults,
    // neither callback is wrapped.
    if (onError === IGNORE_ERROR && onComplete === EMPTY_ACTION) {
        disposable = r2.d_2()
        a(disposable)
    } else if (onError === IGNORE_ERROR) {
        val onCompleteConsumer = RunnableAction(onComplete)
        disposable = r2.b_2(onCompleteConsumer)
        a(disposable)
    } else {
        // A default onComplete is replaced by p2.a_2.c and is not wrapped.
        val onCompleteConsumer = if (onComplete === EMPTY_ACTION)
            p2.a_2.c else
                RunnableAction(onComplete)
        val onErrorConsumer = TtsVoiceSelector(onError)

        disposable = r2.b_2(onErrorConsumer,
            onCompleteConsumer)
        a(disposable)
    }
    return disposable
}

fun i2.r_2<Any?>.subscribeBySingle(onError: Function1<Throwable, Unit>,
                                   onSuccess: Function1<Any, Unit>
): r2.c_2<Any?> {
    // Defaults become shared p2.a_2 consumers, and other callbacks are wrapped.
    val contOnSuccess = if (onSuccess === IGNORE_NEXT) p2.a_2.d else
        TtsVoiceSelector(onSuccess)
    val contOnError: n2.d_2<in Throwable> = if (onError === IGNORE_ERROR) p2.a_2.e
    else TtsVoiceSelector(onError)
    val singleCallbackObserver = r2.c_2<Any?>(contOnSuccess, contOnError)
    a(singleCallbackObserver)
    return singleCallbackObserver
}

/**
 * Completion always uses p2.a_2.c, because the caller cannot supply one.
 */
fun i2.f_2<Any?>.subscribeByObservable(onError:
                                          Function1<Throwable, Unit> = IGNORE_ERROR, onNext: Function1<Any, Unit>
): A2.c_2<*> {

    val onErrorConsumer: n2.d_2<in Throwable> = if (onError === IGNORE_ERROR) p2.a_2.e
    else TtsVoiceSelector(onError)
    val onNextConsumer = if (onNext === IGNORE_NEXT) p2.a_2.d
    else TtsVoiceSelector(onNext)
    return i(onNextConsumer, onErrorConsumer,
        p2.a_2.c)
}
