package records

// An open helper's configuration: context, database name, callback and the no-backup flag.
class ConfigRecord(
    @JvmField val context: Any?,
    @JvmField val name: Any?,
    @JvmField val callback: Any?,
    @JvmField val flag: Boolean
)
