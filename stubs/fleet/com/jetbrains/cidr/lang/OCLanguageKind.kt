/* Stand-in for the host's C++ lexer engine: not to be had, so this small version lexes for the plug-in. */
package fleet.com.jetbrains.cidr.lang

/** A language the lexer can read; C++'s keywords belong to the C++ kinds only. */
interface OCLanguageKind {
    val isCpp: Boolean
}
