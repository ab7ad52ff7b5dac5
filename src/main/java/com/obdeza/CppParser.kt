/*
 * Builds a C++ syntax tree from a PsiBuilder token stream by recursive descent with lenient
 * recovery. parseLight calls scanNext at file scope until input ends; each step tries a
 * declaration, then a statement, and eats one token if neither consumed anything. Most routines
 * record the raw token index, open a marker, scan, then complete the marker with a node type only
 * if the index moved, otherwise dropping it; lookahead uses markers that are rolled back. One
 * depth counter is raised on entry to each nested construct and lowered on exit, and past 200 the
 * nested region is skimmed without nodes. A DeclarationScope passed down decides which constructs
 * each context accepts.
 */
package com.obdeza

import com.obdeza.CppNodes.ATTRIBUTE
import com.obdeza.CppNodes.BRACKET_LIST
import com.obdeza.CppNodes.PARAMETER_DECLARATION
import com.obdeza.CppNodes.PARENTHESIS_LIST
import com.obdeza.CppTokenTypesExt.ALIGNAS_KEYWORD
import com.obdeza.CppTokenTypesExt.DECLTYPE_KEYWORD
import com.obdeza.CppTokenTypesExt.DELETE_KEYWORD
import com.obdeza.CppTokenTypesExt.FINAL_KEYWORD
import com.obdeza.CppTokenTypesExt.INTEGRAL_TYPE_MODIFIERS
import com.obdeza.CppTokenTypesExt.NOEXCEPT_KEYWORD
import com.obdeza.CppTokenTypesExt.OVERRIDE_KEYWORD
import com.obdeza.CppTokenTypesExt.TYPENAME_KEYWORD
import com.obdeza.CppTokenTypesExt.USING_KEYWORD
import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppPreprocessorDirectiveElementType
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.lexer.CppTokenTypes.AND
import com.obdeza.lexer.CppTokenTypes.ANDAND
import com.obdeza.lexer.CppTokenTypes.CHAR_KEYWORD
import com.obdeza.lexer.CppTokenTypes.COLON
import com.obdeza.lexer.CppTokenTypes.COLON2X
import com.obdeza.lexer.CppTokenTypes.COMMA
import com.obdeza.lexer.CppTokenTypes.DEFAULT_KEYWORD
import com.obdeza.lexer.CppTokenTypes.DEREF
import com.obdeza.lexer.CppTokenTypes.ELLIPSIS
import com.obdeza.lexer.CppTokenTypes.EQ
import com.obdeza.lexer.CppTokenTypes.EXCLEQ
import com.obdeza.lexer.CppTokenTypes.IDENTIFIER
import com.obdeza.lexer.CppTokenTypes.INT_KEYWORD
import com.obdeza.lexer.CppTokenTypes.LBRACE
import com.obdeza.lexer.CppTokenTypes.LBRACKET
import com.obdeza.lexer.CppTokenTypes.LPAR
import com.obdeza.lexer.CppTokenTypes.MUL
import com.obdeza.lexer.CppTokenTypes.RBRACE
import com.obdeza.lexer.CppTokenTypes.RBRACKET
import com.obdeza.lexer.CppTokenTypes.RPAR
import com.obdeza.lexer.CppTokenTypes.SEMICOLON
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.isEnumMemberTerminator
import com.obdeza.psi.isFunctionOrMethodDeclarationStart
import com.obdeza.psi.isOperatorStart
import com.obdeza.psi.isParenthesisTerminator
import com.obdeza.psi.isStructuredBindingStart
import com.obdeza.psi.isSwitchCaseStart
import com.obdeza.psi.isTemplateBracketsTerminator
import com.obdeza.psi.skipAttribute
import com.obdeza.psi.tryScanCVQualifier
import com.obdeza.psi.tryScanCVQualifiers
import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

/**
 * Serves both parser interfaces: parse returns the finished tree, while parseLight only fills the
 * builder with markers.
 */
class CppParser : PsiParser, LightPsiParser {

    /**
     * Nesting counter shared by every recursive scanner below and compared with the threshold in
     * tooDeep. Each increment is paired with a decrement on the same path, so the counter reflects
     * only the constructs currently open.
     */
    private var depth = 0

    /**
     * The tree returned is whatever parseLight left in the builder: a single FILE node over the
     * whole input.
     */
    override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
        parseLight(root, builder)
        return builder.treeBuilt
    }

    /**
     * Only the FILE root is supported; any other root throws IllegalStateException through
     * Kotlin's error().
     */
    override fun parseLight(root: IElementType, builder: PsiBuilder) {
        if (root == CppNodes.FILE) {
            val mark = builder.mark()
            // The loop cannot stall: scanNext eats a token itself whenever tryScanNext reports no
            // progress.
            while (!builder.eof()) {
                scanNext(builder, DeclarationScope.File)
            }
            mark.done(CppNodes.FILE)
        } else {
            error("unknown root $root in parsing request")
        }
    }

    /**
     * Fallback recovery: when no declaration or statement is recognised, exactly one token is
     * eaten so that every caller loop keeps moving.
     */
    private fun scanNext(builder: PsiBuilder, scope: DeclarationScope, stopAtComma: Boolean = false) {
        if (!tryScanNext(builder, scope, stopAtComma))
            builder.eatToken()
    }

    /**
     * Declarations are tried before statements, so `int x = 1;` becomes a declaration node and
     * never reaches the statement scanner. Returns false at end of input, or when neither attempt
     * consumed anything.
     */
    private fun tryScanNext(builder: PsiBuilder, scope: DeclarationScope, stopAtComma: Boolean = false): Boolean {
        if (builder.eof())
            return false
        ++depth
        // depth is raised before the check and lowered by also on both branches; past the
        // threshold the eatAll result is returned in place of a parse.
        return if (tooDeep) {
            builder.eatAll().also { --depth }
        } else {
            (builder.tryParseDeclaration(scope) || tryParseStatement(builder, stopAtComma, scope)).also { --depth }
        }
    }

    /**
     * Receiver-style wrapper; the JvmName keeps its JVM signature apart from the builder-first
     * overload below.
     */
    @JvmName("tryParseStatementOn") private fun PsiBuilder.tryParseStatement(stopAtComma: Boolean, scope: DeclarationScope) = tryParseStatement(this, stopAtComma, scope)
    /**
     * Wraps scanStatement's result in a marker. A null type creates no node but still reports true
     * if tokens were consumed, as for an `if` that built its own IF_STATEMENT node; a type with no
     * progress reports false; otherwise the region is completed with that type.
     */
    private fun tryParseStatement(
        builder: PsiBuilder, stopAtComma: Boolean, scope: DeclarationScope, eatSemicolon: Boolean = true
    ): Boolean {
        forcePsiCachesWorkaround(builder)
        val mark = builder.mark()
        val position = builder.rawTokenIndex()
        val node = scanStatement(builder, stopAtComma, scope, eatSemicolon)
        return if (node == null) {
            mark.drop()
            position != builder.rawTokenIndex()
        } else if (position == builder.rawTokenIndex()) {
            mark.drop()
            false
        } else {
            mark.done(node)
            true
        }
    }

    @JvmName("scanStatementOn") private fun PsiBuilder.scanStatement(stopAtComma: Boolean = true, scope: DeclarationScope = DeclarationScope.Body, allowEmpty: Boolean = true, requiresSemicolon: Boolean = false) = scanStatement(this, stopAtComma, scope, allowEmpty = allowEmpty, requiresSemicolon = requiresSemicolon)
    /**
     * stopAtComma ends an expression at `,` (argument and initializer lists), eatSemicolon false
     * leaves the `;` to the caller (bracket lists), allowEmpty false rejects a lone `;`, and
     * requiresSemicolon keeps scanning until one has been consumed.
     */
    private fun scanStatement(
        builder: PsiBuilder, stopAtComma: Boolean = true, scope: DeclarationScope = DeclarationScope.Body,
        eatSemicolon: Boolean = true, allowEmpty: Boolean = true, requiresSemicolon: Boolean = false
    ): CppStatementNode? {
        // A statement that may not be empty takes no lone semicolon: that one is left to the caller.
        if (!allowEmpty && builder.tokenType == CppTokenTypes.SEMICOLON)
            return null
        ++depth
        // Past the depth threshold the statement is skipped through eatToEndOfStatement and no
        // node type is returned.
        var node = (if (tooDeep) {
            builder.eatToEndOfStatement()
            null
        } else
            scanStatementScan(builder, scope, eatSemicolon, stopAtComma))
            .also { --depth }
        // A statement that must end with a semicolon goes on past a closing brace until one comes,
        // for as long as each pass consumes something.
        while (requiresSemicolon && builder.previousToken() != CppTokenTypes.SEMICOLON) {
            forcePsiCachesWorkaround(builder)
            val position = builder.rawTokenIndex()
            // Each extra pass replaces node, so the caller marks the whole consumed region with
            // the type of the last pass. For `concept C = requires(T t) { t.f(); };` the first
            // pass stops after the `}` and a second pass takes the `;`.
            node = scanStatement(builder, stopAtComma, scope, eatSemicolon)
            if (position == builder.rawTokenIndex())
                break
        }
        return node
    }

    @JvmName("tryParseUnambiguousStatementOn") private fun PsiBuilder.tryParseUnambiguousStatement(scope: DeclarationScope) = tryParseUnambiguousStatement(this, scope)
    /**
     * Handles constructs whose first token settles their form (directives, blocks, namespace,
     * control keywords, case labels, typename, labels). Returns true only if currentOffset moved;
     * an identifier not followed by `:` consumes nothing, so it reports false and is left to the
     * expression scanner.
     */
    private fun tryParseUnambiguousStatement(builder: PsiBuilder, scope: DeclarationScope): Boolean {
        forcePsiCachesWorkaround(builder)
        val position = builder.currentOffset
        when (builder.tokenType) {
            is CppPreprocessorDirectiveElementType -> {
                builder.parsePreprocessorDirectiveOrIncludes()
            }
            CppTokenTypes.LBRACE -> {
                builder.parseBlockList(scope)
                // a trailing noexcept / -> type after the block is kept only when a semicolon follows
                forcePsiCachesWorkaround(builder)
                val mark = builder.mark()
                builder.tryEatToken(NOEXCEPT_KEYWORD)
                if (builder.tokenType == CppTokenTypes.DEREF) {
                    builder.eatToken()
                    builder.tryParseType()
                }
                if (builder.tokenType != CppTokenTypes.SEMICOLON)
                    // Rolling back returns noexcept and the arrow type to the stream, so the
                    // caller scans them as ordinary tokens.
                    mark.rollbackTo()
                else {
                    mark.drop()
                }
            }
            CppTokenTypes.NAMESPACE_CPP_KEYWORD -> builder.parseNamespace()
            CppTokenTypes.IF_KEYWORD -> builder.parseIfElse()
            // switch, while and for share one shape, keyword then parenthesized header then body,
            // so parseKOPS builds all three with the node type supplied.
            CppTokenTypes.SWITCH_KEYWORD -> builder.parseKOPS(CppNodes.SWITCH)
            CppTokenTypes.WHILE_KEYWORD -> builder.parseKOPS(CppNodes.WHILE_LOOP)
            CppTokenTypes.FOR_KEYWORD -> builder.parseKOPS(CppNodes.FOR_LOOP)
            CppTokenTypes.DO_KEYWORD -> builder.parseDoWhile()
            CppTokenTypes.TRY_KEYWORD -> builder.parseTryCatch()
            CppTokenTypes.CASE_KEYWORD, CppTokenTypes.DEFAULT_KEYWORD -> builder.parseSwitchCase()
            // A leading typename always starts a type, so the keyword is eaten and what follows
            // becomes a TYPE node.
            TYPENAME_KEYWORD -> {
                builder.eatToken()
                builder.tryParseType()
            }
            CppTokenTypes.IDENTIFIER -> {
                // `name:` becomes a GOTO_LABEL node covering the identifier and the colon; the
                // index check drops the marker if eating did not advance.
                if (builder.nextIs(CppTokenTypes.COLON)) {
                    forcePsiCachesWorkaround(builder)
                    val position = builder.rawTokenIndex()
                    val mark = builder.mark()
                    builder.eatToken()
                    builder.eatToken()
                    if (position != builder.rawTokenIndex())
                        mark.done(CppNodes.GOTO_LABEL)
                    else
                        mark.drop()
                }
            }
            else -> {
            }
        }
        return position < builder.currentOffset
    }

    /**
     * `namespace a::b { ... }`: keyword, optional qualified name, optional block. The block uses
     * File scope, so its members parse as top-level declarations. A NAMESPACE_DECLARATION node is
     * made only if tokens were consumed.
     */
    private fun PsiBuilder.parseNamespace(): Boolean {
        forcePsiCachesWorkaround(this)
        val position = rawTokenIndex()
        val mark = mark()
        eatToken()
        tryParseQualifiedId()
        tryParseBlockList(DeclarationScope.File)
        return if (position != rawTokenIndex()) {
            mark.done(CppNodes.NAMESPACE_DECLARATION)
            true
        } else {
            mark.drop()
            false
        }
    }

    /**
     * A SWITCH_CASE node holds the label and, grouped in a SWITCH_CASE_STATEMENTS_BLOCK, the
     * statements that follow it up to the next case or default label.
     */
    private fun PsiBuilder.parseSwitchCase(): Boolean {
        forcePsiCachesWorkaround(this)
        val position = rawTokenIndex()
        val mark = mark()
        eatToken()
        // `default:` reaches the colon at once; `case 1:` has one token before the colon, which is
        // eaten directly; longer labels such as `case 1 + 2:` go through eatUntilColon.
        if (tokenType != CppTokenTypes.RBRACE && tokenType != CppTokenTypes.COLON) {
            if (nextIs(CppTokenTypes.COLON)) {
                eatToken()
            } else {
                eatUntilColon(this)
            }
        }

        if (tryEatToken(CppTokenTypes.COLON) && !isSwitchCaseStart()) {
            forcePsiCachesWorkaround(this)
            val mark = mark()
            val position = rawTokenIndex()
            var statementsCount = 0
            // A body that opens with `{` starts at -1, so `case 1: { x(); }` counts 0 and gets no
            // extra block around its own block, while `case 1: { x(); } y();` counts 1 and does.
            if (tokenType == CppTokenTypes.LBRACE)
                statementsCount--
            while (tryScanNext(this, DeclarationScope.Statement)) {
                ++statementsCount
                if (isSwitchCaseStart())
                    break
            }
            // A case running to end of input gets one extra count, so its statements are still
            // grouped when the count would otherwise be 0.
            if (eof())
                ++statementsCount
            val blockType = if (statementsCount != 0) CppNodes.SWITCH_CASE_STATEMENTS_BLOCK else null
            if (blockType == null || position == rawTokenIndex())
                mark.drop()
            else
                mark.done(blockType)
        }
        return if (position != rawTokenIndex()) {
            mark.done(CppNodes.SWITCH_CASE)
            true
        } else {
            mark.drop()
            false
        }
    }

    /**
     * A run of #include or #include_next lines becomes one PP_INCLUDES_LIST node; any other
     * directive is eaten up to its line end and becomes PP_DIRECTIVE.
     */
    private fun PsiBuilder.parsePreprocessorDirectiveOrIncludes(): Boolean {
        forcePsiCachesWorkaround(this)
        val mark = mark()
        val position = rawTokenIndex()
        val t = tokenType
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

    /**
     * Returns at the first token that is not an include directive, so consecutive include lines
     * fall under the same list node.
     */
    private fun PsiBuilder.scanIncludes() {
        while (true) {
            when (tokenType) {
                CppTokenTypes.INCLUDE_DIRECTIVE, CppTokenTypes.INCLUDE_NEXT_DIRECTIVE -> {
                    eatToNewLineCpp()
                }
                else -> return
            }
        }
    }

	/**
	 * Consumes one piece of an expression, chosen by its first token, and reports whether it
	 * recognised one. For any token not listed it returns false without consuming; a call-chain
	 * delimiter is refused only when no identifier or template follows.
	 */
	private fun PsiBuilder.tryScanUnambiguousExpressionPart(): Boolean {
		when(tokenType) {
			in CppTokenTypes.STRING_LITERALS -> {
				eatToken()
				return true
			}

			in CppTokenTypes.NUMERIC_LITERALS -> {
				eatToken()
				return true
			}

			in CppTokenTypesExt.EXPRESSION_REMAPPABLE_KEYWORDS -> {
				eatToken()
				return true
			}

			// An identifier is either a call, through tryScanCall, or a plain name eaten as one
			// token; both report true.
			CppTokenTypes.IDENTIFIER -> {
				if (!tryScanCall()) {
					tryEatToken(CppTokenTypes.IDENTIFIER)
				}
				return true
			}

			in CppTokenTypesExt.CALL_CHAIN_DELIMITERS -> {
				// `.x` or `->template f` start a chain; a delimiter followed by anything else,
				// such as a type after `->`, is refused so another routine can handle it.
				if (!nextIs(CppTokenTypes.IDENTIFIER) && !nextIs(CppTokenTypesExt.TEMPLATE_KEYWORD)) {
					return false
				}
				scanCallChain()
				return true
			}

			CppTokenTypes.LBRACKET -> {
				// A `[` may open a subscript or a lambda capture; parseBracketListOrLambda settles
				// which after reading the brackets.
				parseBracketListOrLambda()
				return true
			}

			CppTokenTypes.LPAR -> {
				tryParseParenthesesList()
				return true
			}

			CppTokenTypesExt.NEW_KEYWORD -> {
				scanNewExpression()
				return true
			}

			// sizeof and static_assert take an optional parenthesized list whose arguments are
			// parsed as statements.
			CppTokenTypesExt.SIZEOF_KEYWORD,
			CppTokenTypesExt.STATIC_ASSERT_KEYWORD -> {
				eatToken()
				tryParseArgumentsParenthList()
				return true
			}

			CppTokenTypesExt.ALIGNOF_KEYWORD -> {
				eatToken()
				tryEatToken(CppTokenTypes.LPAR)
				tryParseType()
				tryEatToken(CppTokenTypes.RPAR)
				return true
			}

			in CppTokenTypesExt.CAST_KEYWORDS -> {
				eatToken()
				tryEatToken(CppTokenTypes.LT)
				tryParseType()
				tryEatToken(CppTokenTypes.GT)
				tryParseArgumentsParenthList()
				return true
			}

			else -> {
				return false
			}
		}
	}

	/**
	 * `new T(args)`: the keyword, a TYPE node, then an optional argument list.
	 */
	private fun PsiBuilder.scanNewExpression() {
		eatToken()
		tryParseType()
		tryParseArgumentsParenthList()
	}

	/**
	 * The bracket list is parsed first; all lambda parts after it are optional. `[x]` alone
	 * consumes nothing past argsEnd, so the outer marker is dropped and only BRACKET_LIST remains,
	 * while `[&](int a) { ... }` becomes a LAMBDA_EXPRESSION that contains the bracket list.
	 */
	private fun PsiBuilder.parseBracketListOrLambda() {
		forcePsiCachesWorkaround()
		val marker = mark()
		val begin = rawTokenIndex()

		parseBracketListOfStatements(this)
		forcePsiCachesWorkaround()
		val argsEnd = currentOffset
		tryParseTemplateArgs()
		tryScanAttributes()
		tryParseParenthesizedParameterList()
		tryScanDeclarationModifiers()
		tryScanNoexceptSpecifier(this)
		tryScanAttributes()
		tryScanTrailingReturnType(this)
		tryParseBlockList(DeclarationScope.Statement)
		// It is a lambda only if something followed the bracket list.
		if (currentOffset <= argsEnd || begin == rawTokenIndex()) {
			marker.drop()
		} else {
			marker.done(CppNodes.LAMBDA_EXPRESSION)
		}
	}

	/**
	 * After each `.`, `->` or `::`, either a call is scanned or the next single token becomes a
	 * FIELD_USAGE. `.a.b(1)` yields FIELD_USAGE `a`, then FUNCTION_USAGE `b` with a
	 * CALL_ARGS_LIST.
	 */
	private fun PsiBuilder.scanCallChain() {
		while (tryEatAnyToken(CppTokenTypes.DOT, CppTokenTypes.DEREF, CppTokenTypes.COLON2X)) {
			if (tryScanCall()) {
				continue
			}

			forcePsiCachesWorkaround()
			val begin = rawTokenIndex()
			val marker = mark()

			eatToken()
			if (begin == rawTokenIndex()) {
				marker.drop()
			} else {
				marker.done(CppNodes.FIELD_USAGE)
			}
		}
	}

	/**
	 * A name counts as a call only when `(` or `<` comes after it: `f(1)` gives FUNCTION_USAGE `f`
	 * and CALL_ARGS_LIST `(1)`; `f<int>(x)` also scans the template arguments, which get no node
	 * of their own here.
	 */
	private fun PsiBuilder.tryScanCall(): Boolean {
		tryEatToken(CppTokenTypesExt.TEMPLATE_KEYWORD)

		when(peekToken()) {
			CppTokenTypes.LPAR -> {
				forcePsiCachesWorkaround()
				val begin = rawTokenIndex()
				val marker = mark()

				eatToken()
				if (begin == rawTokenIndex()) {
					marker.drop()
				} else {
					marker.done(CppNodes.FUNCTION_USAGE)
				}

				tryParseArgumentsParenthList(CppNodes.CALL_ARGS_LIST)
				return true
			}

			CppTokenTypes.LT -> {
				forcePsiCachesWorkaround()
				val begin = rawTokenIndex()
				val marker = mark()

				eatToken()
				if (begin == rawTokenIndex()) {
					marker.drop()
				} else {
					marker.done(CppNodes.FUNCTION_USAGE)
				}

				scanTemplateArgs()
				tryParseArgumentsParenthList(CppNodes.CALL_ARGS_LIST)
				return true
			}

			else -> {
				return false
			}
		}
	}

	/**
	 * Wraps the arguments after `<` in a TEMPLATE_ARGS node; returns false, leaving no node, when
	 * the current token is not `<`.
	 */
	private fun PsiBuilder.tryParseTemplateArgs(): Boolean {
		forcePsiCachesWorkaround()
		val begin = rawTokenIndex()
		val marker = mark()

		tryScanTemplateArgs()
		if (begin == rawTokenIndex()) {
			marker.drop()
			return false
		}

		marker.done(CppNodes.TEMPLATE_ARGS)
		return true
	}

	private fun PsiBuilder.tryScanTemplateArgs(): Boolean {
		if (tokenType == CppTokenTypes.LT) {
			scanTemplateArgs()
			return true
		}

		return false
	}

	/**
	 * After `<`, each argument is parsed as a statement in TemplateArgs scope, which lets
	 * scanStatementScan stop at a closing `>`; commas are skipped and other tokens eaten until a
	 * terminator. Past the depth threshold the tokens up to the matching `>` are skipped whole.
	 */
	private fun PsiBuilder.scanTemplateArgs() {
		eatToken()

		depth++
		if (tooDeep) {
			eatToClosingBrace(CppTokenTypes.LT, CppTokenTypes.GT)
			depth--
			return
		}

		while (!tokenType.isTemplateBracketsTerminator()) {
			if (tryParseStatement(true, DeclarationScope.TemplateArgs)) {
				continue
			}
			if (tryEatToken(CppTokenTypes.COMMA)) {
				continue
			}

			eatToken()
		}

		tryEatToken(CppTokenTypes.GT)
		depth--
	}

	/**
	 * Attributes are scanned before the marker, so they sit beside the declaration node and not
	 * inside it. The order of the branches matters: constructor and destructor checks must run
	 * before the generic variable or function scan, which would otherwise take `A::A(` as a type
	 * followed by a call.
	 */
	private fun PsiBuilder.tryParseDeclaration(scope: DeclarationScope): Boolean {
		val hasAttributes = tryScanAttributes()

		forcePsiCachesWorkaround()
		val marker = mark()
		val begin = rawTokenIndex()

		val hasModifiers = tryScanDeclarationModifiers()

		val elementType: IElementType? = when {
			tokenType == CppTokenTypesExt.CONCEPT_KEYWORD -> {
				scanConceptDeclaration()
			}

			tokenType == CppTokenTypesExt.USING_KEYWORD -> {
				scanUsingDeclaration()
			}

			tokenType == CppTokenTypesExt.TYPEDEF_KEYWORD -> {
				scanTypedefDeclaration(this)
			}

			isConstructorDeclarationStart(scope) -> {
				scanConstructorDeclaration()
			}

			isDestructorDeclarationStart(scope) -> {
				scanDestructorDeclaration()
			}

			// In a class body any `~` that is not followed by `Name(` is still taken as a
			// destructor.
			scope == DeclarationScope.Type && tokenType == CppTokenTypes.TILDE -> {
				scanDestructorDeclaration()
			}

			tokenType == CppTokenTypesExt.EXPLICIT_KEYWORD -> {
				scanExplicitConstructorOrOperator(this)
			}

			tokenType == CppTokenTypes.ENUM_KEYWORD -> {
				scanEnumOrEnumClass()
			}

			tokenType == CppTokenTypes.CLASS_KEYWORD ||
					tokenType == CppTokenTypes.STRUCT_KEYWORD ||
					tokenType == CppTokenTypesExt.UNION_KEYWORD -> {
				tryScanClassStructOrUnion()
			}

			// Access specifiers and templates are not accepted after declaration modifiers.
			!hasModifiers && tokenType in CppTokenTypesExt.ACCESS_SPECIFIERS -> {
				scanAccessSpecifier(this)
			}

			!hasModifiers && tokenType == CppTokenTypesExt.TEMPLATE_KEYWORD -> {
				scanTemplateDeclaration(this)
			}

			tokenType == CppTokenTypesExt.EXTERN_KEYWORD -> {
				scanExternDeclaration(this, scope)
			}

			isStructuredBindingStart() -> {
				scanStructuredBindingDeclaration()
			}

			else -> {
				tryScanVariableFunctionOrOperatorDeclaration(this, scope)
			}
		}

		val hasDeclaration = when {
			// Branches that return no type (extern, an unfinished explicit, a decltype start)
			// create no node here but report true if they consumed tokens, whose nodes were built
			// inside.
			elementType == null -> {
				marker.drop()
				begin != rawTokenIndex()
			}

			begin == rawTokenIndex() -> {
				marker.drop()
				false
			}

			else -> {
				marker.done(elementType)
				true
			}
		}

		return hasAttributes || hasDeclaration
	}

	/**
	 * `const auto& [a, b] = e;`: a TYPE node over `const auto&`, one VARIABLE_DECLARATION_ELEMENT
	 * per bound name, then the initializer.
	 */
	private fun PsiBuilder.scanStructuredBindingDeclaration(): CppElementType {
		run {
			forcePsiCachesWorkaround()
			val begin = rawTokenIndex()
			val marker = mark()

			tryScanCVQualifiers()
			tryEatToken(CppTokenTypes.AUTO_KEYWORD)
			tryEatAnyToken(CppTokenTypes.AND, CppTokenTypes.ANDAND)

			if (begin == rawTokenIndex()) {
				marker.drop()
			} else {
				marker.done(CppNodes.TYPE)
			}
		}

		tryEatToken(CppTokenTypes.LBRACKET)
		do {
			tryScanStructuredBindingElement(this)
		} while (tryEatToken(CppTokenTypes.COMMA))
		tryEatToken(CppTokenTypes.RBRACKET)

		tryEatToken(CppTokenTypes.EQ)
		// scanStatement eats the terminating `;` by default, so the declaration ends with it.
		scanStatement(scope = DeclarationScope.Statement)

		return CppNodes.STRUCTURED_BINDING_DECLARATION
	}

    /**
     * Handles `typedef T name;`, `typedef int (*fp)(int);` and `typedef struct S { ... } name;`.
     * The branch is chosen by the token where the type scan stopped, and the IDENTIFIER node is
     * the declared name.
     */
    private  fun scanTypedefDeclaration(builder: PsiBuilder): CppElementType {
        eatToken(builder)
        builder.tryScanType()
        var type: IElementType? = builder.tokenType
        if (type == CppTokenTypes.IDENTIFIER) {
            tryParseId(builder)
        }
        else if (type == CppTokenTypes.LPAR) {
            scanFunctionPointer(builder)
        }
else if (type == CppTokenTypes.STRUCT_KEYWORD) {
        forcePsiCachesWorkaround(builder)
        val marker: PsiBuilder.Marker = builder.mark()
        val index: Int = builder.rawTokenIndex()
        // isInTypedef true makes the struct scan leave its trailing names and `;` here, so the
        // typedef name is read by tryParseId below.
        type = builder.tryScanClassStructOrUnion(true)
        if (type == null) {
            marker.drop()
        } else if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(type)
        }
        tryParseId(builder)
    }
        tryEatToken(builder, CppTokenTypes.SEMICOLON)
        return CppNodes.TYPEDEF_DECLARATION
    }

    /**
     * `(*name)(params)`: opening `(`, optional `*`, the name as IDENTIFIER, `)`, then a parameter
     * list.
     */
    private  fun scanFunctionPointer(builder: PsiBuilder) {
        eatToken(builder)
        tryEatToken(builder, CppTokenTypes.MUL)
        tryParseId(builder)
        tryEatToken(builder, CppTokenTypes.RPAR)
        tryParseParenthesizedParameterList(builder)
    }

    /**
     * Covers `extern "C" { ... }`, `extern "C" int f();` and `extern int x;`. Returns null, so the
     * caller adds no node of its own; the block or inner declaration builds its own nodes.
     */
    private  fun scanExternDeclaration(builder: PsiBuilder, scope: DeclarationScope): CppElementType? {
        eatToken(builder)
        tryEatAnyToken(builder, *CppTokenTypes.STRING_LITERALS.types)
        if (builder.tokenType == CppTokenTypes.LBRACE) {
            builder.parseBlockList(scope)
        }
else {
            builder.tryParseDeclaration(scope)
        }
        return null
    }

    @JvmName("tryScanDeclarationModifiersOn") private fun PsiBuilder.tryScanDeclarationModifiers() = tryScanDeclarationModifiers(this)
    /**
     * Eats any run of static, constexpr, consteval, constinit, inline, friend, virtual and mutable
     * in any order; `static inline int f();` eats two. Returns true if at least one was eaten.
     */
    private  fun tryScanDeclarationModifiers(builder: PsiBuilder): Boolean {
        forcePsiCachesWorkaround(builder)
        val startPosition: Int = builder.currentOffset
        var prevPosition: Int = builder.currentOffset
        // Eat modifiers for as long as the builder keeps advancing.
        while (true) {
            if (!tryEatAnyToken(builder, CppTokenTypesExt.STATIC_KEYWORD, CppTokenTypesExt.CONSTEXPR_KEYWORD, CppTokenTypesExt.CONSTEVAL_KEYWORD, CppTokenTypesExt.CONSTINIT_KEYWORD, CppTokenTypesExt.INLINE_KEYWORD, CppTokenTypesExt.FRIEND_KEYWORD, CppTokenTypesExt.VIRTUAL_KEYWORD, CppTokenTypesExt.MUTABLE_KEYWORD) || prevPosition == builder.currentOffset) {
                break
            }
            forcePsiCachesWorkaround(builder)
            prevPosition = builder.currentOffset
        }
        return prevPosition > startPosition
    }

    private  fun scanAccessSpecifier(builder: PsiBuilder): CppElementType {
        eatToken(builder)
        tryEatToken(builder, CppTokenTypes.COLON)
        return CppNodes.ACCESS_SPECIFIER
    }

    /**
     * Only the header `template<...> requires ...` becomes TEMPLATE_DECLARATION; the templated
     * entity is parsed afterwards as a separate sibling by the enclosing loop.
     */
    private  fun scanTemplateDeclaration(builder: PsiBuilder): CppElementType {
        eatToken(builder)
        tryScanTemplateParams(builder)
        tryScanRequiresClause(builder)
        return CppNodes.TEMPLATE_DECLARATION
    }

    private  fun tryScanRequiresClause(builder: PsiBuilder): Boolean {
        if (tryEatToken(builder, CppTokenTypesExt.REQUIRES_KEYWORD)) {
            tryScanRequiresClauseExpression(builder)
            return true
        }
        return false
    }

    /**
     * Reads expression parts joined by operators, as in `requires A<T> && B<T>`. It stops at any
     * other token, so in `requires C<T> void f()` the `void` ends the clause. A delimiter followed
     * by a name is left unconsumed here so the next expression part scans it as a call chain.
     */
    private  fun tryScanRequiresClauseExpression(builder: PsiBuilder) {
        if (builder.tryScanUnambiguousExpressionPart()) {
            while (true) {
                val type: IElementType? = builder.tokenType
                if (CppTokenTypesExt.CALL_CHAIN_DELIMITERS.contains(type)) {
                    if (!nextIs(builder, CppTokenTypes.IDENTIFIER) && !nextIs(builder, CppTokenTypesExt.TEMPLATE_KEYWORD)) {
                        break
                    }
                }
else if (CppTokenTypes.OPERATORS.contains(type)) {
                eatToken(builder)
            }
else {
                break
            }
                builder.tryScanUnambiguousExpressionPart()
            }
        }
    }

    /**
     * Decides whether a `>` met inside template arguments closes them. It answers true when
     * another `>` follows; otherwise it answers false only when the following token can begin an
     * expression. In `A<x > 1>` the first `>` is followed by a numeric literal and so stays a
     * comparison.
     */
    private  fun isTemplateRBracket(builder: PsiBuilder, isRBracketBeforeThis: Boolean): Boolean {
        val type: IElementType? = peekToken(builder)
        if (type == CppTokenTypes.GT) {
            if (isRBracketBeforeThis) {
                return true
            }
            val point: PsiBuilder.Marker = builder.mark()
            val isWhitespaceBetweenThem: Boolean = CppTokenTypes.WHITESPACES.contains(builder.rawLookup(1))
            val result: Boolean =
                if (isWhitespaceBetweenThem) true else isTemplateRBracket(builder, true)
            point.rollbackTo()
            return result
        }
        return !CppTokenTypes.STRING_LITERALS.contains(type) && !CppTokenTypes.NUMERIC_LITERALS.contains(type) && !CppTokenTypesExt.EXPRESSION_REMAPPABLE_KEYWORDS.contains(
            type
        ) && type != CppTokenTypesExt.SIZEOF_KEYWORD && type != CppTokenTypesExt.STATIC_ASSERT_KEYWORD && type != CppTokenTypesExt.NEW_KEYWORD && type != CppTokenTypesExt.ALIGNOF_KEYWORD && !CppTokenTypesExt.CAST_KEYWORDS.contains(
            type
        )
    }

    /**
     * A parameter list `<P, P, ...>`; nothing is consumed unless the current token is `<`.
     */
    private  fun tryScanTemplateParams(builder: PsiBuilder) {
        if (tryEatToken(builder, CppTokenTypes.LT)) {
            // Stack guard: when nesting gets too deep, the rest of the input is consumed.
            depth++
            if (tooDeep) {
                builder.eatAll()
                depth--
                return
            }
            do {
                tryParseTemplateParam(builder)
            } while (tryEatToken(builder, CppTokenTypes.COMMA))
            tryEatToken(builder, CppTokenTypes.GT)
            depth--
        }
    }

    /**
     * The kind is classified by lookahead. `typename T`, `typename... Ts` and `typename T = int`
     * are type parameters; `typename T::type N` is non-type because `::` follows the name; `class`
     * means type, `template` means template, and anything else, such as `int N = 3`, means
     * non-type. The rollback returns to the keyword so the chosen scanner starts from it.
     */
    private  fun tryParseTemplateParam(builder: PsiBuilder): Boolean {
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        val marker: PsiBuilder.Marker = builder.mark()
        val type: IElementType? = builder.tokenType
        val typarType: TyparType = if (type == CppTokenTypesExt.TYPENAME_KEYWORD) {
            val point: PsiBuilder.Marker = builder.mark()
            eatToken(builder)
            if (builder.tokenType == CppTokenTypes.ELLIPSIS) {
                TyparType.Type
            }
else {
                tryEatToken(builder, CppTokenTypes.IDENTIFIER)
                when (builder.tokenType) {
                    CppTokenTypes.EQ, CppTokenTypes.COMMA, CppTokenTypes.GT -> TyparType.Type
                    else -> TyparType.NonType
                }
            }.also {
                point.rollbackTo()
            }
        } else if (type == CppTokenTypes.CLASS_KEYWORD) {
            TyparType.Type
        } else if (type == CppTokenTypesExt.TEMPLATE_KEYWORD) {
            TyparType.Template
        } else {
            TyparType.NonType
        }
        when (typarType) {
            TyparType.Type -> scanTypeTemplateParam(builder)
            TyparType.NonType -> scanNonTypeTemplateParam(builder)
            TyparType.Template -> scanTemplateTemplateParam(builder)
        }
        return if (index == builder.rawTokenIndex()) {
            marker.drop()
            false
        } else {
            marker.done(CppNodes.TEMPLATE_PARAM)
            true
        }
    }

    /**
     * Eats the keyword, an optional `...`, the name as IDENTIFIER, and an optional `= DefaultType`
     * parsed as a TYPE node.
     */
    private  fun scanTypeTemplateParam(builder: PsiBuilder) {
        eatToken(builder)
        tryEatToken(builder, CppTokenTypes.ELLIPSIS)
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        val marker: PsiBuilder.Marker = builder.mark()
        tryEatToken(builder, CppTokenTypes.IDENTIFIER)
        if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(CppNodes.IDENTIFIER)
        }
        if (tryEatToken(builder, CppTokenTypes.EQ)) {
            tryParseType(builder)
        }
    }

    /**
     * The default value is scanned in TemplateArgs scope so that the closing `>` of the parameter
     * list ends it.
     */
    private  fun scanNonTypeTemplateParam(builder: PsiBuilder) {
        tryParseType(builder)
        tryEatToken(builder, CppTokenTypes.ELLIPSIS)
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        val marker: PsiBuilder.Marker = builder.mark()
        tryEatToken(builder, CppTokenTypes.IDENTIFIER)
        if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(CppNodes.IDENTIFIER)
        }
        if (tryEatToken(builder, CppTokenTypes.EQ)) {
            scanStatement(builder, scope = DeclarationScope.TemplateArgs)
        }
    }

    /**
     * `template<typename> class C = D`: the keyword, the nested parameter list, class or typename,
     * an optional `...`, the name, and an optional default type.
     */
    private  fun scanTemplateTemplateParam(builder: PsiBuilder) {
        eatToken(builder)
        tryScanTemplateParams(builder)
        tryEatAnyToken(builder, CppTokenTypes.CLASS_KEYWORD, CppTokenTypesExt.TYPENAME_KEYWORD)
        tryEatToken(builder, CppTokenTypes.ELLIPSIS)
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        val marker: PsiBuilder.Marker = builder.mark()
        tryEatToken(builder, CppTokenTypes.IDENTIFIER)
        if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(CppNodes.IDENTIFIER)
        }
        if (tryEatToken(builder, CppTokenTypes.EQ)) {
            tryParseType(builder)
        }
    }

    private enum class TyparType {
        Type,
        NonType,
        Template;
    }

    /**
     * Eats `explicit` and an optional `(condition)`, then expects a constructor, checked as if
     * inside a class, or a conversion operator. Otherwise null is returned and the eaten tokens
     * stay without a node.
     */
    private fun scanExplicitConstructorOrOperator(builder: PsiBuilder): CppElementType? {
        eatToken(builder)
        tryParseArgumentsParenthList(builder)

        return when {
            builder.isConstructorDeclarationStart(DeclarationScope.Type) -> {
                builder.scanConstructorDeclaration()
                CppNodes.CONSTRUCTOR_DECLARATION
            }
            builder.isOperatorStart() -> {
                continueScanOperatorDeclaration(builder)
                CppNodes.OPERATOR_DECLARATION
            }
            else -> null
        }
    }

    /**
     * Scans a type speculatively and decides by what follows it. `int *p = 0, q;` becomes a
     * declaration list and `int f(int);` a function, or a method in Type scope. `x = 1;` gets TYPE
     * `x`, but none of the forms matches, so everything rolls back and statement parsing starts
     * over; only a leading decltype keeps its tokens.
     */
    private fun tryScanVariableFunctionOrOperatorDeclaration(builder: PsiBuilder, scope: DeclarationScope): CppElementType? {
        forcePsiCachesWorkaround(builder)
        val mark = builder.mark()
        val isDecltype = builder.tokenType == CppTokenTypesExt.DECLTYPE_KEYWORD

        var resultingType: CppElementType? = null
        run {
            forcePsiCachesWorkaround(builder)
            val beginPos = builder.rawTokenIndex()
            val typeMark = builder.mark()

            if (tryScanPartialType(builder)) {
                // The suffix scan is skipped when a declarator already starts here, so in `int *p`
                // the `*` belongs to the declarator element and not to the TYPE.
                if (!isVariableDeclarationList(builder)) {
                    continueScanningType(builder)
                }
            }

            val isTypeParsed = if (beginPos == builder.rawTokenIndex()) {
                typeMark.drop()
                false
            } else {
                typeMark.done(CppNodes.TYPE)
                true
            }

            resultingType = when {
                !isTypeParsed -> null
                isVariableDeclarationList(builder) -> {
                    continueScanVariableDeclarationList(builder)
                    CppNodes.VARIABLE_DECLARATION_LIST
                }
                builder.isOperatorStart() -> {
                    continueScanOperatorDeclaration(builder)
                    CppNodes.OPERATOR_DECLARATION
                }
                builder.isFunctionOrMethodDeclarationStart() -> {
                    continueScanFunctionOrMethodDeclaration(builder, scope)
                }
                else -> null
            }
        }

        if (resultingType == null && !isDecltype) {
            mark.rollbackTo()
        } else {
            mark.drop()
        }
        return resultingType
    }

    private fun isVariableDeclarationList(builder: PsiBuilder): Boolean =
            isNormalVariableDeclarationListElement(builder) || isFunctionPointerStart(builder)

    /**
     * Pure lookahead for exactly `( * name )`; the marker is always rolled back.
     */
    private fun isFunctionPointerStart(builder: PsiBuilder): Boolean {
        return builder.mark().run {
            sequenceOf(LPAR, MUL, IDENTIFIER, RPAR).all { tryEatToken(builder, it) }.also { rollbackTo() }
        }
    }

    /**
     * Pure lookahead: pointer and reference declarators, with their attributes and cv-qualifiers,
     * then a qualified name followed by `{`, `[`, `;`, `=` or `,`. `*p = 0` matches, while `f(`
     * does not and is left to the function check.
     */
    private fun isNormalVariableDeclarationListElement(builder: PsiBuilder): Boolean {
        return builder.mark().run {
            while (true) {
                when (builder.tokenType) {
                    MUL -> {
                        eatToken(builder)
                        builder.skipAttribute()
                        tryScanCVQualifiers(builder)
                    }
                    AND,
                    ANDAND -> {
                        eatToken(builder)
                        builder.skipAttribute()
                    }
                    else -> break
                }
            }

            (if (builder.tryScanQualifiedId()) {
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

        return if (beginPos == builder.rawTokenIndex()) {
            mark.drop()
            false
        } else {
            mark.done(CppNodes.VARIABLE_DECLARATION_ELEMENT)
            true
        }
    }

    /**
     * Name, template arguments, then parameters and body; the scope alone decides between
     * METHOD_DECLARATION (inside a class) and FUNCTION_DECLARATION.
     */
    private fun continueScanFunctionOrMethodDeclaration(builder: PsiBuilder, scope: DeclarationScope): CppElementType {
        builder.tryParseQualifiedId()
        builder.tryParseTemplateArgs()
        tryScanCallableParametersAndBody(builder)

        return if (scope == DeclarationScope.Type)
            CppNodes.METHOD_DECLARATION
        else
            CppNodes.FUNCTION_DECLARATION
    }


    /**
     * Repeats attributes, cv-qualifiers, final or override and noexcept in any order until a pass
     * consumes nothing, so `const noexcept override` is read whole. Returns whether anything was
     * consumed.
     */
    private fun tryScanTrailingQualifiersAndAttributes(builder: PsiBuilder): Boolean {
        var changed = false
        forcePsiCachesWorkaround(builder)
        var oldOffset = builder.currentOffset
        do {
            tryParseAttribute(builder)
            builder.tryScanCVQualifier()
            tryEatSoftKeywordCpp(builder, FINAL_KEYWORD, OVERRIDE_KEYWORD)
            tryScanNoexceptSpecifier(builder)
            val hasChanged = oldOffset != builder.currentOffset

            if (hasChanged) {
                forcePsiCachesWorkaround(builder)
                oldOffset = builder.currentOffset
                changed = true
            }
        } while (hasChanged)

        return changed
    }

    /**
     * `noexcept` may carry a parenthesized condition, parsed as an argument list.
     */
    private fun tryScanNoexceptSpecifier(builder: PsiBuilder) {
        if (tryEatToken(builder, NOEXCEPT_KEYWORD)) {
            tryParseArgumentsParenthList(builder)
        }
    }


    /**
     * `-> T` after the parameters becomes a TYPE node; returns false, consuming nothing, without
     * the arrow.
     */
    private fun tryScanTrailingReturnType(builder: PsiBuilder): Boolean {
        return if (tryEatToken(builder, DEREF)) {
            tryParseType(builder)
            true
        } else {
            false
        }
    }

    /**
     * Elements are separated by commas; an element that consumed nothing gets no node.
     * eatSemicolon false is used after a class or enum body, where the caller eats the `;`.
     */
    private fun continueScanVariableDeclarationList(builder: PsiBuilder, eatSemicolon: Boolean = true) {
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

        if (eatSemicolon) {
            tryEatToken(builder, SEMICOLON)
        }
    }

    /**
     * An element is either a function pointer or declarators, a name, any number of `[...]`
     * dimensions and an optional brace initializer. An `= value` is scanned with stopAtComma, so
     * in `a = 1, b = 2` each value stops at the comma; allowEmpty false leaves a lone `;` after
     * `=` to the caller.
     */
    private fun scanVariableDeclarationElement(builder: PsiBuilder) {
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

            builder.tryParseQualifiedId()

            while (builder.tokenType == LBRACKET) {
                parseBracketListOfStatements(builder)
            }

            if (builder.tokenType == LBRACE) {
                builder.parseBlockList(DeclarationScope.Statement)
            }
        }

        if (builder.tokenType == EQ) {
            eatToken(builder)

            scanStatement(builder, scope = DeclarationScope.Statement, allowEmpty = false)
        }
    }

    /**
     * `operator==(const A&)`: the keyword and every token up to `(` are eaten, then parameters,
     * noexcept and attributes, then either `= default`/`= delete` or a body.
     */
    private fun continueScanOperatorDeclaration(builder: PsiBuilder) {
        eatToken(builder)
        eatUntilAny(builder, LPAR)
        tryParseParenthesizedParameterList(builder)
        tryScanNoexceptSpecifier(builder)
        tryParseAttribute(builder)

        if (builder.tokenType == EQ) {
            eatToken(builder)
            tryEatAnyToken(builder, DEFAULT_KEYWORD, DELETE_KEYWORD)
        } else {
            scanStatement(builder, scope = DeclarationScope.Body)
        }
        tryEatToken(builder, SEMICOLON)
    }

    /**
     * Parameters, trailing qualifiers and a trailing return type come first. A closing `}`, `)` or
     * `]`, or a prototype's `;`, is eaten as the end; anything else, such as a `{...}` body, is
     * handed to scanStatement.
     */
    private fun tryScanCallableParametersAndBody(builder: PsiBuilder) {
        tryParseParenthesizedParameterList(builder)
        tryScanTrailingQualifiersAndAttributes(builder)
        tryScanTrailingReturnType(builder)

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

    /**
     * Leading attributes are read, then the name: in `A::B::B(` each segment before the final name
     * is scanned as a type followed by `::`, and the identifier right before `(` becomes the
     * IDENTIFIER node. Parameters, qualifiers, the initializer list and `= default`, `= delete`,
     * `= 0` or a body follow.
     */
    private fun PsiBuilder.scanConstructorDeclaration(): CppElementType {
        forcePsiCachesWorkaround()

        // Read attributes for as long as each one moves the builder forward
        var lastOffset = currentOffset
        while (tryParseAttribute(this) && lastOffset != currentOffset) {
            forcePsiCachesWorkaround()
            lastOffset = currentOffset
        }
        while (tokenType == CppTokenTypes.IDENTIFIER) {
            if (nextIs(CppTokenTypes.LPAR)) {
                tryParseId()
                break
            }

            tryScanType(false)

            tryEatToken(CppTokenTypes.COLON2X)
        }

        tryParseParenthesizedParameterList()
        tryScanTrailingQualifiersAndAttributes(this)
        tryScanConstructorInitializerList()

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

    /**
     * `: a(1), b{2}, Base(x)`: each entry is a type name followed by an argument list or a brace
     * block; any other token is eaten singly. The whole list becomes one CLASS_INITIALIZER_LIST
     * node.
     */
    private fun PsiBuilder.tryScanConstructorInitializerList() {
        if (tryEatToken(CppTokenTypes.COLON)) {
            forcePsiCachesWorkaround()
            val startToken = rawTokenIndex()
            val marker = mark()
            do {
                tryScanType()
                when (tokenType) {
                    CppTokenTypes.LPAR -> tryParseArgumentsParenthList()
                    CppTokenTypes.LBRACE -> parseBlockList(scope = DeclarationScope.Statement)
                    else -> {
                        eatToken()
                    }
                }
            } while(tryEatToken(CppTokenTypes.COMMA))
            // An empty node is not kept
            if (startToken == rawTokenIndex()) marker.drop() else marker.done(CppNodes.CLASS_INITIALIZER_LIST)
        }
    }

    /**
     * Handles both `~A()` and `A::~A()`; the parts after the name follow the same shape as a
     * constructor, without an initializer list.
     */
    private fun PsiBuilder.scanDestructorDeclaration(): CppElementType {
        // Skip the qualifying type names up to the '~'
        while (tokenType != CppTokenTypes.TILDE) {
            tryScanType(false)
            tryEatToken(CppTokenTypes.COLON2X)
        }
        eatToken()
        tryParseId()
        tryParseParenthesizedParameterList()
        tryScanTrailingQualifiersAndAttributes(this)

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

    /**
     * `enum class E : int { A, B = 2 } e;`: keyword, optional class, attributes, name, optional
     * base type, the cases inside a BLOCK_LIST, then trailing declarators and `;`.
     */
    private fun PsiBuilder.scanEnumOrEnumClass(): CppElementType {
        eatToken()
        tryEatToken(CppTokenTypes.CLASS_KEYWORD)

        tryScanAttributes()
        tryParseId()
        if (tokenType == CppTokenTypes.COLON) {
            eatToken()
            tryParseType()
        }
        if(tokenType == CppTokenTypes.LBRACE) {
            // Past the depth threshold the braces are skipped whole and no case nodes are built.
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

    /**
     * Tokens before the first identifier, comma or semicolon are skipped; reaching `}` or the end
     * of input instead means no cases are parsed. The later loop eats separators, parses each
     * following name as a case, and skips junk up to the next comma.
     */
    private fun PsiBuilder.scanEnumCases() {
        if (tokenType == CppTokenTypes.RBRACE) return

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

    /**
     * A name with an optional `= value`; the value is scanned with stopAtComma, so it ends at the
     * next `,`. Leftover tokens up to a member terminator are swallowed into the same ENUM_CASE
     * node.
     */
    private fun PsiBuilder.parseEnumCase(): Boolean {
        forcePsiCachesWorkaround()
        val startToken = rawTokenIndex()
        val marker = mark()
        tryParseId()
        if (tryEatToken(CppTokenTypes.EQ)) {
            scanStatement(scope = DeclarationScope.Statement)
        }

        while (!tokenType.isEnumMemberTerminator()) {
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

    /**
     * Returns Continue at once on the expected token. Otherwise it eats tokens until a `,` or `;`
     * (left in place), an identifier (Continue), or `}` or end of input (Abort).
     */
    private fun PsiBuilder.skipBadEnumMemberListTokens(expected: IElementType): PostSkipAction {
        if (tokenType == expected) return PostSkipAction.Continue
        while (true) {
            when (tokenType) {
                CppTokenTypes.RBRACE, null -> return PostSkipAction.Abort
                CppTokenTypes.COMMA, CppTokenTypes.SEMICOLON -> break
                CppTokenTypes.IDENTIFIER -> return PostSkipAction.Continue
                else -> eatToken()
            }
        }
        return PostSkipAction.Continue
    }

    /**
     * `class [[a]] Name<T> final : public Base { ... } obj;`: the node type follows the keyword,
     * and null is returned without consuming if the keyword is none of class, struct or union. In
     * a typedef, the trailing names and `;` are left to the typedef scan.
     */
    private fun PsiBuilder.tryScanClassStructOrUnion(isInTypedef: Boolean = false): CppElementType? {
        @Suppress("RemoveRedundantQualifierName")
        val type = when(tokenType) {
            CppTokenTypes.CLASS_KEYWORD -> CppNodes.CLASS_DECLARATION
            CppTokenTypes.STRUCT_KEYWORD -> CppNodes.STRUCT_DECLARATION
            CppTokenTypesExt.UNION_KEYWORD -> CppNodes.UNION_DECLARATION
            else -> return null
        }
        eatToken()

        tryScanAttributesWithAlignas(this)
        tryParseId()
        tryScanTemplateArgs()

        tryEatSoftKeywordCpp(CppTokenTypesExt.FINAL_KEYWORD)

        tryScanBaseClassList()

        tryParseBlockList(scope = DeclarationScope.Type)
        if (!isInTypedef) {
            tryScanPostTypeBindings()
            tryEatToken(CppTokenTypes.SEMICOLON)
        }
        return type
    }

    /**
     * `: public virtual A, private B<T>`: access specifiers and virtual may repeat before each
     * base; an optional `...` and a single `[` (not `[[`) after the first base are also taken.
     */
    private fun PsiBuilder.tryScanBaseClassList() {
        if (tryEatToken(CppTokenTypes.COLON)) {
            while (tryScanAccessSpecifier() || tryEatToken(CppTokenTypesExt.VIRTUAL_KEYWORD)) {}

            tryParseType()

            tryEatToken(CppTokenTypes.ELLIPSIS)
            if (tokenType == CppTokenTypes.LBRACKET && !nextIs(CppTokenTypes.LBRACKET)) {
                parseBracketListOrLambda()
            }

            while (tryEatToken(CppTokenTypes.COMMA)) {
                while (tryScanAccessSpecifier() || tryEatToken(CppTokenTypesExt.VIRTUAL_KEYWORD)) {}

                tryParseType()
            }
        }
    }

    /**
     * After a closing `}`, reads things like `} const static x, *y`; the `;` is left to the
     * caller.
     */
    private fun PsiBuilder.tryScanPostTypeBindings() {
        tryScanCVQualifiers()
        tryScanDeclarationModifiers()

        continueScanVariableDeclarationList(this, false)
    }

    /**
     * `concept C = requires(T t) { t.f(); };`: requiresSemicolon keeps scanning past the
     * requirement block's `}` until the `;` is taken.
     */
    private fun PsiBuilder.scanConceptDeclaration(): CppElementType {
        eatToken() // consume 'concept' token
        tryParseId()
        tryEatToken(CppTokenTypes.EQ)
        if (tokenType == CppTokenTypesExt.REQUIRES_KEYWORD) {
            eatToken() // consume 'requires' token
            tryParseParenthesizedParameterList()
        }
        scanStatement(scope = DeclarationScope.Statement, requiresSemicolon = true)
        return CppNodes.CONCEPT_DECLARATION
    }

    @JvmName("tryParseIdOf") private fun tryParseId(builder: PsiBuilder) = builder.tryParseId()
    /**
     * Makes one IDENTIFIER node; returns false, making no node, when the current token is not an
     * identifier.
     */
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
        if (tokenType != CppTokenTypes.IDENTIFIER) return false
        var isParsed = false
        do {
            // In `a::b<int>::c`, segment `a` stays unmarked as a qualifier, `b<int>` too because
            // `::` follows its arguments, and `c` becomes an IDENTIFIER. The result reflects only
            // the last segment.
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
                            scanTemplateArgs()
                            tokenType == CppTokenTypes.COLON2X
                        }
                        if (isDoubleColonAfterTemplate) null else CppNodes.IDENTIFIER
                    }

                    else -> {
                        // mark as identifier
                        CppNodes.IDENTIFIER
                    }
                }
            }
        } while (tryEatToken(CppTokenTypes.COLON2X))
        return isParsed
    }

    /**
     * `if constexpr (c) s else if (d) t else u`; the optional `!` covers `if !consteval`. Each
     * else-if becomes an ELSE_IF_BRANCH inside the same IF_STATEMENT and not a nested if; the loop
     * ends after a plain else.
     */
    private fun PsiBuilder.parseIfElse(): Boolean =
        parse(CppNodes.IF_STATEMENT) {
            eatToken() // if keyword
            tryEatToken(CppTokenTypes.EXCL)
            tryEatAnyToken(
                CppTokenTypesExt.CONSTEXPR_KEYWORD,
                CppTokenTypesExt.CONSTEVAL_KEYWORD
            )
            tryParseArgumentsParenthList()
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
                if (parsedIfElse == CppNodes.ELSE_BRANCH) break
            }
        }

    /**
     * `do body while (cond);`: the condition and `;` are read only when while follows the body.
     */
    private fun PsiBuilder.parseDoWhile(): Boolean =
        parse(CppNodes.DO_WHILE_LOOP) {
            eatToken() // do
            scanStatement(scope = DeclarationScope.Statement)
            if (tryEatToken(CppTokenTypes.WHILE_KEYWORD)) {
                tryParseParenthesesList()
                tryEatToken(
                    CppTokenTypes.SEMICOLON
                )
            }
        }

    /**
     * Each `catch` becomes a CATCH_BRANCH; its parenthesized part is read as a parameter list, so
     * `catch (const E& e)` gets a PARAMETER_DECLARATION.
     */
    private fun PsiBuilder.parseTryCatch(): Boolean =
        parse(CppNodes.TRY_CATCH) {
            eatToken() // try
            scanStatement(scope = DeclarationScope.Statement)
            while (tokenType == CppTokenTypes.CATCH_KEYWORD) {
                parse(CppNodes.CATCH_BRANCH) {
                    eatToken() // catch
                    tryParseParenthesizedParameterList()
                    scanStatement(scope = DeclarationScope.Statement)
                }
            }
        }

    /**
     * The header is a general parentheses list, so `for (int i = 0; i < n; ++i)` becomes a
     * PARENTHESIS_LIST of statements.
     */
    private fun PsiBuilder.parseKOPS(nodeType: CppKopsElement): Boolean =
        parse(nodeType) {
            eatToken() // switch, while or for
            tryParseParenthesesList()
            scanStatement(scope = DeclarationScope.Statement)
        }

    /**
     * Scans alignas specifier: `alignas(type)` or, failing that, `alignas(expression)`
     */
    private fun PsiBuilder.tryScanAlignas() {
        // `alignas(T)` is tried as a type first; if the type or the closing `)` is missing, as in
        // `alignas(16)`, the attempt rolls back and the parentheses are read as arguments.
        if (tryEatToken(CppTokenTypesExt.ALIGNAS_KEYWORD)) {
            val isTypeScanned = scanOrRollback {
                tryEatToken(CppTokenTypes.LPAR)
                tryParseType() && tryEatToken(CppTokenTypes.RPAR)
            }
            if (!isTypeScanned) {
                tryParseArgumentsParenthList()
            }
        }
    }

    @JvmName("tryParseTypeOf") private fun tryParseType(builder: PsiBuilder) = builder.tryParseType()
    private fun PsiBuilder.tryParseType(): Boolean =
        parse(CppNodes.TYPE) { tryScanType() }

    /**
     * Scans a type
     *
     * @return true if any input was consumed
     */
    private fun PsiBuilder.tryScanType(isQualified: Boolean = true): Boolean = isProgressMade {
        // The core of the type is read first, then pointer, reference and array suffixes.
        tryScanPartialType(this, isQualified)
        continueScanningType(this)
    }

  /**
   * After cv-qualifiers and typename, one of three forms: `decltype(...)` with optional `::name`
   * segments, integral modifiers such as `unsigned long long int`, or a name with `::` segments.
   * isQualified false stops after the first segment, so constructor and destructor scans can
   * handle each `::` themselves. Returns true if any input was consumed.
   */
  private fun tryScanPartialType(builder: PsiBuilder, isQualified: Boolean = true): Boolean {
    forcePsiCachesWorkaround(builder)
    val pos = builder.currentOffset
    tryScanCVQualifiers(builder)
    tryEatToken(builder, TYPENAME_KEYWORD)
    if (builder.tokenType == DECLTYPE_KEYWORD) {
      eatToken(builder)
      builder.tryParseParenthesesList()
      if (isQualified) {
        while (tryEatToken(builder, COLON2X)) {
          tryEatAtom(builder)
        }
      }
    }
    else if (builder.tokenType in INTEGRAL_TYPE_MODIFIERS) {
      while (builder.tokenType in INTEGRAL_TYPE_MODIFIERS) {
        eatToken(builder)
      }
      tryEatAnyToken(builder, INT_KEYWORD, CHAR_KEYWORD)
    }
    else {
      tryEatAtom(builder)
      if (isQualified) {
        while (tryEatToken(builder, COLON2X)) {
          tryEatAtom(builder)
        }
      }
    }
    return builder.currentOffset > pos
  }

  /**
   * `&`, `&&`, `*` and, unless scanBrackets is false, `[...]` are taken in any order until another
   * token appears.
   */
  private fun continueScanningType(builder: PsiBuilder, scanBrackets: Boolean = true) {
    loop@ while (true)
      when (builder.tokenType) {
        LBRACKET -> if (scanBrackets) parseBracketListOfStatements(builder) else break@loop
        AND -> eatToken(builder)
        ANDAND -> eatToken(builder)
        MUL -> eatToken(builder)
        else -> break@loop
      }
  }

  /**
   * Repeats alignas, `[[...]]` and bare identifiers until a pass consumes nothing, and returns
   * whether anything was consumed. In `struct X Y {` the X is skipped because another identifier
   * follows, while in `struct Y final` the Y is put back for tryParseId.
   */
  private fun tryScanAttributesWithAlignas(builder: PsiBuilder): Boolean {
    forcePsiCachesWorkaround(builder)
    val pos = builder.currentOffset

    var currentOffset = builder.currentOffset
    while (true) {
      builder.tryScanAlignas()

      tryParseAttribute(builder)

      // An identifier is skipped only if what follows it can continue the declaration
      if (builder.tokenType == CppTokenTypes.IDENTIFIER && !currentIsSoftKeywordCpp(builder, FINAL_KEYWORD)) {
        forcePsiCachesWorkaround(builder)
        val marker = builder.mark()
        eatToken(builder)

        val couldBeAnnotation = when {
          builder.tokenType == CppTokenTypes.IDENTIFIER && !currentIsSoftKeywordCpp(builder, FINAL_KEYWORD) -> true
          builder.tokenType == ALIGNAS_KEYWORD -> true
          builder.tokenType == LBRACKET && nextIs(builder, LBRACKET) -> true
          builder.tokenType == LPAR -> {
            tryParseArgumentsParenthList(builder, CppNodes.CALL_ARGS_LIST)
            true
          }
          else -> false
        }

        if (couldBeAnnotation) {
          marker.drop()
        }
        else {
          marker.rollbackTo()
        }
      }

      if (currentOffset == builder.currentOffset) {
        break
      }
      forcePsiCachesWorkaround(builder)
      currentOffset = builder.currentOffset
    }
    return currentOffset > pos
  }

  @JvmName("tryScanAttributesOn") private fun PsiBuilder.tryScanAttributes() = tryScanAttributes(this)
  /**
   * Reads consecutive `[[...]]` groups; stops at the first that fails or does not move the
   * builder. Returns whether anything was consumed.
   */
  private fun tryScanAttributes(builder: PsiBuilder): Boolean {
    forcePsiCachesWorkaround(builder)
    val pos = builder.currentOffset

    var currentOffset = builder.currentOffset
    while (true) {
      if (!tryParseAttribute(builder) || currentOffset == builder.currentOffset) {
        break
      }
      forcePsiCachesWorkaround(builder)
      currentOffset = builder.currentOffset
    }
    return currentOffset > pos
  }

  /**
   * `[[using ns: a, b]]` becomes an ATTRIBUTE node; only identifiers and `...` are recognised as
   * list elements. Returns false, making no node, unless the input starts with `[[`.
   */
  private fun tryParseAttribute(builder: PsiBuilder): Boolean {
    forcePsiCachesWorkaround(builder)
    val marker = builder.mark()
    val beforeParsing = builder.rawTokenIndex()

    var result = false
    if (builder.tokenType == LBRACKET && nextIs(builder, LBRACKET)) {
      eatToken(builder)
      eatToken(builder)
      if (tryEatToken(builder, USING_KEYWORD)) {
        tryParseId(builder)
        tryEatToken(builder, COLON)
      }
      tryScanAttributeList(builder)
      tryEatToken(builder, RBRACKET)
      tryEatToken(builder, RBRACKET)
      result = true
    }

    when {
      !result -> marker.drop()
      beforeParsing == builder.rawTokenIndex() -> {
        marker.drop()
        result = false
      }
      else -> marker.done(ATTRIBUTE)
    }
    return result
  }

  private fun tryScanAttributeList(builder: PsiBuilder) {
    if (tryScanAttributeListElement(builder)) {
      while (tryEatToken(builder, COMMA)) {
        tryScanAttributeListElement(builder)
      }
    }
  }

  private fun tryScanAttributeListElement(builder: PsiBuilder): Boolean {
    return when (builder.tokenType) {
      ELLIPSIS,
      CppTokenTypes.IDENTIFIER -> {
        eatToken(builder)
        true
      }
      else -> false
    }
  }

  @JvmName("tryParseParenthesizedParameterListOn") private fun PsiBuilder.tryParseParenthesizedParameterList() = tryParseParenthesizedParameterList(this)
  /**
   * `( ... )` becomes a PARENTHESIS_LIST holding one node of parameterType per parameter.
   */
  private fun tryParseParenthesizedParameterList(
    builder: PsiBuilder,
    parameterType: IElementType = PARAMETER_DECLARATION,
  ): Boolean {
    return tryParseParameterList(builder, LPAR, RPAR, PARENTHESIS_LIST, parameterType)
  }

  /**
   * Each parameter reads cv-qualifiers, a TYPE, an optional `...`, further tokens up to an
   * identifier, the name, another optional `...`, and a default after `=` or `!=`. For `(const
   * int& a = 1, char*)` this gives two PARAMETER_DECLARATION nodes.
   */
  private fun tryParseParameterList(
    builder: PsiBuilder,
    open: IElementType,
    close: IElementType,
    type: IElementType,
    parameterType: IElementType,
  ): Boolean {
    if (builder.tokenType == open) {
      forcePsiCachesWorkaround(builder)
      val marker = builder.mark()
      val beforeParsing = builder.rawTokenIndex()
      var result = true

      eatToken(builder)
      forcePsiCachesWorkaround(builder)

      var currentOffset = builder.currentOffset

      loop@ while (true) {
        val hasNext =
          when {
            tryEatToken(builder, close) -> false
            builder.tokenType == null -> false
            else -> {
              forcePsiCachesWorkaround(builder)

              val firstParameterToken = builder.rawTokenIndex()
              val marker = builder.mark()
              tryScanCVQualifiers(builder)
              tryParseType(builder)
              tryEatToken(builder, ELLIPSIS)
              while (builder.tokenType != CppTokenTypes.IDENTIFIER && tryScanNext(builder, DeclarationScope.Statement, true)) {
                // Continue parsing until one of the following occurs:
                // - The token is an identifier
                // - tryScanNext returned false, meaning we can't recognize what's there
              }
              tryParseId(builder)
              tryEatToken(builder, ELLIPSIS)
              if (tryEatAnyToken(builder, EQ, EXCLEQ)) {
                scanStatement(builder, scope = DeclarationScope.Statement)
              }

              when {
                firstParameterToken == builder.rawTokenIndex() -> marker.drop()
                else -> marker.done(parameterType)
              }
              tryEatToken(builder, COMMA)
              true
            }
          }

        // The loop ends at the closing token, at end of input, or after a round that did not
        // advance.
        if (!hasNext || currentOffset == builder.currentOffset) {
          break@loop
        }

        forcePsiCachesWorkaround(builder)
        currentOffset = builder.currentOffset
      }

      when {
        beforeParsing == builder.rawTokenIndex() -> {
          marker.drop()
          result = false
        }
        else -> marker.done(type)
      }
      if (result) return true
    }

    return false
  }


  /**
   * `[ ... ]` content is parsed as statements that stop at commas and leave semicolons in place. A
   * `}` ends the list without being eaten, so a missing `]` cannot swallow the enclosing block.
   * Returns true unless the depth threshold is crossed, when the result of skipping to the closing
   * bracket is returned.
   */
  private fun parseBracketListOfStatements(builder: PsiBuilder): Boolean {
    depth++
    if (!tooDeep) {
      forcePsiCachesWorkaround(builder)
      val beforeParsing = builder.rawTokenIndex()
      val marker = builder.mark()
      // '['
      eatToken(builder)
      loop@ while (!builder.eof()) {
        when {
          tryEatAnyToken(builder, RBRACKET) -> break@loop
          builder.tokenType === RBRACE -> break@loop
          tryParseStatement(
            builder,
            stopAtComma = true,
            scope = DeclarationScope.Statement,
            eatSemicolon = false) -> {
          }
          // Skip a token that can't be parsed as a statement
          else -> eatToken(builder)
        }
      }
      when {
        beforeParsing == builder.rawTokenIndex() -> marker.drop()
        else -> marker.done(BRACKET_LIST)
      }
      depth--
      return true
    }
    else {
      depth--
      // Instead of parsing the brackets, just scan for the closing bracket
      return tryEatBracketsList(builder)
    }
  }

    private fun PsiBuilder.tryParseBlockList(action: () -> Unit): Boolean {
        if (tokenType == CppTokenTypes.LBRACE) {
            // if parser go too deep, just go forward to next right pair of braces
            // depth is raised before the tooDeep check and lowered after either branch, so nesting
            // is counted even when braces are skipped wholesale; every path must reach the
            // matching decrement.
            depth++
            val result = if (tooDeep) {
                tryEatBracesList(this)
            } else {
                forcePsiCachesWorkaround(this)

                val oldPos = rawTokenIndex()
                val marker = mark()
                tryEatToken(CppTokenTypes.LBRACE)
                action()
                tryEatToken(CppTokenTypes.RBRACE)
                if (oldPos == rawTokenIndex()) {
                    marker.drop()
                } else {
                    marker.done(CppNodes.BLOCK_LIST)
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

    /**
     * Each element goes through scanNext with stopAtComma and is followed by an optional comma, so
     * `{1, 2}` initializers and `{ a(); b(); }` bodies share this loop. It ends at `}` or end of
     * input.
     */
    private fun PsiBuilder.parseBlockList(
        scope: DeclarationScope
    ): Boolean {
        // if parser go too deep, just go forward to next right brace
        depth++
        val result = if (tooDeep) {
            tryEatBracesList(this)
        } else {
            forcePsiCachesWorkaround(this)

            val oldPos = rawTokenIndex()
            val marker = mark()
            eatToken()
            while (!eof() && !tryEatToken(CppTokenTypes.RBRACE)) {
                scanNext(this, scope, true)
                tryEatToken(CppTokenTypes.COMMA)
            }
            if (oldPos == rawTokenIndex()) {
                marker.drop()
            } else {
                marker.done(CppNodes.BLOCK_LIST)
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

    /**
     * Same depth guard and marker handling as parseParenthesesList, with the contents left to
     * action and the node type given by the caller.
     */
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
                val marker = mark()
                eatToken()
                action()
                tryEatToken(CppTokenTypes.RPAR)
                if (oldPos == rawTokenIndex()) {
                    marker.drop()
                } else {
                    marker.done(type)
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
        // if parser go too deep, just go forward to next right ')'
        depth++
        val result = if (tooDeep) {
            tryEatParenthesisList(this)
        } else {
            forcePsiCachesWorkaround(this)
            val oldPos = rawTokenIndex()
            val marker = mark()
            eatToken()
            // Elements are scanned without stopAtComma, so a comma is handled inside the
            // expression scanner and not by this loop.
            while (!tokenType.isParenthesisTerminator()) {
                scanNext(this, DeclarationScope.Statement)
            }
            tryEatToken(CppTokenTypes.RPAR)
            if (oldPos == rawTokenIndex()) {
                marker.drop()
            } else {
                marker.done(CppNodes.PARENTHESIS_LIST)
            }
            true
        }
        depth--
        return result
    }

    @JvmName("tryParseArgumentsParenthListOf") private fun tryParseArgumentsParenthList(builder: PsiBuilder, type: IElementType = CppNodes.PARENTHESIS_LIST) = builder.tryParseArgumentsParenthList(type)
    /**
     * Like parseParenthesesList, but each argument is a statement stopping at commas, and a node
     * of the caller's type (for example CALL_ARGS_LIST) is made.
     */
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
                val marker = mark()
                eatToken()
                // each argument is parsed as a statement; commas and unknown tokens are skipped
                while (!tokenType.isParenthesisTerminator()) {
                    if (!tryParseStatement(true, DeclarationScope.Statement)) {
                        if (!tryEatToken(CppTokenTypes.COMMA)) {
                            eatToken()
                        }
                    }
                }
                tryEatToken(CppTokenTypes.RPAR)
                if (oldPos == rawTokenIndex()) {
                    marker.drop()
                } else {
                    marker.done(type)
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
        if (tryEatToken(CppTokenTypes.NAMESPACE_CPP_KEYWORD)) {
            tryParseId()
        } else {
            // `using A::B;` reads a qualified name; `using A = T;` additionally reads the aliased
            // TYPE.
            tryParseQualifiedId()
            if (tryEatToken(CppTokenTypes.EQ)) {
                tryParseType()
            }
        }
        tryEatToken(CppTokenTypes.SEMICOLON)
        return CppNodes.USING_DECLARATION
    }

    /**
     * Used in base class lists, where public, protected and private come without a colon.
     */
    private fun PsiBuilder.tryScanAccessSpecifier(): Boolean {
        return tryEatAnyToken(
            CppTokenTypesExt.PUBLIC_KEYWORD,
            CppTokenTypesExt.PROTECTED_KEYWORD,
            CppTokenTypesExt.PRIVATE_KEYWORD
        )
    }

    /**
     * Pure lookahead, with attributes skipped and then rolled back. Inside a class, `Name(` is
     * enough; at file scope at least one `::` must precede the name, so `Foo::Foo(int)` matches
     * while `foo(1)` does not.
     */
    private fun PsiBuilder.isConstructorDeclarationStart(scope: DeclarationScope): Boolean {
        val point = mark()
        whileMakingProgress { tryParseAttribute(this) }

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
                    return@checkAhead isNamespaced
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

    /**
     * Inside a class `~A(` is required; at file scope a `::` must come before the `~`, as in
     * `A::~A(`.
     */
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

    /**
     * Every depth-guarded routine compares against this limit, so deeply nested input is skimmed
     * and not parsed node by node.
     */
    private val tooDeep: Boolean get() = depth > 200

    /**
     * Executes the given action while tracking the recursion depth of the parser.
     * Calls [ifTooDeep] if [tooDeep].
     */
    private inline fun <T> PsiBuilder.doWithStackGuard(ifTooDeep: PsiBuilder.() -> T, action: PsiBuilder.() -> T): T {
        depth += 1
        if (tooDeep) {
            return ifTooDeep(this).also { depth -= 1 }
        } else {
            return action(this).also { depth -= 1 }
        }
    }

    /**
     * Executes the given parsing action while tracking the recursion depth of the parser.
     * A node of [nodeType] is created if the action consumed any tokens.
     * Calls [ifTooDeep] if [tooDeep].
     */
    private inline fun PsiBuilder.parseWithStackGuard(nodeType: IElementType?, ifTooDeep: (PsiBuilder) -> Boolean, action: (PsiBuilder) -> Unit): Boolean {
        // Reports true even when the action consumed nothing; callers such as parse wrap it in
        // isProgressMade to get the real answer.
        depth += 1
        if (tooDeep) {
            return ifTooDeep(this).also { depth -= 1 }
        } else {
            forcePsiCachesWorkaround(this)
            val position = rawTokenIndex()
            val mark = mark()
            action(this)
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

/**
 * Returns null when an unambiguous construct built its own node or the scan ended at `)`, `]` or a
 * stopping comma; KOPS_LIKE_STATEMENT when a brace block was involved; LINE_STATEMENT otherwise.
 * Trace `x = a + b;`: `x` is a part, `=` fails and is eaten by the outer loop, `a` is a part, `+`
 * is eaten, `b` is a part, and at `;` the semicolon is eaten and LINE_STATEMENT returned.
 */
private fun scanStatementScan(builder: PsiBuilder, scope: DeclarationScope, eatSemicolon: Boolean, stopAtComma: Boolean): CppStatementNode? {
    if (builder.tryParseUnambiguousStatement(scope)) {
        if (eatSemicolon)
            builder.tryEatToken(CppTokenTypes.SEMICOLON)
        return null
    }
    var firstIteration = true

    while (true) {
        var hasUndoneBrace = builder.tokenType == CppTokenTypes.LBRACE
        while (true) {
            var failed = false
            if (firstIteration) {
                firstIteration = false
                failed = !builder.tryScanUnambiguousExpressionPart()
            } else
                // Inside a statement an identifier before a colon is no goto label (a ternary, a
                // range-for, a bit-field), so it is left to the expression scanner.
                failed = !(builder.tokenType != CppTokenTypes.IDENTIFIER && builder.tryParseUnambiguousStatement(scope)) &&
                    !builder.tryScanUnambiguousExpressionPart()
            if (failed)
                break
            // A `{` seen earlier, or a part ending in `}`, ends the statement as
            // KOPS_LIKE_STATEMENT; a following `.` is excepted so that `S{}.f()` continues.
            if (builder.tokenType != CppTokenTypes.DOT &&
                    (hasUndoneBrace || builder.previousToken() == CppTokenTypes.RBRACE)) {
                if (eatSemicolon)
                    builder.tryEatToken(CppTokenTypes.SEMICOLON)
                return CppNodes.KOPS_LIKE_STATEMENT
            }
            // A part that already ended with `;`, such as a nested do-while, closes the statement
            // without eating another one.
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
            return if (hasUndoneBrace) CppNodes.KOPS_LIKE_STATEMENT else CppNodes.LINE_STATEMENT
        }
        if (hasUndoneBrace) {
            return CppNodes.KOPS_LIKE_STATEMENT
        }
        when (builder.tokenType) {
            CppTokenTypes.RPAR, CppTokenTypes.RBRACKET -> return null
            CppTokenTypes.COMMA -> if (stopAtComma) return null
            CppTokenTypes.RBRACE -> return CppNodes.LINE_STATEMENT
            // Inside template arguments a `>` ends the argument only when isTemplateRBracket says
            // so; otherwise it is eaten as a comparison.
            CppTokenTypes.GT -> if (scope == DeclarationScope.TemplateArgs && isTemplateRBracket(builder, false))
                return CppNodes.LINE_STATEMENT
            null -> return CppNodes.LINE_STATEMENT
        }
        builder.eatToken()
    }
}

/**
 * Skips tokens until a ':' or '}' or the end of input is reached.
 */
private fun eatUntilColon(builder: PsiBuilder) {
    while (true) {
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

@JvmName("tryEatAtomOf") private fun tryEatAtom(builder: PsiBuilder) = builder.tryEatAtom()
/**
 * One type name segment: `template name<...>`, `name<...>` with an optional TEMPLATE_ARGS node, or
 * a simple type specifier keyword. Returns false without consuming anything else.
 */
private fun PsiBuilder.tryEatAtom(): Boolean {
    when (tokenType) {
        CppTokenTypesExt.TEMPLATE_KEYWORD -> {
            eatToken()
            tryEatToken(CppTokenTypes.IDENTIFIER)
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

    /** A node of [nodeType] over what [action] consumed; whether it consumed anything. */
    private inline fun PsiBuilder.parse(nodeType: IElementType, crossinline action: PsiBuilder.() -> Unit): Boolean =
        isProgressMade { parseWithStackGuard(nodeType, eatAll) { it.action() } }

    /** A node of the type that [action] returns, if any, over what it consumed; whether it consumed anything. */
    private inline fun PsiBuilder.parse(action: PsiBuilder.() -> IElementType?): Boolean =
        isProgressMade { parseT(action) }

    /** A node of the type that [action] returns, if any, over what it consumed; that type. */
    private inline fun PsiBuilder.parseT(action: PsiBuilder.() -> IElementType?): IElementType? {
        forcePsiCachesWorkaround()
        val position = rawTokenIndex()
        val mark = mark()
        val nodeType = action()
        // No node is made when the action returns null or consumed nothing; the type is returned
        // either way, so callers such as parseIfElse can tell which branch was taken.
        if (nodeType == null || position == rawTokenIndex()) mark.drop() else mark.done(nodeType)
        return nodeType
    }

    /** Keeps what [action] consumed when it returns true, else goes back to where it started. */
    private inline fun PsiBuilder.scanOrRollback(action: PsiBuilder.() -> Boolean): Boolean {
        val mark = mark()
        val result = action()
        if (result) mark.drop() else mark.rollbackTo()
        return result
    }

    /** [action]'s answer; the builder always goes back to where it started. */
    private inline fun PsiBuilder.checkAhead(action: PsiBuilder.() -> Boolean): Boolean {
        val mark = mark()
        val result = action()
        mark.rollbackTo()
        return result
    }

    /** Whether [action] consumed anything. */
    private inline fun PsiBuilder.isProgressMade(action: PsiBuilder.() -> Unit): Boolean {
        forcePsiCachesWorkaround()
        val position = rawTokenIndex()
        action()
        return position != rawTokenIndex()
    }

    /** Repeats [action] for as long as it consumes something. */
    private inline fun PsiBuilder.whileMakingProgress(action: PsiBuilder.() -> Unit) {
        // An action that always consumes keeps this loop running until it stops consuming, for
        // instance at end of input.
        while (isProgressMade(action)) {}
    }
}
