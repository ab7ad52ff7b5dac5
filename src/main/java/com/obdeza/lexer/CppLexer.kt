/*
 * Lexer built on CidrLexer, set to the OBJ_CPP language kind with Rider MSVC extensions allowed
 * and token types supplied by CppTokenTypeProvider.INSTANCE.
 */
package com.obdeza.lexer

import fleet.com.intellij.cidr.cpp.lexer.CidrLexer
import fleet.com.intellij.cidr.cpp.lexer.CidrLexerSettings
import fleet.com.jetbrains.cidr.lang.CLanguageKind

open class CppLexer : CidrLexer(
    CidrLexerSettings.forLanguage(CLanguageKind.OBJ_CPP).allowRiderMsvcExtensions().build(),
    CppTokenTypeProvider.INSTANCE)
