package com.obdeza

import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.isSwitchCaseStart
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

class CppParser : PsiParser, LightPsiParser {
    private fun PsiBuilder.isConstructorDeclarationStart(scope: DeclarationScope): Boolean {
        // Lookahead only: the marker is rolled back at the end so attribute tokens eaten here are
        // not consumed.
        val point = mark()
        whileMakingProgress { tryParseAttribute() }

        val isConstructorInType = scope == DeclarationScope.Type &&
                tokenType == CppTokenTypes.IDENTIFIER &&
                nextIs(CppTokenTypes.LPAR)

        // Out-of-class definition such as `A::B::B(`; at least one `::` must come before the name
        val isNamespacedConstructor = scope == DeclarationScope.File && checkAhead {
            var isNamespaced = false
            while (true) {
                if (tokenType != CppTokenTypes.IDENTIFIER)
                    return@checkAhead false
                if (nextIs(CppTokenTypes.LPAR))
                    // A plain `B(` with no preceding `::` is a function call or declaration, not
                    // an out-of-class constructor, so the flag decides.
                    return@checkAhead isNamespaced
                // Skips a name with optional template arguments, e.g. `A<int>` in `A<int>::A(`, so
                // the next token can be checked for `::`.
                tryScanType(isQualified = false)
                if (tokenType != CppTokenTypes.COLON2X)
                    return@checkAhead false
                eatToken()
                isNamespaced = true
            }
            @Suppress("UNREACHABLE_CODE")
            error("")
        }
        point.rollbackTo()
        return isConstructorInType || isNamespacedConstructor
    }

    private fun PsiBuilder.isDestructorDeclarationStart(scope: DeclarationScope): Boolean {
        val isDestructorInType = scope == DeclarationScope.Type && checkAhead {
            tryEatToken(CppTokenTypes.TILDE) &&
                    tryEatToken(CppTokenTypes.IDENTIFIER) &&
                    tryEatToken(CppTokenTypes.LPAR)
        }

        val isNamespacedDestructor = scope == DeclarationScope.File && checkAhead {
            var wasScopeResolution = false
            while (true) {
                when (tokenType) {
                    CppTokenTypes.TILDE -> {
                        eatToken()
                        // `~B(` is a destructor only if at least one `::` came before, as in
                        // `A::~A(`.
                        return@checkAhead wasScopeResolution &&
                                tokenType == CppTokenTypes.IDENTIFIER &&
                                nextIs(CppTokenTypes.LPAR)
                    }
                    CppTokenTypes.IDENTIFIER -> tryScanType(isQualified = false)
                    else -> return@checkAhead false
                }
                if (tokenType != CppTokenTypes.COLON2X)
                    return@checkAhead false
                eatToken()
                wasScopeResolution = true
            }
            @Suppress("UNREACHABLE_CODE")
            error("")
        }
        return isDestructorInType || isNamespacedDestructor
    }

    private var depth = 0
    /**
     * Recursion depth is counted by [doWithStackGuard] and [parseWithStackGuard]; a depth of 201
     * or more takes the [ifTooDeep] path.
     */
    private val tooDeep: Boolean get() = depth > 200

    /**
     * Executes the given action while tracking the recursion depth of the parser.
     * Calls [ifTooDeep] if [tooDeep].
     */
    private inline fun <T> PsiBuilder.doWithStackGuard(ifTooDeep: PsiBuilder.() -> T, action: PsiBuilder.() -> T): T {
        depth += 1
        if (tooDeep) {
            val res = ifTooDeep(this).also { depth -= 1 }
            return res
        } else {
            val res = action(this).also { depth -= 1 }
            return res
        }
    }

    /**
     * Executes the given parsing action while tracking the recursion depth of the parser.
     * A node of [nodeType] is created if the action consumed any tokens.
     * Calls [ifTooDeep] if [tooDeep].
     */
    private inline fun PsiBuilder.parseWithStackGuard(nodeType: IElementType?, ifTooDeep: (PsiBuilder) -> Boolean, action: (PsiBuilder) -> Unit): Boolean {
        depth += 1
        // Past the limit the action is skipped and [ifTooDeep] decides the result, which bounds
        // recursion on deeply nested input; depth is restored on both branches.
        if (tooDeep) {
            val res = ifTooDeep(this).also { depth -= 1 }
            return res
        } else {
            forcePsiCachesWorkaround(this)
            val position = rawTokenIndex()
            val mark = this.mark()
            action(this)
            // The node is only completed if the action consumed a raw token; otherwise the marker
            // is dropped so no empty node of [nodeType] appears in the tree.
            if (position == rawTokenIndex()) {
                mark.drop()
            } else {
                mark.done(nodeType)
            }
            return true.also {
                depth -= 1
            }
        }
    }

private fun scanStatementScan(builder: PsiBuilder, scope: DeclarationScope, eatSemicolon: Boolean, stopAtComma: Boolean): CppStatementNode? {
    if (builder.tryParseUnambiguousStatement(scope)) {
        if (eatSemicolon)
            builder.tryEatToken(CppTokenTypes.SEMICOLON)
        return null
    }
    var firstIteration = true

    while (true) {
        // A leading `{` marks the statement as brace-bodied from the start.
        var hasUndoneBrace = builder.tokenType == CppTokenTypes.LBRACE
        while (true) {
            var failed = false
            // The first pass tries only expression parts, since [tryParseUnambiguousStatement]
            // already failed above for this position.
            if (firstIteration) {
                firstIteration = false
                failed = !builder.tryScanUnambiguousExpressionPart()
            } else
                failed = !builder.tryParseUnambiguousStatement(scope) && !builder.tryScanUnambiguousExpressionPart()
            if (failed)
                break
            if (builder.tokenType != CppTokenTypes.DOT &&
                    (hasUndoneBrace || builder.previousToken() == CppTokenTypes.RBRACE)) {
                // Without a following `.`, reaching a `}` ends a brace-bodied statement such as a
                // lambda or initializer block, so the optional `;` is taken here instead of
                // scanning further.
                if (eatSemicolon)
                    builder.tryEatToken(CppTokenTypes.SEMICOLON)
                return CppNodes.KOPS_LIKE_STATEMENT
            }
            if (builder.previousToken() == CppTokenTypes.SEMICOLON)
                return CppNodes.LINE_STATEMENT
            when (builder.tokenType) {
                CppTokenTypes.LBRACE -> hasUndoneBrace = true
                CppTokenTypes.SEMICOLON, CppTokenTypes.RPAR, CppTokenTypes.RBRACKET, CppTokenTypes.RBRACE -> break
                CppTokenTypes.COMMA -> if (stopAtComma) break
            }
        }
        if (builder.tokenType == CppTokenTypes.SEMICOLON) {
            if (eatSemicolon)
                builder.eatToken()
            // A `{` seen before the `;` makes it a brace-like statement, e.g. `auto f = [] { };`.
            return if (hasUndoneBrace) CppNodes.KOPS_LIKE_STATEMENT else CppNodes.LINE_STATEMENT
        }
        if (hasUndoneBrace) {
            return CppNodes.KOPS_LIKE_STATEMENT
        }
        when (builder.tokenType) {
            CppTokenTypes.RPAR, CppTokenTypes.RBRACKET -> return null
            CppTokenTypes.COMMA -> if (stopAtComma) return null
            CppTokenTypes.RBRACE -> return CppNodes.LINE_STATEMENT
            // In template arguments a closing `>` ends the statement instead of being read as
            // greater-than.
            CppTokenTypes.GT -> if (scope == DeclarationScope.TemplateArgs && builder.isTemplateRBracket(false))
                return CppNodes.LINE_STATEMENT
            null -> return CppNodes.LINE_STATEMENT
        }
        // Any other token cannot end the statement and is skipped so scanning always advances; end
        // of input returns above.
        builder.eatToken()
    }
}

/**
 * Skips tokens until a ':' or '}' or the end of input is reached.
 */
private fun eatUntilColon(builder: PsiBuilder) {
    while (true) {
        // End of input is checked first so the loop cannot spin on a null token.
        if (builder.tokenType == null || builder.tokenType in listOf(CppTokenTypes.COLON, CppTokenTypes.RBRACE))
            return
        else if (builder.tokenType == CppTokenTypes.IDENTIFIER && builder.nextIs(CppTokenTypes.COLON))
            builder.eatToken()
        else if (builder.isSwitchCaseStart())
            builder.eatToken()
        else if (builder.tryParseUnambiguousStatement(DeclarationScope.Statement) || builder.tryScanUnambiguousExpressionPart())
            continue
        else builder.eatToken()
    }
}

private fun PsiBuilder.tryEatAtom(): Boolean {
    when (tokenType) {
        CppTokenTypesExt.TEMPLATE_KEYWORD -> {
            eatToken()
            tryEatToken(CppTokenTypes.IDENTIFIER)
            // After `template` an identifier is optional, covering forms like `x.template f<T>`.
            tryParseTemplateArgs()
        }
        CppTokenTypes.IDENTIFIER -> {
            eatToken()
            tryParseTemplateArgs()
        }
        in CppTokenTypesExt.SIMPLE_TYPE_SPECIFIERS -> eatToken()
        else -> return false
    }
    return true
}

private enum class TyparType {
    Type,
    NonType,
    Template
}
}
