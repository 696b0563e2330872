package store

// The store is closed for good. Its version is above any other, so a Loaded state gives way to it.
object Closed : StoreState(Int.MAX_VALUE)
