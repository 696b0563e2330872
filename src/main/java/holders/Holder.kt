package holders

// Two values kept together: for Scribe, the InputMethodManager and the View.
class Holder(@JvmField val service: Any?, @JvmField val view: Any?)
