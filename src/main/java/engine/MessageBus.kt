package engine

// The engine's messenger.
interface MessageBus
