package com.obdeza

import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.isEnumMemberTerminator
import com.obdeza.psi.tryScanCVQualifiers
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

class CppParser(): PsiParser, LightPsiParser {
    private var depth = 0

    private fun PsiBuilder.scanConstructorDeclaration(): CppElementType {
        forcePsiCachesWorkaround()

        // Read attributes for as long as each one moves the builder forward
        var lastOffset = currentOffset
        // Attribute reading stops as soon as an attribute fails to parse or leaves the offset
        // unchanged, so a parse that consumes nothing cannot loop forever.
        while (tryParseAttribute() && lastOffset != currentOffset) {
            forcePsiCachesWorkaround()
            lastOffset = currentOffset
        }
        // Leading identifiers are qualifying type names separated by '::'; the first identifier
        // followed by '(' is taken as the constructor's own name and ends the loop.
        while (tokenType == CppTokenTypes.IDENTIFIER) {
            if (nextIs(CppTokenTypes.LPAR)) {
                tryParseId()
                break
            }

            tryScanType(false)

            tryEatToken(CppTokenTypes.COLON2X)
        }

        tryParseParenthesizedParameterList()
        tryScanTrailingQualifiersAndAttributes()
        tryScanConstructorInitializerList()

        // After '=' only 'default', 'delete' or an integer literal is consumed; otherwise the body
        // is parsed as a statement.
        if (tokenType == CppTokenTypes.EQ) {
            eatToken()

            tryEatToken(CppTokenTypes.DEFAULT_KEYWORD) ||
            tryEatToken(CppTokenTypesExt.DELETE_KEYWORD) ||
            tryEatToken(CppTokenTypes.INTEGER_LITERAL)
        } else {
            scanStatement(scope = DeclarationScope.Body)
        }
        tryEatToken(CppTokenTypes.SEMICOLON)
        return CppNodes.CONSTRUCTOR_DECLARATION
    }

    private fun PsiBuilder.tryScanConstructorInitializerList() {
        if (tryEatToken(CppTokenTypes.COLON)) {
            forcePsiCachesWorkaround()
            // The raw token index is recorded before marking so that an initializer list which
            // consumed nothing can be dropped instead of left as an empty node.
            val startToken = rawTokenIndex()
            val marker = mark()
            do {
                tryScanType()
                when (tokenType) {
                    CppTokenTypes.LPAR -> tryParseArgumentsParenthList()
                    CppTokenTypes.LBRACE -> parseBlockList(scope = DeclarationScope.Statement)
                    else -> {
                        // Any other token is consumed so that each pass of the loop makes progress
                        // even on malformed input.
                        eatToken()
                    }
                }
            } while(tryEatToken(CppTokenTypes.COMMA))
            // An empty node is not kept
            if (startToken == rawTokenIndex()) marker.drop() else marker.done(CppNodes.CLASS_INITIALIZER_LIST)
        }
    }

    private fun PsiBuilder.scanDestructorDeclaration(): CppElementType {
        // Skip the qualifying type names up to the '~'
        while (tokenType != CppTokenTypes.TILDE) {
            tryScanType(false)
            tryEatToken(CppTokenTypes.COLON2X)
        }
        // Consumes the '~' itself.
        eatToken()
        tryParseId()
        tryParseParenthesizedParameterList()
        tryScanTrailingQualifiersAndAttributes()

        if (tokenType == CppTokenTypes.EQ) {
            eatToken()

            tryEatToken(CppTokenTypes.DEFAULT_KEYWORD) ||
                    tryEatToken(CppTokenTypesExt.DELETE_KEYWORD) ||
                    tryEatToken(CppTokenTypes.INTEGER_LITERAL)
        } else {
            scanStatement(scope = DeclarationScope.Body)
        }
        tryEatToken(CppTokenTypes.SEMICOLON)
        return CppNodes.DESTRUCTOR_DECLARATION
    }

    private fun PsiBuilder.scanEnumOrEnumClass(): CppElementType {
        eatToken()
        // Accepts both 'enum' and 'enum class'; the first token is always consumed as the enum
        // keyword.
        tryEatToken(CppTokenTypes.CLASS_KEYWORD)

        tryScanAttributes()
        tryParseId()
        // An optional ': type' gives the underlying type.
        if (tokenType == CppTokenTypes.COLON) {
            eatToken()
            tryParseType()
        }
        if(tokenType == CppTokenTypes.LBRACE) {
            // Depth is raised for the whole brace body and lowered after it; past the limit the
            // braces are skipped as a plain list with no enum cases.
            depth++
            if(tooDeep) {
                tryEatBracesList()
            } else {
                forcePsiCachesWorkaround()
                val startToken = rawTokenIndex()
                val marker = mark()
                tryEatToken(CppTokenTypes.LBRACE)
                scanEnumCases()
                tryEatToken(CppTokenTypes.RBRACE)
                if (startToken == rawTokenIndex()) marker.drop() else marker.done(CppNodes.BLOCK_LIST)
            }
            depth--
        }
        tryScanPostTypeBindings()
        tryEatToken(CppTokenTypes.SEMICOLON)

        return CppNodes.ENUM_DECLARATION
    }

    private fun PsiBuilder.scanEnumCases() {
        // An empty body '{}' produces no enum cases.
        if (tokenType == CppTokenTypes.RBRACE) return

        // Leading junk is skipped until an identifier, comma or semicolon; reaching '}' or end of
        // input leaves without parsing any case.
        first@while(true) {
            when (tokenType) {
                CppTokenTypes.IDENTIFIER, CppTokenTypes.COMMA, CppTokenTypes.SEMICOLON -> break@first
                else -> if(skipBadEnumMemberListTokens(CppTokenTypes.IDENTIFIER) == PostSkipAction.Continue) continue@first else return
            }
        }

        parseEnumCase()

        while (true) {
            when (tokenType) {
                CppTokenTypes.RBRACE -> break
                CppTokenTypes.IDENTIFIER, CppTokenTypes.COMMA, CppTokenTypes.SEMICOLON -> {
                    // Both ';' and ',' are accepted between members, so stray semicolons do not
                    // break the list.
                    tryEatToken(CppTokenTypes.SEMICOLON)
                    tryEatToken(CppTokenTypes.COMMA)
                    if (tokenType == CppTokenTypes.RBRACE) break
                    if (tokenType == CppTokenTypes.IDENTIFIER) {
                        parseEnumCase()
                    }
                }
                else -> if(skipBadEnumMemberListTokens(CppTokenTypes.COMMA) == PostSkipAction.Continue) continue else break
            }
        }
    }

    private fun PsiBuilder.parseEnumCase(): Boolean {
        forcePsiCachesWorkaround()
        val startToken = rawTokenIndex()
        val marker = mark()
        tryParseId()
        if (tryEatToken(CppTokenTypes.EQ)) {
            scanStatement(scope = DeclarationScope.Statement)
        }

        // Any trailing tokens up to a member terminator are folded into this case.
        while (!isEnumMemberTerminator(tokenType)) {
            eatToken()
        }

        // Returns whether a node was produced
        if (startToken == rawTokenIndex()) {
            marker.drop()
            return false
        }
        marker.done(CppNodes.ENUM_CASE)
        return true
    }

    private fun PsiBuilder.skipBadEnumMemberListTokens(expected: IElementType): PostSkipAction {
        // Already at the expected token, so nothing is skipped.
        if (tokenType == expected) return PostSkipAction.Continue
        while (true) {
            when (tokenType) {
                // Null is end of input; like '}', it means the member list cannot continue.
                CppTokenTypes.RBRACE, null -> return PostSkipAction.Abort
                CppTokenTypes.COMMA, CppTokenTypes.SEMICOLON -> break
                CppTokenTypes.IDENTIFIER -> return PostSkipAction.Continue
                else -> eatToken()
            }
        }
        return PostSkipAction.Continue
    }

    private fun PsiBuilder.tryScanClassStructOrUnion(isInTypedef: Boolean = false): CppElementType? {
        @Suppress("RemoveRedundantQualifierName")
        val type = when(tokenType) {
            CppTokenTypes.CLASS_KEYWORD -> CppNodes.CLASS_DECLARATION
            CppTokenTypes.STRUCT_KEYWORD -> CppNodes.STRUCT_DECLARATION
            CppTokenTypesExt.UNION_KEYWORD -> CppNodes.UNION_DECLARATION
            else -> return null
        }
        eatToken()

        tryScanAttributesWithAlignas()
        tryParseId()
        tryScanTemplateArgs()

        tryEatSoftKeywordCpp(CppTokenTypesExt.FINAL_KEYWORD)

        tryScanBaseClassList()

        tryParseBlockList(scope = DeclarationScope.Type)
        // Inside a typedef the declarator and ';' belong to the typedef, so they are not consumed
        // here.
        if (!isInTypedef) {
            tryScanPostTypeBindings()
            tryEatToken(CppTokenTypes.SEMICOLON)
        }
        return type
    }

    private fun PsiBuilder.tryScanBaseClassList() {
        if (tryEatToken(CppTokenTypes.COLON)) {
            // Any mix and count of access specifiers and 'virtual' may precede a base type.
            while (tryScanAccessSpecifier() || tryEatToken(CppTokenTypesExt.VIRTUAL_KEYWORD)) {}

            tryParseType()

            tryEatToken(CppTokenTypes.ELLIPSIS)
            // A single '[' is parsed as a bracket list; '[[' starts an attribute and is left
            // alone.
            if (tokenType == CppTokenTypes.LBRACKET && !nextIs(CppTokenTypes.LBRACKET)) {
                parseBracketListOrLambda()
            }

            while (tryEatToken(CppTokenTypes.COMMA)) {
                while (tryScanAccessSpecifier() || tryEatToken(CppTokenTypesExt.VIRTUAL_KEYWORD)) {}

                tryParseType()
            }
        }
    }

    private fun PsiBuilder.tryScanPostTypeBindings() {
        tryScanCVQualifiers()
        tryScanDeclarationModifiers()

        // Handles the declarators that may follow a type body, such as 'struct S {} a, *b;'.
        continueScanVariableDeclarationList(false)
    }

}
