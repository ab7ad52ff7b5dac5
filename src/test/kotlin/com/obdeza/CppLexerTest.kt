/*
 * Checks the token types that different lexer setups give for short inputs, with whitespace tokens
 * dropped from the lists. It compares the plain CppLexer against CppAdaptedLexer, and a CidrLexer
 * built from createLexerSettings with the MSVC flag on and off.
 */
package com.obdeza

import com.obdeza.lexer.CppLexer
import com.obdeza.lexer.CppTokenTypeProvider
import com.obdeza.lexer.CppTokenTypes
import fleet.com.intellij.cidr.cpp.lexer.CidrLexer
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.cidr.lang.CLanguageKind
import fleet.com.jetbrains.cidr.lang.OCLanguageStandard
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CppLexerTest {
    /**
     * Starts the lexer on the whole text and reads until the token type is null. Only
     * TokenType.WHITE_SPACE is skipped, so comment tokens would stay in the list.
     */
    private fun tokens(lexer: Lexer, text: String): List<IElementType> {
        val types = mutableListOf<IElementType>()
        lexer.start(text)
        while (lexer.tokenType != null) {
            if (lexer.tokenType != TokenType.WHITE_SPACE) types += lexer.tokenType
            lexer.advance()
        }
        return types
    }

    @Test
    fun `the plain lexer gives CppTokenTypes and the adapted one CppTokenTypesExt`() {
        val text = "const int x = nullptr;"
        assertEquals(
            listOf(CppTokenTypes.KEYWORD, CppTokenTypes.INT_KEYWORD, CppTokenTypes.IDENTIFIER, CppTokenTypes.EQ,
                CppTokenTypes.KEYWORD, CppTokenTypes.SEMICOLON),
            tokens(CppLexer(), text))
        assertEquals(
            listOf(CppTokenTypesExt.CONST_KEYWORD, CppTokenTypes.INT_KEYWORD, CppTokenTypes.IDENTIFIER, CppTokenTypes.EQ,
                CppTokenTypesExt.NULLPTR_KEYWORD, CppTokenTypes.SEMICOLON),
            tokens(CppAdaptedLexer(), text))
    }

    @Test
    fun `MSVC keywords lex as keywords only when the settings allow them`() {
        fun lexer(msvc: Boolean) = CidrLexer(
            CppTokenTypeProvider.createLexerSettings(msvc, CLanguageKind.CPP, OCLanguageStandard.CPP20),
            CppTokenTypeProvider.INSTANCE)
        // With the flag on, `__int64` is one keyword token; with it off, it falls back to
        // IDENTIFIER, the same type as the name after it.
        assertEquals(listOf(CppTokenTypes._INT64_KEYWORD, CppTokenTypes.IDENTIFIER), tokens(lexer(true), "__int64 n"))
        assertEquals(listOf(CppTokenTypes.IDENTIFIER, CppTokenTypes.IDENTIFIER), tokens(lexer(false), "__int64 n"))
    }
}
