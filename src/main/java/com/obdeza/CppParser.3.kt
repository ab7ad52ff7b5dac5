package com.obdeza

import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.DeclarationScope
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

public class CppParser: PsiParser, LightPsiParser {
    private var depth: Int = 0

    private  fun scanTypedefDeclaration(builder: PsiBuilder): CppElementType {
        eatToken(builder)
        tryScanType(builder)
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
        // The marker is placed before the struct scan so a struct definition inside the typedef
        // can be wrapped; it is dropped when nothing was consumed or no element type came back.
        type = tryScanClassStructOrUnion(builder, true)
        if (type == null) {
            marker.drop()
                if (index != builder.rawTokenIndex()) {
                }
        } else if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(type)
        }
        // The alias name follows the struct body, as in `typedef struct {...} Name;`.
        tryParseId(builder)
    }
        tryEatToken(builder, CppTokenTypes.SEMICOLON)
        return CppNodes.TYPEDEF_DECLARATION
    }

    private  fun scanFunctionPointer(builder: PsiBuilder) {
        eatToken(builder)
        tryEatToken(builder, CppTokenTypes.MUL)
        tryParseId(builder)
        tryEatToken(builder, CppTokenTypes.RPAR)
        tryParseParenthesizedParameterList(builder)
    }

    private  fun scanExternDeclaration(builder: PsiBuilder, scope: DeclarationScope): CppElementType? {
        eatToken(builder)
        // An optional linkage string such as "C" may sit between `extern` and the declaration or
        // block.
        tryEatAnyToken(builder, *CppTokenTypes.STRING_LITERALS.getTypes())
        if (builder.tokenType == CppTokenTypes.LBRACE) {
            parseBlockList(builder, scope)
        }
else {
            tryParseDeclaration(builder, scope)
        }
        // Nested declarations build their own nodes, so no wrapper element is returned for the
        // extern itself.
        return null
    }

    private  fun tryScanDeclarationModifiers(builder: PsiBuilder): Boolean {
        forcePsiCachesWorkaround(builder)
        val startPosition: Int = builder.getCurrentOffset()
        var prevPosition: Int = builder.getCurrentOffset()
        // Eat modifiers for as long as the builder keeps advancing.
        while (true) {
            // The loop also stops when a modifier was eaten but the offset did not move, which
            // guards against looping forever.
            if (!tryEatAnyToken(builder, CppTokenTypesExt.STATIC_KEYWORD, CppTokenTypesExt.CONSTEXPR_KEYWORD, CppTokenTypesExt.CONSTEVAL_KEYWORD, CppTokenTypesExt.CONSTINIT_KEYWORD, CppTokenTypesExt.INLINE_KEYWORD, CppTokenTypesExt.FRIEND_KEYWORD, CppTokenTypesExt.VIRTUAL_KEYWORD, CppTokenTypesExt.MUTABLE_KEYWORD) || prevPosition == builder.getCurrentOffset()) {
                break
            }
            forcePsiCachesWorkaround(builder)
            prevPosition = builder.getCurrentOffset()
        }
        // True only if at least one modifier advanced the position, e.g. `static inline` moves
        // from 0 to 13.
        return prevPosition > startPosition
    }

    private  fun scanAccessSpecifier(builder: PsiBuilder): CppElementType {
        eatToken(builder)
        tryEatToken(builder, CppTokenTypes.COLON)
        return CppNodes.ACCESS_SPECIFIER
    }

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

    private  fun tryScanRequiresClauseExpression(builder: PsiBuilder) {
        if (tryScanUnambiguousExpressionPart(builder)) {
            while (true) {
                val type: IElementType? = builder.tokenType
                if (CppTokenTypesExt.CALL_CHAIN_DELIMITERS.contains(type)) {
                    // A `.`, `->` or `::` continues the requires expression only when an
                    // identifier or `template` follows it; otherwise the clause ends before the
                    // delimiter.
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
                tryScanUnambiguousExpressionPart(builder)
            }
        }
    }

    private  fun isTemplateRBracket(builder: PsiBuilder, isRBracketBeforeThis: Boolean): Boolean {
        val type: IElementType? = peekToken(builder)
        if (type == CppTokenTypes.GT) {
            // Second `>` of a `>>` pair: always treated as closing, since the first one already
            // closed an inner list.
            if (isRBracketBeforeThis) {
                return true
            }
            // The nested lookahead may move the builder, so it is rolled back to leave the
            // position unchanged for the caller.
            val point: PsiBuilder.Marker = builder.mark()
            // A whitespace token right after this `>` ends the template argument list; otherwise
            // the token after it is checked as if it followed a closing bracket.
            val isWhitespaceBetweenThem: Boolean = CppTokenTypes.WHITESPACES.contains(builder.rawLookup(1))
            val result: Boolean =
                if (isWhitespaceBetweenThem) true else isTemplateRBracket(builder, true)
            point.rollbackTo()
            return result
        }
        // Anything that cannot start or continue a type is accepted as following a closing `>`;
        // literals and expression keywords mean the `>` was a comparison.
        return !CppTokenTypes.STRING_LITERALS.contains(type) && !CppTokenTypes.NUMERIC_LITERALS.contains(type) && !CppTokenTypesExt.EXPRESSION_REMAPPABLE_KEYWORDS.contains(
            type
        ) && type != CppTokenTypesExt.SIZEOF_KEYWORD && type != CppTokenTypesExt.STATIC_ASSERT_KEYWORD && type != CppTokenTypesExt.NEW_KEYWORD && type != CppTokenTypesExt.ALIGNOF_KEYWORD && !CppTokenTypesExt.CAST_KEYWORDS.contains(
            type
        ) && !CppTokenTypesExt.EXPRESSION_REMAPPABLE_KEYWORDS.contains(type)
    }

    private  fun tryScanTemplateParams(builder: PsiBuilder) {
        if (tryEatToken(builder, CppTokenTypes.LT)) {
            val ifTooDeep = eatAll
            // Stack guard: when nesting gets too deep, the rest of the input is consumed.
            depth++
            if (tooDeep) {
                ifTooDeep.invoke(builder)
                depth--
                return
            }
            // Parameters are read while commas follow; a missing `>` is tolerated so broken input
            // still produces a tree.
            do {
                tryParseTemplateParam(builder)
            } while (tryEatToken(builder, CppTokenTypes.COMMA))
            tryEatToken(builder, CppTokenTypes.GT)
            depth--
        }
    }

    private  fun tryParseTemplateParam(builder: PsiBuilder): Boolean {
        val nodeType: CppElementType = CppNodes.TEMPLATE_PARAM
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        val marker: PsiBuilder.Marker = builder.mark()
        val type: IElementType? = builder.tokenType
        // After `typename`, a following `=`, `,` or `>` (after an optional name) or `...` makes it
        // a type parameter; anything else, such as `typename T::x N`, is a non-type parameter. The
        // lookahead is always rolled back so the chosen scanner sees `typename` again.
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
        // A parameter that consumed no tokens gets no node and returns false, so callers can tell
        // an empty slot from a parsed one.
        return if (index == builder.rawTokenIndex()) {
            marker.drop()
            false
        } else {
            marker.done(nodeType)
            true
        }
    }

    private  fun scanTypeTemplateParam(builder: PsiBuilder) {
        eatToken(builder)
        tryEatToken(builder, CppTokenTypes.ELLIPSIS)
        val nodeType: CppElementType = CppNodes.IDENTIFIER
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        // The name node is only created when an identifier was actually consumed; unnamed
        // parameters such as `class = int` leave no identifier node.
        val marker: PsiBuilder.Marker = builder.mark()
        tryEatToken(builder, CppTokenTypes.IDENTIFIER)
        if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(nodeType)
        }
        if (tryEatToken(builder, CppTokenTypes.EQ)) {
            tryParseType(builder)
        }
    }

    private  fun scanNonTypeTemplateParam(builder: PsiBuilder) {
        tryParseType(builder)
        tryEatToken(builder, CppTokenTypes.ELLIPSIS)
        val nodeType: CppElementType = CppNodes.IDENTIFIER
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        val marker: PsiBuilder.Marker = builder.mark()
        tryEatToken(builder, CppTokenTypes.IDENTIFIER)
        if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(nodeType)
        }
        if (tryEatToken(builder, CppTokenTypes.EQ)) {
            // A non-type default is parsed as a statement in template-argument scope, so a `>`
            // there ends the default rather than being read as a comparison.
            scanStatement(builder, scope = DeclarationScope.TemplateArgs)
        }
    }

    private  fun scanTemplateTemplateParam(builder: PsiBuilder) {
        eatToken(builder)
        tryScanTemplateParams(builder)
        tryEatAnyToken(builder, CppTokenTypes.CLASS_KEYWORD, CppTokenTypesExt.TYPENAME_KEYWORD)
        tryEatToken(builder, CppTokenTypes.ELLIPSIS)
        val nodeType: CppElementType = CppNodes.IDENTIFIER
        forcePsiCachesWorkaround(builder)
        val index: Int = builder.rawTokenIndex()
        val marker: PsiBuilder.Marker = builder.mark()
        tryEatToken(builder, CppTokenTypes.IDENTIFIER)
        if (index == builder.rawTokenIndex()) {
            marker.drop()
        }
else {
            marker.done(nodeType)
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
}
