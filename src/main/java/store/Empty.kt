package store

// Nothing read yet.
object Empty : StoreState(-1)
