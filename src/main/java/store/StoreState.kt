package store

// What a store holds. DispatchHandler.updateState decides which state gives way to which.
sealed class StoreState(val version: Int)
