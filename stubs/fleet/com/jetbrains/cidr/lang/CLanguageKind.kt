/* Stand-in for the host's C++ lexer engine: not to be had, so this small version lexes for the plug-in. */
package fleet.com.jetbrains.cidr.lang

enum class CLanguageKind(override val isCpp: Boolean) : OCLanguageKind {
    C(false),
    CPP(true),
    OBJ_CPP(true)
}
