/* Stand-in for the host's C++ lexer engine: not to be had, so this small version lexes for the plug-in. */
package fleet.com.jetbrains.cidr.lang

/** The C++ standards, oldest first; the keywords that C++20 brought need CPP20 or later. */
enum class OCLanguageStandard {
    CPP17,
    CPP20
}
