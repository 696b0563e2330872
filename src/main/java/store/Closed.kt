package store

// The store is closed for good.
object Closed : StoreState(0)
