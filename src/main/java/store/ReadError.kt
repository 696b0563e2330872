package store

// The last read at this version failed.
class ReadError(version: Int) : StoreState(version)
