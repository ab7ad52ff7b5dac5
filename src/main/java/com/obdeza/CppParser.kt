package com.obdeza

import com.obdeza.lexer.CppPreprocessorDirectiveElementType
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.isSwitchCaseStart
import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

class CppParser : PsiParser, LightPsiParser {

    private var depth = 0

    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
        parseLight(root, builder)
        return builder.treeBuilt
    }

    override fun parseLight(root: IElementType, builder: PsiBuilder) {
        if (root == CppNodes.FILE) {
            val mark = builder.mark()
            while (!builder.eof()) {
                scanNext(builder, DeclarationScope.File)
            }
            mark.done(CppNodes.FILE)
        } else {
            error("unknown root $root in parsing request")
        }
    }

    private fun scanNext(builder: PsiBuilder, scope: DeclarationScope, stopAtComma: Boolean = false) {
        // Forcing one token on failure guarantees the loop in parseLight always advances and
        // cannot spin at the same position.
        if (!tryScanNext(builder, scope, stopAtComma))
            builder.eatToken()
    }

    private fun tryScanNext(builder: PsiBuilder, scope: DeclarationScope, stopAtComma: Boolean = false): Boolean {
        if (builder.eof())
            return false
        ++depth
        // Past the depth limit everything left is consumed in one step instead of recursing
        // further; depth is restored on both branches so later siblings see the same limit.
        val result = if (tooDeep) {
            builder.eatAll().also { --depth }
        } else {
            (tryParseDeclaration(builder, scope) || tryParseStatement(builder, stopAtComma, scope)).also { --depth }
        }
        return result
    }

    private fun tryParseStatement(
        builder: PsiBuilder, stopAtComma: Boolean, scope: DeclarationScope, eatSemicolon: Boolean = true
    ): Boolean {
        forcePsiCachesWorkaround(builder)
        val mark = builder.mark()
        val position = builder.rawTokenIndex()
        val node = scanStatement(builder, stopAtComma, scope, eatSemicolon)
        return if (node == null) {
            mark.drop()
            // A null node with consumed tokens still counts as progress, leaving those tokens
            // unwrapped, so the caller does not eat a token of its own.
            position != builder.rawTokenIndex()
        } else if (position == builder.rawTokenIndex()) {
            mark.drop()
            false
        } else {
            mark.done(node)
            true
        }
    }

    private fun scanStatement(
        builder: PsiBuilder, stopAtComma: Boolean = true, scope: DeclarationScope = DeclarationScope.Body,
        eatSemicolon: Boolean = true
    ): CppStatementNode? {
        ++depth
        return (if (tooDeep) {
            builder.eatToEndOfStatement()
            null
        } else
            builder.scan(stopAtComma, scope, eatSemicolon))
            .also { --depth }
    }

    private fun tryParseUnambiguousStatement(builder: PsiBuilder, scope: DeclarationScope): Boolean {
        forcePsiCachesWorkaround(builder)
        val position = builder.currentOffset
        when (val tokenType = builder.tokenType) {
            is CppPreprocessorDirectiveElementType -> {
                builder.parsePreprocessorDirectiveOrIncludes()
            }
            CppTokenTypes.LBRACE -> {
                builder.parseBlockList(scope)
                // a trailing noexcept / -> type after the block is kept only when a semicolon follows
                forcePsiCachesWorkaround(builder)
                val mark = builder.mark()
                val position = builder.rawTokenIndex()
                builder.tryEatToken(NOEXCEPT_KEYWORD)
                if (builder.tokenType == CppTokenTypes.DEREF) {
                    builder.eatToken()
                    builder.tryParseType()
                }
                // Without a following semicolon the tokens after the block are rolled back and
                // left for the next statement to scan.
                if (builder.tokenType != CppTokenTypes.SEMICOLON)
                    mark.rollbackTo()
                else {
                    mark.drop()
                    if (position != builder.rawTokenIndex()) {
                    }
                }
            }
            CppTokenTypes.NAMESPACE_CPP_KEYWORD -> builder.parseNamespace()
            CppTokenTypes.IF_KEYWORD -> builder.parseIfElse()
            CppTokenTypes.SWITCH_KEYWORD -> builder.parseKOPS(CppNodes.SWITCH)
            CppTokenTypes.WHILE_KEYWORD -> builder.parseKOPS(CppNodes.WHILE_LOOP)
            CppTokenTypes.FOR_KEYWORD -> builder.parseKOPS(CppNodes.FOR_LOOP)
            CppTokenTypes.DO_KEYWORD -> builder.parseDoWhile()
            CppTokenTypes.TRY_KEYWORD -> builder.parseTryCatch()
            CppTokenTypes.CASE_KEYWORD, CppTokenTypes.DEFAULT_KEYWORD -> builder.parseSwitchCase()
            TYPENAME_KEYWORD -> {
                builder.eatToken()
                builder.tryParseType()
            }
            CppTokenTypes.IDENTIFIER -> {
                // An identifier followed by a colon becomes a goto label covering exactly those
                // two tokens; any other identifier is left to the statement scanner.
                if (builder.nextIs(CppTokenTypes.COLON)) {
                    val tokenType = CppNodes.GOTO_LABEL
                    forcePsiCachesWorkaround(builder)
                    val position = builder.rawTokenIndex()
                    val mark = builder.mark()
                    builder.eatToken()
                    builder.eatToken()
                    if (position != builder.rawTokenIndex())
                        mark.done(tokenType)
                    else
                        mark.drop()
                }
            }
            else -> {
            }
        }
        // Progress is judged by offset, so the noexcept and arrow-type tokens rolled back after a
        // block never count as consumed.
        return position < builder.currentOffset
    }

    private fun PsiBuilder.parseNamespace(): Boolean {
        val tokenType = CppNodes.NAMESPACE_DECLARATION
        forcePsiCachesWorkaround(this)
        val position = rawTokenIndex()
        val mark = mark()
        eatToken()
        tryParseQualifiedId()
        tryParseBlockList(DeclarationScope.File)
        return if (position != rawTokenIndex()) {
            mark.done(tokenType)
            true
        } else {
            mark.drop()
            false
        }
    }

    private fun PsiBuilder.parseSwitchCase(): Boolean {
        val nodeType = CppNodes.SWITCH_CASE
        forcePsiCachesWorkaround(this)
        val position = rawTokenIndex()
        val mark = mark()
        eatToken()
        // A label directly followed by a colon or a closing brace has no expression to skip, as in
        // a bare default label.
        if (tokenType != CppTokenTypes.RBRACE && tokenType != CppTokenTypes.COLON) {
            // A single-token case value is eaten directly; longer expressions are skipped up to
            // the colon.
            if (nextIs(CppTokenTypes.COLON)) {
                eatToken()
            } else {
                eatUntilColon()
            }
        }

        // The colon is eaten before the isSwitchCaseStart check, so an empty case followed
        // directly by another case gets no statements block.
        if (tryEatToken(CppTokenTypes.COLON) && !isSwitchCaseStart) {
            forcePsiCachesWorkaround(this)
            val mark = mark()
            val position = rawTokenIndex()
            var statementsCount = 0
            if (tokenType == CppTokenTypes.LBRACE)
                // A leading brace block counts as zero statements here, so a case holding only one
                // braced block gets no SWITCH_CASE_STATEMENTS_BLOCK; a second statement makes the
                // count nonzero.
                statementsCount--
            while (tryScanNext(this, DeclarationScope.Statement)) {
                ++statementsCount
                if (isSwitchCaseStart)
                    break
            }
            // Reaching end of file inside a case forces a nonzero count, so the statements already
            // consumed still get wrapped even when the decrement above cancelled them out.
            if (eof())
                ++statementsCount
            val blockType = if (statementsCount != 0) CppNodes.SWITCH_CASE_STATEMENTS_BLOCK else null
            if (blockType == null || position == rawTokenIndex())
                mark.drop()
            else
                mark.done(blockType)
        }
        return if (position != rawTokenIndex()) {
            mark.done(nodeType)
            true
        } else {
            mark.drop()
            false
        }
    }

    private fun PsiBuilder.parsePreprocessorDirectiveOrIncludes(): Boolean {
        forcePsiCachesWorkaround(this)
        val mark = mark()
        val position = rawTokenIndex()
        val t = tokenType
        // Consecutive include lines are grouped into one list node, while every other directive
        // becomes its own node ending at its line end.
        val nodeType = if (t == CppTokenTypes.INCLUDE_DIRECTIVE || t == CppTokenTypes.INCLUDE_NEXT_DIRECTIVE) {
            scanIncludes()
            CppNodes.PP_INCLUDES_LIST
        } else {
            eatToNewLineCpp()
            CppNodes.PP_DIRECTIVE
        }
        return if (position == rawTokenIndex()) {
            mark.drop()
            false
        } else {
            mark.done(nodeType)
            true
        }
    }

    private fun PsiBuilder.scanIncludes() {
        // Stops at the first token that is not an include directive, so one list covers only an
        // unbroken run of includes.
        while (true) {
            when (tokenType) {
                CppTokenTypes.INCLUDE_DIRECTIVE, CppTokenTypes.INCLUDE_NEXT_DIRECTIVE -> {
                    eatToNewLineCpp()
                }
                else -> return
            }
        }
    }

}
