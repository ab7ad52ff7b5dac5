package com.obdeza

import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.isParenthesisTerminator
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

@Suppress("UnstableApiUsage", "DuplicatedCode")
class CppParser : PsiParser, LightPsiParser {
    /**
     * Current nesting of brace and parenthesis lists; compared through tooDeep to fall back to
     * plain token skipping on deeply nested input.
     */
    private var depth: Int = 0

    private fun PsiBuilder.tryParseBlockList(action: () -> Unit): Boolean {
        if (tokenType == CppTokenTypes.LBRACE) {
            // if parser go too deep, just go forward to next right pair of braces
            val type = CppNodes.BLOCK_LIST
            // depth is raised before the tooDeep check and lowered after either branch, so nesting
            // is counted even when braces are skipped wholesale; every path must reach the
            // matching decrement.
            depth++
            val result = if (tooDeep) {
                tryEatBracesList(this)
            } else {
                forcePsiCachesWorkaround(this)

                val oldPos = rawTokenIndex()
                val bl = mark()
                tryEatToken(CppTokenTypes.LBRACE)
                action()
                tryEatToken(CppTokenTypes.RBRACE)
                // If nothing was consumed, the marker is dropped so no empty BLOCK_LIST node is
                // left in the tree.
                if (oldPos == rawTokenIndex()) {
                    bl.drop()
                } else {
                    bl.done(type)
                }
                true
            }
            depth--
            return result
        }
        return false
    }

    /**
     * block_list
     * A brace-enclosed, comma-separated list (possibly empty) of items
     */
    private fun PsiBuilder.tryParseBlockList(
        scope: DeclarationScope
    ): Boolean {
        if (tokenType == CppTokenTypes.LBRACE) {
            parseBlockList(scope)
            return true
        }
        return false
    }

    private fun PsiBuilder.parseBlockList(
        scope: DeclarationScope
    ): Boolean {
        val type = CppNodes.BLOCK_LIST
        // if parser go too deep, just go forward to next right brace
        depth++
        val result = if (tooDeep) {
            tryEatBracesList(this)
        } else {
            forcePsiCachesWorkaround(this)

            val oldPos = rawTokenIndex()
            val bl = mark()
            // The current token is the opening brace, checked by the caller, so it is consumed
            // unconditionally.
            eatToken()
            // Stops at the closing brace or end of input, so an unclosed list still terminates;
            // the closing brace is consumed by the loop condition itself.
            while (!eof() && !tryEatToken(CppTokenTypes.RBRACE)) {
                scanNext(scope, true)
                // An optional comma after each item; a missing comma between items is tolerated.
                tryEatToken(CppTokenTypes.COMMA)
            }
            if (oldPos == rawTokenIndex()) {
                bl.drop()
            } else {
                bl.done(type)
            }
            true
        }
        depth--
        return result
    }

    /**
     * parentheses_list
     */
    private fun PsiBuilder.tryParseParenthesesList(): Boolean {
        if (tokenType == CppTokenTypes.LPAR) {
            parseParenthesesList()
            return true
        }
        return false
    }

    private fun PsiBuilder.tryParseParenthesesList(
        type: IElementType = CppNodes.PARENTHESIS_LIST,
        action: () -> Unit
    ): Boolean {
        if (tokenType == CppTokenTypes.LPAR) {
            // if parser go too deep, just go forward to next right ')'
            depth++
            val result = if (tooDeep) {
                tryEatParenthesisList(this)
            } else {
                forcePsiCachesWorkaround(this)
                val oldPos = rawTokenIndex()
                val bl = mark()
                eatToken()
                action()
                tryEatToken(CppTokenTypes.RPAR)
                if (oldPos == rawTokenIndex()) {
                    bl.drop()
                } else {
                    bl.done(type)
                }
                true
            }
            depth--
            return result
        }
        return false
    }

    /**
     * parentheses_list
     */
    private fun PsiBuilder.parseParenthesesList(): Boolean {
        val type = CppNodes.PARENTHESIS_LIST
        // if parser go too deep, just go forward to next right ')'
        depth++
        val result = if (tooDeep) {
            tryEatParenthesisList(this)
        } else {
            forcePsiCachesWorkaround(this)
            val oldPos = rawTokenIndex()
            val bl = mark()
            eatToken()
            // Each pass through scanNext is expected to consume at least one token or reach a
            // terminator, otherwise this loop would not advance.
            while (!tokenType.isParenthesisTerminator()) {
                scanNext(DeclarationScope.Statement)
            }
            tryEatToken(CppTokenTypes.RPAR)
            if (oldPos == rawTokenIndex()) {
                bl.drop()
            } else {
                bl.done(type)
            }
            true
        }
        depth--
        return result
    }

    private fun PsiBuilder.tryParseArgumentsParenthList(
        type: IElementType = CppNodes.PARENTHESIS_LIST
    ): Boolean {
        if (tokenType == CppTokenTypes.LPAR) {
            // if parser go too deep, just go forward to next right ')'
            depth++
            val result = if (tooDeep) {
                tryEatParenthesisList(this)
            } else {
                forcePsiCachesWorkaround(this)
                val oldPos = rawTokenIndex()
                val bl = mark()
                eatToken()
                // each argument is parsed as a statement; commas and unknown tokens are skipped
                while (!tokenType.isParenthesisTerminator()) {
                    // Each argument is tried as a statement; when that fails, a comma or any other
                    // single token is consumed so the loop always makes progress.
                    if (!tryParseStatement(true, DeclarationScope.Statement)) {
                        if (!tryEatToken(CppTokenTypes.COMMA)) {
                            eatToken()
                        }
                    }
                }
                tryEatToken(CppTokenTypes.RPAR)
                if (oldPos == rawTokenIndex()) {
                    bl.drop()
                } else {
                    bl.done(type)
                }
                true
            }
            depth--
            return result
        }
        return false
    }

    // using namespace N; | using A::B; | using A = T;
    private fun PsiBuilder.scanUsingDeclaration(): CppElementType {
        eatToken()
        // using namespace N takes a plain id, while using A::B and using A = T take a qualified
        // id, the alias form followed by a type.
        if (tryEatToken(CppTokenTypes.NAMESPACE_CPP_KEYWORD)) {
            tryParseId()
        } else {
            tryParseQualifiedId()
            if (tryEatToken(CppTokenTypes.EQ)) {
                tryParseType()
            }
        }
        // The semicolon is optional here so an incomplete declaration still yields a
        // USING_DECLARATION node.
        tryEatToken(CppTokenTypes.SEMICOLON)
        return CppNodes.USING_DECLARATION
    }

    /**
     * Consumes one of public, protected or private if present; the caller handles any following
     * colon.
     */
    private fun PsiBuilder.tryScanAccessSpecifier(): Boolean {
        return tryEatAnyToken(
            CppTokenTypesExt.PUBLIC_KEYWORD,
            CppTokenTypesExt.PROTECTED_KEYWORD,
            CppTokenTypesExt.PRIVATE_KEYWORD
        )
    }
}
