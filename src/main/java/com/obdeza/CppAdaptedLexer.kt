package com.obdeza

import fleet.com.intellij.cidr.cpp.lexer.CidrLexer
import fleet.com.intellij.cidr.cpp.lexer.CidrLexerSettings
import fleet.com.jetbrains.cidr.lang.CLanguageKind

/**
 * Lexes with the same settings as CppLexer, sending tokens through CppAdaptedTokenTypeProvider, so
 * the parser sees the CppTokenTypesExt keyword types that its checks compare against.
 */
open class CppAdaptedLexer : CidrLexer(
    CidrLexerSettings.forLanguage(CLanguageKind.OBJ_CPP).allowRiderMsvcExtensions().build(),
    CppAdaptedTokenTypeProvider)
