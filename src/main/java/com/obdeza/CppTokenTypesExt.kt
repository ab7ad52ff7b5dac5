/*
 * Declares additional C++ token types as shared singleton vals and groups them, together with base
 * types from CppTokenTypes, into TokenSet constants that other code can test tokens against.
 * @JvmStatic exposes each val as a static member for Java callers. Kotlin runs an object's
 * initializers top to bottom, so each set is declared after the vals it lists. ALL_KEYWORDS and
 * SIMPLE_TYPE_SPECIFIERS are unions built with TokenSet.orSet; every other set is a fixed list
 * made with TokenSet.create.
 */
package com.obdeza

import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppKeywordElementType
import com.obdeza.lexer.CppPunctuatorElementType
import com.obdeza.lexer.CppTokenTypes

import fleet.com.intellij.psi.tree.TokenSet

/**
 * CppTokenTypesExt defines new C++ token types that CppTokenTypes can't fit in.
 */
object CppTokenTypesExt {
    // Modern keywords and tokens.
    @JvmStatic val ALIGNAS_KEYWORD = CppKeywordElementType("ALIGNAS_KEYWORD")
    /**
     * This run of keyword vals, starting with ALIGNAS above and ending with VOLATILE, is in
     * alphabetical order, and EXTENDED_KEYWORDS lists exactly the same vals in the same order. A
     * keyword added here must also be added to that set, or ALL_KEYWORDS will not contain it.
     */
    @JvmStatic val ALIGNOF_KEYWORD = CppKeywordElementType("ALIGNOF_KEYWORD")
    @JvmStatic val CONCEPT_KEYWORD = CppKeywordElementType("CONCEPT_KEYWORD")
    @JvmStatic val CONSTEVAL_KEYWORD = CppKeywordElementType("CONSTEVAL_KEYWORD")
    @JvmStatic val CONSTEXPR_KEYWORD = CppKeywordElementType("CONSTEXPR_KEYWORD")
    @JvmStatic val CONSTINIT_KEYWORD = CppKeywordElementType("CONSTINIT_KEYWORD")
    @JvmStatic val CONST_CAST_KEYWORD = CppKeywordElementType("CONST_CAST_KEYWORD")
    @JvmStatic val CONST_KEYWORD = CppKeywordElementType("CONST_KEYWORD")
    @JvmStatic val CO_AWAIT_KEYWORD = CppKeywordElementType("CO_AWAIT_KEYWORD")
    @JvmStatic val CO_RETURN_KEYWORD = CppKeywordElementType("CO_RETURN_KEYWORD")
    @JvmStatic val CO_YIELD_KEYWORD = CppKeywordElementType("CO_YIELD_KEYWORD")
    @JvmStatic val DECLTYPE_KEYWORD = CppKeywordElementType("DECLTYPE_KEYWORD")
    @JvmStatic val DELETE_KEYWORD = CppKeywordElementType("DELETE_KEYWORD")
    @JvmStatic val DYNAMIC_CAST_KEYWORD = CppKeywordElementType("DYNAMIC_CAST_KEYWORD")
    @JvmStatic val EXPLICIT_KEYWORD = CppKeywordElementType("EXPLICIT_KEYWORD")
    @JvmStatic val EXPORT_KEYWORD = CppKeywordElementType("EXPORT_KEYWORD")
    @JvmStatic val EXTERN_KEYWORD = CppKeywordElementType("EXTERN_KEYWORD")
    @JvmStatic val FALSE_KEYWORD = CppKeywordElementType("FALSE_KEYWORD")
    @JvmStatic val FRIEND_KEYWORD = CppKeywordElementType("FRIEND_KEYWORD")
    @JvmStatic val GOTO_KEYWORD = CppKeywordElementType("GOTO_KEYWORD")
    @JvmStatic val INLINE_KEYWORD = CppKeywordElementType("INLINE_KEYWORD")
    @JvmStatic val MUTABLE_KEYWORD = CppKeywordElementType("MUTABLE_KEYWORD")
    @JvmStatic val NEW_KEYWORD = CppKeywordElementType("NEW_KEYWORD")
    @JvmStatic val NOEXCEPT_KEYWORD = CppKeywordElementType("NOEXCEPT_KEYWORD")
    @JvmStatic val NULLPTR_KEYWORD = CppKeywordElementType("NULLPTR_KEYWORD")
    @JvmStatic val OPERATOR_KEYWORD = CppKeywordElementType("OPERATOR_KEYWORD")
    @JvmStatic val REGISTER_KEYWORD = CppKeywordElementType("REGISTER_KEYWORD")
    @JvmStatic val REINTERPRET_CAST_KEYWORD = CppKeywordElementType("REINTERPRET_CAST_KEYWORD")
    @JvmStatic val REQUIRES_KEYWORD = CppKeywordElementType("REQUIRES_KEYWORD")
    @JvmStatic val SIZEOF_KEYWORD = CppKeywordElementType("SIZEOF_KEYWORD")
    @JvmStatic val STATIC_ASSERT_KEYWORD = CppKeywordElementType("STATIC_ASSERT_KEYWORD")
    @JvmStatic val STATIC_CAST_KEYWORD = CppKeywordElementType("STATIC_CAST_KEYWORD")
    @JvmStatic val STATIC_KEYWORD = CppKeywordElementType("STATIC_KEYWORD")
    @JvmStatic val TEMPLATE_KEYWORD = CppKeywordElementType("TEMPLATE_KEYWORD")
    @JvmStatic val THIS_KEYWORD = CppKeywordElementType("THIS_KEYWORD")
    @JvmStatic val THREAD_LOCAL_KEYWORD = CppKeywordElementType("THREAD_LOCAL_KEYWORD")
    @JvmStatic val THROW_KEYWORD = CppKeywordElementType("THROW_KEYWORD")
    @JvmStatic val TRUE_KEYWORD = CppKeywordElementType("TRUE_KEYWORD")
    @JvmStatic val TYPEID_KEYWORD = CppKeywordElementType("TYPEID_KEYWORD")
    @JvmStatic val TYPENAME_KEYWORD = CppKeywordElementType("TYPENAME_KEYWORD")
    @JvmStatic val UNION_KEYWORD = CppKeywordElementType("UNION_KEYWORD")
    @JvmStatic val USING_KEYWORD = CppKeywordElementType("USING_KEYWORD")
    @JvmStatic val VIRTUAL_KEYWORD = CppKeywordElementType("VIRTUAL_KEYWORD")
    @JvmStatic val VOLATILE_KEYWORD = CppKeywordElementType("VOLATILE_KEYWORD")

    /**
     * final and override use CppSoftKeywordType, which also takes the keyword's source spelling as
     * a second argument. They are grouped only in SOFT_KEYWORDS and are left out of
     * EXTENDED_KEYWORDS.
     */
    @JvmStatic val FINAL_KEYWORD = CppSoftKeywordType("FINAL_KEYWORD", "final")
    @JvmStatic val OVERRIDE_KEYWORD = CppSoftKeywordType("OVERRIDE_KEYWORD", "override")

    // Tokens that appear in current language constructs.
    @JvmStatic val UDL_SUFFIX = CppElementType("UDL_SUFFIX")
    /**
     * Unlike the keyword vals, this punctuator is built from its source text "<=>" rather than
     * from an upper-case name, and no set in this object includes it.
     */
    @JvmStatic val SPACESHIP = CppPunctuatorElementType("<=>")

    /**
     * These five keyword vals are not in EXTENDED_KEYWORDS. They are grouped through
     * NON_TYPE_KEYWORDS, and the first three also through ACCESS_SPECIFIERS.
     */
    @JvmStatic val PUBLIC_KEYWORD = CppKeywordElementType("PUBLIC_KEYWORD")
    @JvmStatic val PROTECTED_KEYWORD = CppKeywordElementType("PROTECTED_KEYWORD")
    @JvmStatic val PRIVATE_KEYWORD = CppKeywordElementType("PRIVATE_KEYWORD")
    @JvmStatic val REQUIRED_KEYWORD = CppKeywordElementType("REQUIRED_KEYWORD")
    @JvmStatic val TYPEDEF_KEYWORD = CppKeywordElementType("TYPEDEF_KEYWORD")

    /**
     * This set must stay below the vals it lists. If it were moved above them, Kotlin's
     * top-to-bottom object initialization would pass null entries to TokenSet.create.
     */
    @JvmStatic val EXTENDED_KEYWORDS =
        TokenSet.create(
            // Keywords:
            ALIGNAS_KEYWORD,
            ALIGNOF_KEYWORD,
            CONCEPT_KEYWORD,
            CONSTEVAL_KEYWORD,
            CONSTEXPR_KEYWORD,
            CONSTINIT_KEYWORD,
            CONST_CAST_KEYWORD,
            CONST_KEYWORD,
            CO_AWAIT_KEYWORD,
            CO_RETURN_KEYWORD,
            CO_YIELD_KEYWORD,
            DECLTYPE_KEYWORD,
            DELETE_KEYWORD,
            DYNAMIC_CAST_KEYWORD,
            EXPLICIT_KEYWORD,
            EXPORT_KEYWORD,
            EXTERN_KEYWORD,
            FALSE_KEYWORD,
            FRIEND_KEYWORD,
            GOTO_KEYWORD,
            INLINE_KEYWORD,
            MUTABLE_KEYWORD,
            NEW_KEYWORD,
            NOEXCEPT_KEYWORD,
            NULLPTR_KEYWORD,
            OPERATOR_KEYWORD,
            REGISTER_KEYWORD,
            REINTERPRET_CAST_KEYWORD,
            REQUIRES_KEYWORD,
            SIZEOF_KEYWORD,
            STATIC_ASSERT_KEYWORD,
            STATIC_CAST_KEYWORD,
            STATIC_KEYWORD,
            TEMPLATE_KEYWORD,
            THIS_KEYWORD,
            THREAD_LOCAL_KEYWORD,
            THROW_KEYWORD,
            TRUE_KEYWORD,
            TYPEID_KEYWORD,
            TYPENAME_KEYWORD,
            UNION_KEYWORD,
            USING_KEYWORD,
            VIRTUAL_KEYWORD,
            VOLATILE_KEYWORD,
        )

    /**
     * Holds only the two CppSoftKeywordType vals, so code can check for final or override without
     * matching the other keyword sets.
     */
    @JvmStatic val SOFT_KEYWORDS =
        TokenSet.create(
            FINAL_KEYWORD,
            OVERRIDE_KEYWORD,
        )

    /**
     * Mixes base keywords from CppTokenTypes with five vals declared in this object.
     * REQUIRED_KEYWORD and TYPEDEF_KEYWORD sit under the access-specifier comment, but
     * ACCESS_SPECIFIERS holds only public, protected and private. SWITCH_KEYWORD is listed last,
     * after the access-specifier group rather than with the other statement keywords.
     */
    @JvmStatic val NON_TYPE_KEYWORDS =
        TokenSet.create(
            // Non-type starters.
            CppTokenTypes.CLASS_KEYWORD,
            CppTokenTypes.STRUCT_KEYWORD,
            CppTokenTypes.ENUM_KEYWORD,
            CppTokenTypes.NAMESPACE_CPP_KEYWORD,
            CppTokenTypes.KEYWORD,
            CppTokenTypes.AUTO_KEYWORD,
            // Statement keywords.
            CppTokenTypes.CASE_KEYWORD,
            CppTokenTypes.DEFAULT_KEYWORD,
            CppTokenTypes.IF_KEYWORD,
            CppTokenTypes.WHILE_KEYWORD,
            CppTokenTypes.CATCH_KEYWORD,
            CppTokenTypes.ELSE_KEYWORD,
            CppTokenTypes.FOR_KEYWORD,
            CppTokenTypes.DO_KEYWORD,
            CppTokenTypes.TRY_KEYWORD,
            CppTokenTypes.RETURN_KEYWORD,
            CppTokenTypes.BREAK_KEYWORD,
            CppTokenTypes.CONTINUE_KEYWORD,
            // Access specifiers.
            PUBLIC_KEYWORD,
            PROTECTED_KEYWORD,
            PRIVATE_KEYWORD,
            REQUIRED_KEYWORD,
            TYPEDEF_KEYWORD,
            CppTokenTypes.SWITCH_KEYWORD,
        )

    /**
     * Joins the built-in type keywords with a one-element set holding IDENTIFIER. For example, the
     * first token of both "int x" and "Foo x" is a member, because any identifier counts as a
     * possible user-defined type name.
     */
    @JvmStatic val SIMPLE_TYPE_SPECIFIERS =
        TokenSet.orSet(
            // Basic types.
            CppTokenTypes.BUILTIN_TYPE_KEYWORDS,
            // User-defined types.
            TokenSet.create(CppTokenTypes.IDENTIFIER),
        )

    /** All keywords. */
    @JvmStatic val ALL_KEYWORDS =
        TokenSet.orSet(
            // Base keywords.
            CppTokenTypes.KEYWORDS,
            // ...and the rest.
            EXTENDED_KEYWORDS,
        )

    /**
     * Groups this, true, false and nullptr. Each of these keywords forms a complete expression by
     * itself, with no operands.
     */
    @JvmStatic val EXPRESSION_REMAPPABLE_KEYWORDS =
        TokenSet.create(
            THIS_KEYWORD,
            TRUE_KEYWORD,
            FALSE_KEYWORD,
            NULLPTR_KEYWORD,
        )

    /**
     * Groups the three CppTokenTypes separators DOT, DEREF and COLON2X, the tokens that can join
     * one link of a chained access to the next.
     */
    @JvmStatic val CALL_CHAIN_DELIMITERS =
        TokenSet.create(
            CppTokenTypes.DOT,
            CppTokenTypes.DEREF,
            CppTokenTypes.COLON2X,
        )

    /**
     * Holds only the three access keywords. REQUIRED_KEYWORD and TYPEDEF_KEYWORD are declared
     * beside them but are not members of this set.
     */
    @JvmStatic val ACCESS_SPECIFIERS =
        TokenSet.create(
            PUBLIC_KEYWORD,
            PROTECTED_KEYWORD,
            PRIVATE_KEYWORD,
        )

    /**
     * Groups the base modifiers unsigned, signed, short and long. In C++ these can be repeated and
     * combined before or without a base type, as in "unsigned long long".
     */
    @JvmStatic val INTEGRAL_TYPE_MODIFIERS =
        TokenSet.create(
            CppTokenTypes.UNSIGNED_KEYWORD,
            CppTokenTypes.SIGNED_KEYWORD,
            CppTokenTypes.SHORT_KEYWORD,
            CppTokenTypes.LONG_KEYWORD,
        )

    /**
     * Groups the four named cast keywords, each of which is written as a keyword, then a type in
     * angle brackets, then a parenthesized operand, such as static_cast<int>(x).
     */
    @JvmStatic val CAST_KEYWORDS =
        TokenSet.create(
            CONST_CAST_KEYWORD,
            DYNAMIC_CAST_KEYWORD,
            REINTERPRET_CAST_KEYWORD,
            STATIC_CAST_KEYWORD,
        )
}
