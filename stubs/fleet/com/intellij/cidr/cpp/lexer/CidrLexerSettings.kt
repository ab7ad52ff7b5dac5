/* Stand-in for the host's C++ lexer engine: not to be had, so this small version lexes for the plug-in. */
package fleet.com.intellij.cidr.cpp.lexer

import fleet.com.jetbrains.cidr.lang.OCLanguageKind
import fleet.com.jetbrains.cidr.lang.OCLanguageStandard

/**
 * What the lexer reads: the language kind and standard, whether MSVC's keywords count, and whether
 * it lexes for highlighting, where a directive's content comes as ordinary tokens instead of one
 * content token.
 */
class CidrLexerSettings private constructor(
    val languageKind: OCLanguageKind,
    val languageStandard: OCLanguageStandard,
    val msvcExtensions: Boolean,
    val forHighlighting: Boolean
) {
    class Builder internal constructor(private val languageKind: OCLanguageKind) {
        private var languageStandard = OCLanguageStandard.entries.last()
        private var msvcExtensions = false
        private var forHighlighting = false

        fun setLanguageStandard(standard: OCLanguageStandard) = apply { languageStandard = standard }

        fun allowRiderMsvcExtensions() = apply { msvcExtensions = true }

        fun forHighlighting() = apply { forHighlighting = true }

        fun build() = CidrLexerSettings(languageKind, languageStandard, msvcExtensions, forHighlighting)
    }

    companion object {
        fun forLanguage(kind: OCLanguageKind) = Builder(kind)
    }
}
