package sqlite

// An open helper on an SQLite database.
interface OpenHelper
