package state

// A reader state value handed through a stream.
class ReaderStateEvent<T : Any>(val value: T)
