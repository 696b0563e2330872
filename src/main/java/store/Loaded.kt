package store

// Data read at this version.
class Loaded(version: Int) : StoreState(version)
