package com.obdeza

import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.isStructuredBindingStart
import com.obdeza.psi.isTemplateBracketsTerminator
import com.obdeza.psi.tryScanCVQualifiers
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

public class CppParser : PsiParser, LightPsiParser {

	// Nesting depth of guarded scanning; once it is too deep, the rest is skipped instead of recursing further.
	private var depth = 0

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

			CppTokenTypes.IDENTIFIER -> {
				// A bare identifier without a call or template suffix is consumed as a plain name;
				// the branch always reports progress.
				if (!tryScanCall()) {
					tryEatToken(CppTokenTypes.IDENTIFIER)
				}
				return true
			}

			in CppTokenTypesExt.CALL_CHAIN_DELIMITERS -> {
				// A delimiter not followed by a name or template keyword is left unconsumed, so
				// the caller can treat it as an operator.
				if (!nextIs(CppTokenTypes.IDENTIFIER) && !nextIs(CppTokenTypesExt.TEMPLATE_KEYWORD)) {
					return false
				}
				scanCallChain()
				return true
			}

			CppTokenTypes.LBRACKET -> {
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

	private fun PsiBuilder.scanNewExpression() {
		eatToken()
		tryParseType()
		tryParseArgumentsParenthList()
	}

	private fun PsiBuilder.parseBracketListOrLambda() {
		val expressionType = CppNodes.LAMBDA_EXPRESSION

		forcePsiCachesWorkaround()
		val marker = mark()
		val begin = rawTokenIndex()

		parseBracketListOfStatements()
		forcePsiCachesWorkaround()
		// Offset after the capture list; if nothing further is consumed, the bracket list is not
		// wrapped as a lambda node.
		val argsEnd = currentOffset
		tryParseTemplateArgs()
		tryScanAttributes()
		tryParseParenthesizedParameterList()
		tryScanDeclarationModifiers()
		tryScanNoexceptSpecifier()
		tryScanAttributes()
		tryScanTrailingReturnType()
		tryParseBlockList(DeclarationScope.Statement)
		// It is a lambda only if something followed the bracket list.
		if (currentOffset <= argsEnd || begin == rawTokenIndex()) {
			marker.drop()
		} else {
			marker.done(expressionType)
		}
	}

	private fun PsiBuilder.scanCallChain() {
		while (tryEatAnyToken(CppTokenTypes.DOT, CppTokenTypes.DEREF, CppTokenTypes.COLON2X)) {
			if (tryScanCall()) {
				continue
			}

			val expressionType = CppNodes.FIELD_USAGE

			forcePsiCachesWorkaround()
			val begin = rawTokenIndex()
			val marker = mark()

			eatToken()
			// The node is only closed when eatToken actually moved the raw index, which avoids
			// zero-width field usage nodes at end of input.
			if (begin == rawTokenIndex()) {
				marker.drop()
			} else {
				marker.done(expressionType)
			}
		}
	}

	private fun PsiBuilder.tryScanCall(): Boolean {
		tryEatToken(CppTokenTypesExt.TEMPLATE_KEYWORD)

		// Peeking past the current token decides between a plain call and an explicit template
		// call before anything else is consumed.
		when(peekToken()) {
			CppTokenTypes.LPAR -> {
				val expressionType = CppNodes.FUNCTION_USAGE

				forcePsiCachesWorkaround()
				val begin = rawTokenIndex()
				val marker = mark()

				eatToken()
				if (begin == rawTokenIndex()) {
					marker.drop()
				} else {
					marker.done(expressionType)
				}

				tryParseArgumentsParenthList(CppNodes.CALL_ARGS_LIST)
				return true
			}

			CppTokenTypes.LT -> {
				val expressionType = CppNodes.FUNCTION_USAGE

				forcePsiCachesWorkaround()
				val begin = rawTokenIndex()
				val marker = mark()

				eatToken()
				if (begin == rawTokenIndex()) {
					marker.drop()
				} else {
					marker.done(expressionType)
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

	private fun PsiBuilder.tryParseTemplateArgs(): Boolean {
		val expressionType = CppNodes.TEMPLATE_ARGS

		forcePsiCachesWorkaround()
		val begin = rawTokenIndex()
		val marker = mark()

		tryScanTemplateArgs()
		if (begin == rawTokenIndex()) {
			marker.drop()
			return false
		}

		marker.done(expressionType)
		return true
	}

	private fun PsiBuilder.tryScanTemplateArgs(): Boolean {
		if (tokenType == CppTokenTypes.LT) {
			scanTemplateArgs()
			return true
		}

		return false
	}

	private fun PsiBuilder.scanTemplateArgs() {
		eatToken()

		// Depth is incremented before the check and decremented on both exits, so it returns to
		// its entry value even when the remaining template arguments are skipped.
		depth++
		if (tooDeep) {
			eatToClosingBrace(CppTokenTypes.LT, CppTokenTypes.GT)
			depth--
			return
		}

		// Each pass consumes at least one token, so the loop always advances; stray tokens are
		// eaten one at a time until a terminator.
		while (!tokenType.isTemplateBracketsTerminator()) {
			if (tryParseStatement(true, DeclarationScope.TemplateArgs)) {
				continue
			}
			if (tryEatToken(CppTokenTypes.COMMA)) {
				continue
			}

			eatToken()
		}

		// The closing angle is optional, so an unterminated argument list still ends at the
		// terminator without failing.
		tryEatToken(CppTokenTypes.GT)
		depth--
	}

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
				scanTypedefDeclaration()
			}

			isConstructorDeclarationStart(scope) -> {
				scanConstructorDeclaration()
			}

			isDestructorDeclarationStart(scope) -> {
				scanDestructorDeclaration()
			}

			// Inside a type scope a leading tilde is taken as a destructor even when the named
			// start check did not match.
			scope == DeclarationScope.Type && tokenType == CppTokenTypes.TILDE -> {
				scanDestructorDeclaration()
			}

			tokenType == CppTokenTypesExt.EXPLICIT_KEYWORD -> {
				scanExplicitConstructorOrOperator()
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
				scanAccessSpecifier()
			}

			!hasModifiers && tokenType == CppTokenTypesExt.TEMPLATE_KEYWORD -> {
				scanTemplateDeclaration()
			}

			tokenType == CppTokenTypesExt.EXTERN_KEYWORD -> {
				scanExternDeclaration(scope)
			}

			isStructuredBindingStart() -> {
				scanStructuredBindingDeclaration()
			}

			else -> {
				tryScanVariableFunctionOrOperatorDeclaration(scope)
			}
		}

		// A null element type means the branch built its own nodes; the scan still counts as a
		// declaration whenever it consumed tokens.
		val hasDeclaration = when {
			elementType == null -> {
				marker.drop()
				begin != rawTokenIndex()
			}

			// A non-null type over zero consumed tokens would make an empty node, so the marker is
			// dropped and nothing is reported.
			begin == rawTokenIndex() -> {
				marker.drop()
				false
			}

			else -> {
				marker.done(elementType)
				true
			}
		}

		// Attributes alone count as progress, so callers do not re-scan the same tokens when no
		// declaration follows them.
		return hasAttributes || hasDeclaration
	}

	private fun PsiBuilder.scanStructuredBindingDeclaration(): CppElementType {
		run {
			val expressionType = CppNodes.TYPE

			forcePsiCachesWorkaround()
			val begin = rawTokenIndex()
			val marker = mark()

			tryScanCVQualifiers()
			tryEatToken(CppTokenTypes.AUTO_KEYWORD)
			tryEatAnyToken(CppTokenTypes.AND, CppTokenTypes.ANDAND)

			if (begin == rawTokenIndex()) {
				marker.drop()
			} else {
				marker.done(expressionType)
			}
		}

		tryEatToken(CppTokenTypes.LBRACKET)
		// At least one binding element is scanned, so an empty bracket pair still goes through the
		// element scan once.
		do {
			tryScanStructuredBindingElement()
		} while (tryEatToken(CppTokenTypes.COMMA))
		tryEatToken(CppTokenTypes.RBRACKET)

		// The initializer is scanned as a statement whether or not an equals sign is present,
		// covering brace and parenthesis initialization.
		tryEatToken(CppTokenTypes.EQ)
		scanStatement(scope = DeclarationScope.Statement)

		return CppNodes.STRUCTURED_BINDING_DECLARATION
	}

}
