/*
 * Lookahead predicates and skip helpers that the C++ parser runs on a PsiBuilder. Most is...Start
 * checks set a marker, consume tokens speculatively, then roll back, so the position is unchanged
 * whatever they return. isOperatorStart is the exception: it keeps the consumed qualified name
 * when that name is followed by operator. The terminator checks treat a null type, which is end of
 * input, as a terminator.
 */
package com.obdeza.psi

import com.obdeza.CppTokenTypesExt
import com.obdeza.eatToClosingBrace
import com.obdeza.eatToken
import com.obdeza.forcePsiCachesWorkaround
import com.obdeza.tryEatAnyToken
import com.obdeza.tryEatToken
import com.obdeza.lexer.CppTokenTypes

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

/**
 * Closing brackets of every kind end a parenthesized scan, as does running out of tokens.
 */
internal fun IElementType?.isParenthesisTerminator(): Boolean {
    return this == null
            || this == CppTokenTypes.RPAR
            || this == CppTokenTypes.RBRACKET
            || this == CppTokenTypes.RBRACE
}

/**
 * Same as isParenthesisTerminator, with > added as the closer of a template argument list.
 */
internal fun IElementType?.isTemplateBracketsTerminator(): Boolean {
    return this == null || this == CppTokenTypes.GT || this == CppTokenTypes.RPAR
            || this == CppTokenTypes.RBRACKET || this == CppTokenTypes.RBRACE
}

/**
 * Besides commas, semicolons, a closing brace and end of input, an identifier also ends the scan.
 */
internal fun IElementType?.isEnumMemberTerminator(): Boolean {
    return this == CppTokenTypes.IDENTIFIER || this == CppTokenTypes.COMMA
            || this == CppTokenTypes.SEMICOLON || this == CppTokenTypes.RBRACE || this == null
}

// OPERATOR-FUNCTION-ID ::= operator operator
internal fun PsiBuilder.isOperatorStart(): Boolean {
    //    ConversionFunctionId
    if (tokenType == CppTokenTypesExt.OPERATOR_KEYWORD) {
        return true
    }

    //    LiteralOperatorId
    if (tokenType == CppTokenTypes.IDENTIFIER) {
        // Called before marking, because this path may roll back without consuming anything.
        forcePsiCachesWorkaround()

        val marker = mark()
        val positionBefore = rawTokenIndex()
        // Consumes a qualified name such as a::b::, so for "a::b::operator" the loop stops on
        // operator.
        while (tryEatToken(CppTokenTypes.IDENTIFIER)) {
            tryEatToken(CppTokenTypes.COLON2X)
        }

        if (tokenType == CppTokenTypesExt.OPERATOR_KEYWORD) {
            // On success the marker is dropped, so the qualifier tokens stay consumed.
            marker.drop()
            return positionBefore != rawTokenIndex()
        }

        // No operator keyword followed the name, so every token eaten here is given back.
        marker.rollbackTo()
    }

    return false
}

internal fun PsiBuilder.isFunctionOrMethodDeclarationStart(): Boolean {
    val point = mark()

    // Traced on "a::b<int>(": eat a, eat :: and b, skip <int> through eatToClosingBrace, then LPAR
    // is current and the result is true.
    val hasParen = if (tokenType == CppTokenTypes.IDENTIFIER) {
        eatToken() // IDENTIFIER

        while (true) {
            if (tokenType == CppTokenTypes.COLON2X) {
                eatToken() // ::

                tryEatToken(CppTokenTypes.IDENTIFIER) // destructor case
                continue
            }

            if (tokenType == CppTokenTypes.LT) {
                eatToken() // <
                eatToClosingBrace(CppTokenTypes.LT, CppTokenTypes.GT)
                continue
            }

            break
        }

        tokenType == CppTokenTypes.LPAR
    } else {
        false
    }

    // Rolls back on both outcomes, so this check consumes nothing.
    point.rollbackTo()
    return hasParen
}

/**
 * Does nothing unless the current token is [, then skips up to the matching ] through
 * eatToClosingBrace.
 */
internal fun PsiBuilder.skipAttribute() {
    if (tokenType != CppTokenTypes.LBRACKET) {
        return
    }
    eatToken() // [

    eatToClosingBrace(CppTokenTypes.LBRACKET, CppTokenTypes.RBRACKET)
}

internal fun PsiBuilder.isStructuredBindingStart(): Boolean {
    val point = mark()
    // Allows leading qualifiers, then auto, then an optional & or &&, as in "const auto& [a, b]".
    tryScanCVQualifiers()

    val hasAuto = tryEatToken(CppTokenTypes.AUTO_KEYWORD)
    tryEatAnyToken(CppTokenTypes.AND, CppTokenTypes.ANDAND)

    // Needs both auto and a [ right after it, so "auto x" gives false.
    val result = hasAuto && tokenType == CppTokenTypes.LBRACKET

    point.rollbackTo()
    return result
}

internal fun PsiBuilder.isSwitchCaseStart(): Boolean {
    return tokenType == CppTokenTypes.CASE_KEYWORD || tokenType == CppTokenTypes.DEFAULT_KEYWORD
}
