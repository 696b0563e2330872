/*
 * Codes run from '0' for UNSET to '4' for INITIALIZATION.
 */
package consent

// Where a consent setting came from, each with its code in the consent text.
enum class ConsentSource(@JvmField val code: Char) {
    UNSET('0'),
    TCF('1'),
    API('2'),
    MANIFEST('3'),
    INITIALIZATION('4')
}
