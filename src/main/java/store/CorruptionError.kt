package store

import java.io.IOException

// A store file that cannot be read.
class CorruptionError(message: String, cause: Throwable?) : IOException(message, cause)
