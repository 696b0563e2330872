package links

// What a caller puts in the set of DispatchHandler(kind).
class Registration
