package com.obdeza

import com.obdeza.CppTokenTypesExt.DELETE_KEYWORD
import com.obdeza.CppTokenTypesExt.FINAL_KEYWORD
import com.obdeza.CppTokenTypesExt.NOEXCEPT_KEYWORD
import com.obdeza.CppTokenTypesExt.OVERRIDE_KEYWORD
import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppTokenTypes.AND
import com.obdeza.lexer.CppTokenTypes.ANDAND
import com.obdeza.lexer.CppTokenTypes.COMMA
import com.obdeza.lexer.CppTokenTypes.DEFAULT_KEYWORD
import com.obdeza.lexer.CppTokenTypes.DEREF
import com.obdeza.lexer.CppTokenTypes.ELLIPSIS
import com.obdeza.lexer.CppTokenTypes.EQ
import com.obdeza.lexer.CppTokenTypes.IDENTIFIER
import com.obdeza.lexer.CppTokenTypes.LBRACE
import com.obdeza.lexer.CppTokenTypes.LBRACKET
import com.obdeza.lexer.CppTokenTypes.LPAR
import com.obdeza.lexer.CppTokenTypes.MUL
import com.obdeza.lexer.CppTokenTypes.RBRACE
import com.obdeza.lexer.CppTokenTypes.RBRACKET
import com.obdeza.lexer.CppTokenTypes.RPAR
import com.obdeza.lexer.CppTokenTypes.SEMICOLON
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.isFunctionOrMethodDeclarationStart
import com.obdeza.psi.isOperatorStart
import com.obdeza.psi.skipAttribute
import com.obdeza.psi.tryScanCVQualifier
import com.obdeza.psi.tryScanCVQualifiers
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser

class CppParser : PsiParser, LightPsiParser {

    private fun scanExplicitConstructorOrOperator(builder: PsiBuilder): CppElementType? {
        eatToken(builder)
        tryParseArgumentsParenthList(builder)

        return when {
            isConstructorDeclarationStart(builder, DeclarationScope.Type) -> {
                scanConstructorDeclaration(builder)
                CppNodes.CONSTRUCTOR_DECLARATION
            }
            isOperatorStart(builder) -> {
                continueScanOperatorDeclaration(builder)
                CppNodes.OPERATOR_DECLARATION
            }
            else -> null
        }
    }

    private fun tryScanVariableFunctionOrOperatorDeclaration(builder: PsiBuilder, scope: DeclarationScope): CppElementType? {
        forcePsiCachesWorkaround(builder)
        val mark = builder.mark()
        val oldPos = builder.rawTokenIndex()
        val isDecltype = builder.tokenType == CppTokenTypesExt.DECLTYPE_KEYWORD

        var resultingType: CppElementType? = null
        run {
            forcePsiCachesWorkaround(builder)
            val beginPos = builder.rawTokenIndex()
            val typeMark = builder.mark()

            // A partial type that is already followed by a declarator is not extended, otherwise
            // the declarator name would be swallowed into the type.
            if (tryScanPartialType(builder)) {
                if (!isVariableDeclarationList(builder)) {
                    continueScanningType(builder)
                }
            }

            // An unchanged raw token index means nothing was consumed, so the TYPE marker is
            // dropped rather than closed as an empty node.
            val isTypeParsed = if (beginPos == builder.rawTokenIndex()) {
                typeMark.drop()
                false
            } else {
                typeMark.done(CppNodes.TYPE)
                true
            }

            // The order matters: a variable list is tried before an operator and a function, so
            // "int x = 1;" is not treated as a function named x.
            resultingType = when {
                !isTypeParsed -> null
                isVariableDeclarationList(builder) -> {
                    continueScanVariableDeclarationList(builder)
                    CppNodes.VARIABLE_DECLARATION_LIST
                }
                isOperatorStart(builder) -> {
                    continueScanOperatorDeclaration(builder)
                    CppNodes.OPERATOR_DECLARATION
                }
                isFunctionOrMethodDeclarationStart(builder) -> {
                    continueScanFunctionOrMethodDeclaration(builder, scope)
                }
                else -> null
            }
        }

        // A decltype start keeps whatever was consumed even when nothing matched, so the tokens
        // are not re-lexed as another construct; any other failed attempt rewinds fully to the
        // start.
        if (resultingType == null && !isDecltype) {
            mark.rollbackTo()
        } else {
            mark.drop()
            if (oldPos == builder.rawTokenIndex()) {
            }
        }
        return resultingType
    }

    private fun isVariableDeclarationList(builder: PsiBuilder): Boolean =
            isNormalVariableDeclarationListElement(builder) || isFunctionPointerStart(builder)

    private fun isFunctionPointerStart(builder: PsiBuilder): Boolean {
        // Only the exact shape "( * name )" counts; the marker is always rolled back, so this
        // check never consumes input.
        return builder.mark().run {
            (if (sequenceOf(LPAR, MUL, IDENTIFIER, RPAR).all { tryEatToken(builder,it) })
                true else false).also { rollbackTo() }
            }
    }

    private fun isNormalVariableDeclarationListElement(builder: PsiBuilder): Boolean {
        // Pure lookahead: pointer and reference prefixes plus a qualified id are consumed only to
        // peek at the following token, then everything is rolled back.
        return builder.mark().run {
            while (true) {
                when (builder.tokenType) {
                    MUL -> {
                        eatToken(builder)
                        skipAttribute(builder)
                        tryScanCVQualifiers(builder)
                    }
                    AND,
                    ANDAND -> {
                        eatToken(builder)
                        skipAttribute(builder)
                    }
                    else -> break
                }
            }

            (if (tryScanQualifiedId(builder)) {
                // A declarator is confirmed only when the name is followed by an initializer
                // brace, array bracket, '=', ',' or ';', e.g. "int *p = q" or "T a, b;".
                builder.tokenType in listOf(LBRACE, LBRACKET, SEMICOLON, EQ, COMMA)
            } else {
                false
            }).also { rollbackTo() }
        }
    }

    private fun tryScanStructuredBindingElement(builder: PsiBuilder): Boolean {
        forcePsiCachesWorkaround(builder)
        val beginPos = builder.rawTokenIndex()
        val mark = builder.mark()
        tryEatToken(builder, ELLIPSIS)
        tryParseId(builder)

        // An element that consumed no tokens is not marked, so an empty slot produces no node.
        return if (beginPos == builder.rawTokenIndex()) {
            mark.drop()
            false
        } else {
            mark.done(CppNodes.VARIABLE_DECLARATION_ELEMENT)
            true
        }
    }

    private fun continueScanFunctionOrMethodDeclaration(builder: PsiBuilder, scope: DeclarationScope): CppElementType {
        tryParseQualifiedId(builder)
        tryParseTemplateArgs(builder)
        tryScanCallableParametersAndBody(builder)

        return if (scope == DeclarationScope.Type)
            CppNodes.METHOD_DECLARATION
        else
            CppNodes.FUNCTION_DECLARATION
    }


    private fun tryScanTrailingQualifiersAndAttributes(builder: PsiBuilder): Boolean {
        var changed = false
        forcePsiCachesWorkaround(builder)
        // Repeats until one full pass consumes nothing, so qualifiers may come in any order and
        // any number, e.g. "const noexcept override final".
        var oldOffset = builder.currentOffset
        do {
            tryParseAttribute(builder)
            tryScanCVQualifier(builder)
            tryEatSoftKeywordCpp(builder, FINAL_KEYWORD, OVERRIDE_KEYWORD)
            tryScanNoexceptSpecifier(builder)
            var newOffset = builder.currentOffset
            val hasChanged = oldOffset != newOffset

            if (hasChanged) {
                forcePsiCachesWorkaround(builder)
                oldOffset = builder.currentOffset
                changed = true
            }
        } while (hasChanged)

        return changed
    }

    private fun tryScanNoexceptSpecifier(builder: PsiBuilder) {
        if (tryEatToken(builder, NOEXCEPT_KEYWORD)) {
            tryParseArgumentsParenthList(builder)
        }
    }


    private fun tryScanTrailingReturnType(builder: PsiBuilder): Boolean {
        return if (tryEatToken(builder, DEREF)) {
            tryParseType(builder)
            true
        } else {
            false
        }
    }

    private fun continueScanVariableDeclarationList(builder: PsiBuilder, eatSemicolon: Boolean = true) {
        // Each comma-separated declarator gets its own element node; an empty declarator leaves no
        // node but the comma is still eaten and the loop continues.
        do {
            forcePsiCachesWorkaround(builder)
            val beginPos = builder.rawTokenIndex()
            builder.mark().run {
                scanVariableDeclarationElement(builder)
                if (beginPos == builder.rawTokenIndex()) {
                    drop()
                } else {
                    done(CppNodes.VARIABLE_DECLARATION_ELEMENT)
                }
            }
        } while (tryEatToken(builder, COMMA))

        // The semicolon is optional here so callers embedding a declaration list, for example in a
        // condition, can pass eatSemicolon = false.
        if (eatSemicolon) {
            tryEatToken(builder, SEMICOLON)
        }
    }

    private fun scanVariableDeclarationElement(builder: PsiBuilder) {
        // A leading '(' is read as a function pointer declarator instead of pointer and reference
        // prefixes followed by a name.
        if (builder.tokenType == LPAR) {
            scanFunctionPointer(builder)
        } else {
            do {
                when (builder.tokenType) {
                    AND,
                    ANDAND -> {
                        eatToken(builder)
                        tryParseAttribute(builder)
                    }
                    MUL -> {
                        eatToken(builder)
                        tryParseAttribute(builder)
                        tryScanCVQualifiers(builder)
                    }
                    else -> {
                        break
                    }
                }
            } while (true)

            tryParseQualifiedId(builder)

            // Consecutive bracket groups handle multi-dimensional arrays such as "a[2][3]".
            while (builder.tokenType == LBRACKET) {
                parseBracketListOfStatements(builder)
            }

            if (builder.tokenType == LBRACE) {
                parseBlockList(builder, DeclarationScope.Statement)
            }
        }

        // The initializer is parsed as a statement that may not be empty, so "x =" followed by
        // nothing still requires an expression to be scanned.
        if (builder.tokenType == EQ) {
            eatToken(builder)

            scanStatement(builder, scope = DeclarationScope.Statement, allowEmpty = false)
        }
    }

    private fun continueScanOperatorDeclaration(builder: PsiBuilder) {
        eatToken(builder)
        // Tokens are skipped up to the parameter list, covering operator symbols such as "()" or
        // "[]" and conversion types.
        eatUntilAny(builder, LPAR)
        tryParseParenthesizedParameterList(builder)
        tryScanNoexceptSpecifier(builder)
        tryParseAttribute(builder)

        // "= default" or "= delete" replaces a body; any other token starts the body statement.
        if (builder.tokenType == EQ) {
            eatToken(builder)
            tryEatAnyToken(builder, DEFAULT_KEYWORD, DELETE_KEYWORD)
        } else {
            scanStatement(builder, scope = DeclarationScope.Body)
        }
        tryEatToken(builder, SEMICOLON)
    }

    private fun tryScanCallableParametersAndBody(builder: PsiBuilder) {
        tryParseParenthesizedParameterList(builder)
        tryScanTrailingQualifiersAndAttributes(builder)
        tryScanTrailingReturnType(builder)

        // A closing token or ';' right after the signature ends a declaration without body and is
        // consumed; anything else is parsed as the body.
        when (builder.tokenType) {
            RBRACE,
            RPAR,
            RBRACKET,
            SEMICOLON -> {
                eatToken(builder)
            }
            else -> {
                scanStatement(builder, scope = DeclarationScope.Body)
            }
        }
    }
}
