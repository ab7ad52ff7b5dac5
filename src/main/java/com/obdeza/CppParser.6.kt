package com.obdeza

import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.DeclarationScope
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

class CppParser : PsiParser, LightPsiParser {

    private fun PsiBuilder.scanConceptDeclaration(): CppElementType {
        eatToken() // consume 'concept' token
        tryParseId()
        tryEatToken(CppTokenTypes.EQ)
        // The `requires` clause is optional; the rest of the declaration is scanned as a statement
        // that must end with a semicolon.
        if (tokenType == CppTokenTypesExt.REQUIRES_KEYWORD) {
            eatToken() // consume 'requires' token
            tryParseParenthesizedParameterList()
        }
        scanStatement(scope = DeclarationScope.Statement, requiresSemicolon = true)
        return CppNodes.CONCEPT_DECLARATION
    }

    private fun PsiBuilder.tryParseId(): Boolean = parse(CppNodes.IDENTIFIER) {
        tryEatToken(CppTokenTypes.IDENTIFIER)
    }

    private fun PsiBuilder.tryParseQualifiedId(): Boolean =
        parse(CppNodes.QUALIFIED_ID) { tryScanQualifiedId() }

    /**
     * Scans qualified identifier: `identifier (::identifier)*`
     * Example: class::function::static
     * Segments not followed by `::` are marked as `CppNodes.IDENTIFIER`
     *
     * @return `false` if it does not start from `identifier`,
     * otherwise whether the last segment consumed any input
     */
    private fun PsiBuilder.tryScanQualifiedId(): Boolean {
        // Returning before the loop means input that does not start with an identifier is left
        // untouched.
        if (tokenType != CppTokenTypes.IDENTIFIER) return false
        var isParsed = false
        do {
            isParsed = parse {
                tryEatToken(CppTokenTypes.IDENTIFIER)
                when (tokenType) {
                    CppTokenTypes.COLON2X -> {
                        // qualifier, not marked
                        null
                    }

                    CppTokenTypes.LT -> {
                        // template arguments followed by `::` belong to the qualifier
                        val isDoubleColonAfterTemplate = scanOrRollback {
                            // The lookahead keeps the template arguments only when `::` follows
                            // them; otherwise they are rolled back and only the identifier is
                            // marked.
                            scanTemplateArgs()
                            tokenType == CppTokenTypes.COLON2X
                        }
                        // A segment followed by `::` after its template arguments is part of the
                        // qualifier and stays unmarked; any other segment ends here as an
                        // identifier.
                        if (isDoubleColonAfterTemplate) null else CppNodes.IDENTIFIER
                    }

                    else -> {
                        // mark as identifier
                        CppNodes.IDENTIFIER
                    }
                }
            }
        } while (tryEatToken(CppTokenTypes.COLON2X))
        // Only the last segment's result is returned, so earlier qualifiers that parsed do not
        // make this true.
        return isParsed
    }

    private fun PsiBuilder.parseIfElse(): Boolean =
        parse(CppNodes.IF_STATEMENT) {
            eatToken() // if keyword
            tryEatToken(CppTokenTypes.EXCL)
            tryEatAnyToken(
                CppTokenTypesExt.CONSTEXPR_KEYWORD,
                CppTokenTypesExt.CONSTEVAL_KEYWORD
            )
            tryParseArgumentsParenthList()
            // When `else` comes straight after the condition, the body is skipped so the `else` is
            // not read as the body.
            if (tokenType != CppTokenTypes.ELSE_KEYWORD) {
                // body of the `if`, unless `else` follows immediately
                scanStatement(scope = DeclarationScope.Statement)
            }

            while (tokenType == CppTokenTypes.ELSE_KEYWORD) {
                // chain of `else if` branches, ending with an optional `else`
                val parsedIfElse: IElementType? = parseT {
                    eatToken() // consume else keyword
                    if (tryEatToken(CppTokenTypes.IF_KEYWORD)) {
                        // else if
                        tryParseParenthesesList()
                        scanStatement(scope = DeclarationScope.Statement)
                        CppNodes.ELSE_IF_BRANCH
                    } else {
                        // just else
                        scanStatement(scope = DeclarationScope.Statement)
                        CppNodes.ELSE_BRANCH
                    }
                }
                // A plain `else` ends the chain; each `else if` keeps the loop going, so any
                // number of them can come before it.
                if (parsedIfElse == CppNodes.ELSE_BRANCH) break
            }
        }

    private fun PsiBuilder.parseDoWhile(): Boolean =
        parse(CppNodes.DO_WHILE_LOOP) {
            eatToken() // do
            scanStatement(scope = DeclarationScope.Statement)
            // The `while` part is optional, so a `do` body with no condition still closes the
            // node.
            if (tryEatToken(CppTokenTypes.WHILE_KEYWORD)) {
                tryParseParenthesesList()
                tryEatToken(
                    CppTokenTypes.SEMICOLON
                )
            }
        }

    private fun PsiBuilder.parseTryCatch(): Boolean =
        parse(CppNodes.TRY_CATCH) {
            eatToken() // try
            scanStatement(scope = DeclarationScope.Statement)
            // Each consecutive `catch` becomes its own branch. A `try` with no `catch` produces
            // only the body.
            while (tokenType == CppTokenTypes.CATCH_KEYWORD) {
                parse(CppNodes.CATCH_BRANCH) {
                    eatToken() // catch
                    tryParseParenthesizedParameterList()
                    scanStatement(scope = DeclarationScope.Statement)
                }
            }
        }

    private fun PsiBuilder.parseKOPS(nodeType: CppKopsElement): Boolean =
        parse(nodeType) {
            eatToken() // co_* keyword
            tryParseParenthesesList()
            scanStatement(scope = DeclarationScope.Statement)
        }

    /**
     * Scans alignas specifier: `alignas(type)` or, failing that, `alignas(expression)`
     */
    private fun PsiBuilder.tryScanAlignas() {
        if (tryEatToken(CppTokenTypesExt.ALIGNAS_KEYWORD)) {
            // Try `alignas(type)` first. If the type or the closing parenthesis is missing, roll
            // back and read the parentheses as an argument list instead.
            val isTypeScanned = scanOrRollback {
                tryEatToken(CppTokenTypes.LPAR)
                tryParseType() && tryEatToken(CppTokenTypes.RPAR)
            }
            if (!isTypeScanned) {
                tryParseArgumentsParenthList()
            }
        }
    }

    private fun PsiBuilder.tryParseType(): Boolean =
        parse(CppNodes.TYPE) { tryScanType() }

    /**
     * Scans a type
     *
     * @return true if any input was consumed
     */
    private fun PsiBuilder.tryScanType(isQualified: Boolean = true): Boolean = isProgressMade {
        tryScanPartialType(isQualified)
        continueScanningType()
    }
}
