/*
 * Supplies the token element types a CidrTokenTypeProvider must expose, drawing them from two
 * sources behind one singleton. Fifty-two keyword, suffix and punctuator members are stored once,
 * when the object is first initialized, from CppTokenTypesExt. Every other member is a getter that
 * reads the same-named property of a private CppTokenTypeProvider on each access. Code that holds
 * this object through the interface therefore gets one provider whose answers come from either
 * source, and comparisons against these members decide which lexer tokens count as which kind. The
 * object declares no mutable state of its own, so no call order is needed beyond its own
 * initialization.
 */
package com.obdeza

import com.obdeza.lexer.CppElementType
import com.obdeza.lexer.CppKeywordElementType
import com.obdeza.lexer.CppPunctuatorElementType
import com.obdeza.lexer.CppTokenTypeProvider

import fleet.com.intellij.cidr.cpp.lexer.CidrTokenTypeProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet

/**
 * Silences the UsePropertyAccessSyntax inspection for the whole object declaration; it has no
 * effect on run-time behaviour.
 */
@Suppress("UsePropertyAccessSyntax")
internal object CppAdaptedTokenTypeProvider : CidrTokenTypeProvider {
    /**
     * Created once when the object is initialized and never replaced, this private instance backs
     * every forwarding getter below; it is declared before the stored members, so it already
     * exists when they are assigned, although none of them read it.
     */
    private val delegate = CppTokenTypeProvider()

    /**
     * Stored members from here to SPACESHIP are read from CppTokenTypesExt once, in declaration
     * order, during the object's initialization, and each later read returns that captured
     * reference; if reading CppTokenTypesExt throws, the first access to this object fails rather
     * than a single property read. CppTokenTypesExt has no import, so it resolves from this file's
     * own package.
     */
    override val ALIGNAS_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.ALIGNAS_KEYWORD
    /**
     * Both ALIGNAS members return the same object, so a check such as type == ALIGNAS_KEYWORD also
     * matches a token produced as ALIGNAS_CPP_KEYWORD; if either is repointed, the two checks stop
     * agreeing.
     */
    override val ALIGNAS_KEYWORD: CppKeywordElementType = CppTokenTypesExt.ALIGNAS_KEYWORD
    override val ALIGNOF_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.ALIGNOF_KEYWORD
    /**
     * Same pairing as the ALIGNAS members: ALIGNOF_CPP_KEYWORD and ALIGNOF_KEYWORD are one
     * reference, so neither identity nor equality can tell them apart.
     */
    override val ALIGNOF_KEYWORD: CppKeywordElementType = CppTokenTypesExt.ALIGNOF_KEYWORD
    /**
     * Declaring CppKeywordElementType lets code that refers to this object directly use that type
     * without a cast; Kotlin permits a val override to declare a subtype of the inherited
     * property's type.
     */
    override val CONCEPT_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CONCEPT_KEYWORD
    override val CONSTEVAL_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CONSTEVAL_KEYWORD
    override val CONSTEXPR_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CONSTEXPR_KEYWORD
    override val CONSTINIT_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CONSTINIT_KEYWORD
    override val CONST_CAST_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CONST_CAST_KEYWORD
    /**
     * Names without the CPP suffix, such as CONST_KEYWORD, are also stored from CppTokenTypesExt,
     * so the split between stored and forwarded members follows this list, not the naming.
     */
    override val CONST_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CONST_KEYWORD
    override val CO_AWAIT_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CO_AWAIT_KEYWORD
    override val CO_RETURN_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CO_RETURN_KEYWORD
    override val CO_YIELD_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.CO_YIELD_KEYWORD
    override val DECLTYPE_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.DECLTYPE_KEYWORD
    override val DELETE_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.DELETE_KEYWORD
    override val DYNAMIC_CAST_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.DYNAMIC_CAST_KEYWORD
    override val EXPLICIT_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.EXPLICIT_KEYWORD
    override val EXTERN_KEYWORD: CppKeywordElementType = CppTokenTypesExt.EXTERN_KEYWORD
    override val FALSE_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.FALSE_KEYWORD
    override val FRIEND_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.FRIEND_KEYWORD
    override val GOTO_KEYWORD: CppKeywordElementType = CppTokenTypesExt.GOTO_KEYWORD
    override val INLINE_KEYWORD: CppKeywordElementType = CppTokenTypesExt.INLINE_KEYWORD
    override val MUTABLE_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.MUTABLE_KEYWORD
    override val NEW_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.NEW_KEYWORD
    override val NOEXCEPT_KEYWORD: CppKeywordElementType = CppTokenTypesExt.NOEXCEPT_KEYWORD
    /**
     * The property name and the source name differ here: NULL_CPP_KEYWORD returns
     * CppTokenTypesExt.NULLPTR_KEYWORD, while __NULL_KEYWORD further down comes from the delegate,
     * so the two are taken from different providers.
     */
    override val NULL_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.NULLPTR_KEYWORD
    override val OPERATOR_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.OPERATOR_KEYWORD
    override val PRIVATE_KEYWORD: CppKeywordElementType = CppTokenTypesExt.PRIVATE_KEYWORD
    override val PROTECTED_KEYWORD: CppKeywordElementType = CppTokenTypesExt.PROTECTED_KEYWORD
    override val PUBLIC_KEYWORD: CppKeywordElementType = CppTokenTypesExt.PUBLIC_KEYWORD
    override val REGISTER_KEYWORD: CppKeywordElementType = CppTokenTypesExt.REGISTER_KEYWORD
    override val REINTERPRET_CAST_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.REINTERPRET_CAST_KEYWORD
    /**
     * REQUIRED_KEYWORD is declared only as IElementType although its value comes from
     * CppTokenTypesExt like its neighbours, so code using this object directly gets no
     * keyword-specific type for it.
     */
    override val REQUIRED_KEYWORD: IElementType = CppTokenTypesExt.REQUIRED_KEYWORD
    override val REQUIRES_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.REQUIRES_KEYWORD
    override val SIZEOF_KEYWORD: CppKeywordElementType = CppTokenTypesExt.SIZEOF_KEYWORD
    /**
     * STATIC_ASSERT_KEYWORD is stored from CppTokenTypesExt, while STATIC_ASSERT_C_KEYWORD below
     * is forwarded to the delegate; changing one source leaves the other member as it was.
     */
    override val STATIC_ASSERT_KEYWORD: CppKeywordElementType = CppTokenTypesExt.STATIC_ASSERT_KEYWORD
    override val STATIC_CAST_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.STATIC_CAST_KEYWORD
    override val STATIC_KEYWORD: CppKeywordElementType = CppTokenTypesExt.STATIC_KEYWORD
    override val TEMPLATE_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.TEMPLATE_KEYWORD
    override val THIS_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.THIS_KEYWORD
    /**
     * THREAD_LOCAL_KEYWORD is stored here, whereas THREAD_LOCAL_C_KEYWORD and __THREAD_KEYWORD
     * below are read from the delegate, so these three need not share a provider.
     */
    override val THREAD_LOCAL_KEYWORD: CppKeywordElementType = CppTokenTypesExt.THREAD_LOCAL_KEYWORD
    override val THROW_KEYWORD: CppKeywordElementType = CppTokenTypesExt.THROW_KEYWORD
    override val TRUE_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.TRUE_KEYWORD
    /**
     * Like REQUIRED_KEYWORD, TYPEDEF_KEYWORD is declared as plain IElementType despite being
     * stored from CppTokenTypesExt.
     */
    override val TYPEDEF_KEYWORD: IElementType = CppTokenTypesExt.TYPEDEF_KEYWORD
    override val TYPEID_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.TYPEID_KEYWORD
    override val TYPENAME_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.TYPENAME_KEYWORD
    override val UNION_KEYWORD: CppKeywordElementType = CppTokenTypesExt.UNION_KEYWORD
    override val USING_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.USING_KEYWORD
    override val VIRTUAL_CPP_KEYWORD: CppKeywordElementType = CppTokenTypesExt.VIRTUAL_KEYWORD
    override val VOLATILE_KEYWORD: CppKeywordElementType = CppTokenTypesExt.VOLATILE_KEYWORD
    /**
     * UDL_SUFFIX is the only stored member typed CppElementType and SPACESHIP the only one typed
     * CppPunctuatorElementType; together they close the block taken from CppTokenTypesExt.
     */
    override val UDL_SUFFIX: CppElementType = CppTokenTypesExt.UDL_SUFFIX
    override val SPACESHIP: CppPunctuatorElementType = CppTokenTypesExt.SPACESHIP
    /**
     * From here to the end each member is a getter with no backing field, so every read calls the
     * same-named property of delegate and nothing is cached here. Moving a member to
     * CppTokenTypesExt means replacing its getter with a stored initializer like those above, with
     * a matching declared type.
     */
    override val MSVC_KEYWORD: IElementType get() = delegate.MSVC_KEYWORD
    /**
     * IDENTIFIER is forwarded, so identifiers keep the delegate's element type while the keywords
     * stored above use CppTokenTypesExt's.
     */
    override val IDENTIFIER: IElementType get() = delegate.IDENTIFIER
    override val INTEGER_TYPE_SUFFIX: IElementType get() = delegate.INTEGER_TYPE_SUFFIX
    override val FLOAT_TYPE_SUFFIX: IElementType get() = delegate.FLOAT_TYPE_SUFFIX
    override val HEX_FLOAT_LITERAL: IElementType get() = delegate.HEX_FLOAT_LITERAL
    override val EOL_ESCAPE: IElementType get() = delegate.EOL_ESCAPE
    /**
     * Every literal member, including the WRONG_ variants, is forwarded; none of the integer,
     * float, character or string literal types are overridden here.
     */
    override val INTEGER_LITERAL: IElementType get() = delegate.INTEGER_LITERAL
    override val WRONG_INTEGER_LITERAL: IElementType get() = delegate.WRONG_INTEGER_LITERAL
    override val FLOAT_LITERAL: IElementType get() = delegate.FLOAT_LITERAL
    override val WRONG_FLOAT_LITERAL: IElementType get() = delegate.WRONG_FLOAT_LITERAL
    override val CHARACTER_LITERAL: IElementType get() = delegate.CHARACTER_LITERAL
    override val STRING_LITERAL: IElementType get() = delegate.STRING_LITERAL
    /**
     * __NULL_KEYWORD is read from the delegate, unlike NULL_CPP_KEYWORD, which is stored from
     * CppTokenTypesExt.NULLPTR_KEYWORD.
     */
    override val __NULL_KEYWORD: IElementType get() = delegate.__NULL_KEYWORD
    override val VERSION_LITERAL: IElementType get() = delegate.VERSION_LITERAL
    override val AT: IElementType get() = delegate.AT
    override val RAW_STRING_LITERAL: IElementType get() = delegate.RAW_STRING_LITERAL
    override val WRONG_RAW_STRING_LITERAL: IElementType get() = delegate.WRONG_RAW_STRING_LITERAL
    /**
     * Both comment element types come from the delegate, and so does the COMMENTS set at the end,
     * so all three share one source.
     */
    override val BLOCK_COMMENT: IElementType get() = delegate.BLOCK_COMMENT
    override val EOL_COMMENT: IElementType get() = delegate.EOL_COMMENT
    override val __AUTO_TYPE_KEYWORD: IElementType get() = delegate.__AUTO_TYPE_KEYWORD
    /**
     * AUTO_KEYWORD and the keywords after it are forwarded even where a similarly named keyword is
     * stored above.
     */
    override val AUTO_KEYWORD: IElementType get() = delegate.AUTO_KEYWORD
    override val BREAK_KEYWORD: IElementType get() = delegate.BREAK_KEYWORD
    override val CASE_KEYWORD: IElementType get() = delegate.CASE_KEYWORD
    override val CHAR_KEYWORD: IElementType get() = delegate.CHAR_KEYWORD
    override val CONTINUE_KEYWORD: IElementType get() = delegate.CONTINUE_KEYWORD
    override val DEFAULT_KEYWORD: IElementType get() = delegate.DEFAULT_KEYWORD
    override val DO_KEYWORD: IElementType get() = delegate.DO_KEYWORD
    override val DOUBLE_KEYWORD: IElementType get() = delegate.DOUBLE_KEYWORD
    override val ELSE_KEYWORD: IElementType get() = delegate.ELSE_KEYWORD
    override val ENUM_KEYWORD: IElementType get() = delegate.ENUM_KEYWORD
    override val FLOAT_KEYWORD: IElementType get() = delegate.FLOAT_KEYWORD
    override val FOR_KEYWORD: IElementType get() = delegate.FOR_KEYWORD
    override val IF_KEYWORD: IElementType get() = delegate.IF_KEYWORD
    override val NORETURN_KEYWORD: IElementType get() = delegate.NORETURN_KEYWORD
    override val INT_KEYWORD: IElementType get() = delegate.INT_KEYWORD
    override val LONG_KEYWORD: IElementType get() = delegate.LONG_KEYWORD
    /**
     * THREAD_LOCAL_C_KEYWORD is forwarded while THREAD_LOCAL_KEYWORD is stored from
     * CppTokenTypesExt.
     */
    override val THREAD_LOCAL_C_KEYWORD: IElementType get() = delegate.THREAD_LOCAL_C_KEYWORD
    override val __THREAD_KEYWORD: IElementType get() = delegate.__THREAD_KEYWORD
    override val RESTRICT_KEYWORD: IElementType get() = delegate.RESTRICT_KEYWORD
    override val ATOMIC_KEYWORD: IElementType get() = delegate.ATOMIC_KEYWORD
    override val STRONG_KEYWORD: IElementType get() = delegate.STRONG_KEYWORD
    override val WEAK_KEYWORD: IElementType get() = delegate.WEAK_KEYWORD
    override val UNSAFE_UNRETAINED_KEYWORD: IElementType get() = delegate.UNSAFE_UNRETAINED_KEYWORD
    override val AUTORELEASING_KEYWORD: IElementType get() = delegate.AUTORELEASING_KEYWORD
    override val BRIDGE_KEYWORD: IElementType get() = delegate.BRIDGE_KEYWORD
    override val BRIDGE_RETAINED_KEYWORD: IElementType get() = delegate.BRIDGE_RETAINED_KEYWORD
    override val BRIDGE_TRANSFER_KEYWORD: IElementType get() = delegate.BRIDGE_TRANSFER_KEYWORD
    override val BLOCK_KEYWORD: IElementType get() = delegate.BLOCK_KEYWORD
    override val RETURN_KEYWORD: IElementType get() = delegate.RETURN_KEYWORD
    override val SHORT_KEYWORD: IElementType get() = delegate.SHORT_KEYWORD
    override val SIGNED_KEYWORD: IElementType get() = delegate.SIGNED_KEYWORD
    override val TYPEOF_KEYWORD: IElementType get() = delegate.TYPEOF_KEYWORD
    override val STRUCT_KEYWORD: IElementType get() = delegate.STRUCT_KEYWORD
    override val SWITCH_KEYWORD: IElementType get() = delegate.SWITCH_KEYWORD
    override val UNSIGNED_KEYWORD: IElementType get() = delegate.UNSIGNED_KEYWORD
    override val VOID_KEYWORD: IElementType get() = delegate.VOID_KEYWORD
    override val WHILE_KEYWORD: IElementType get() = delegate.WHILE_KEYWORD
    override val _BOOL_KEYWORD: IElementType get() = delegate._BOOL_KEYWORD
    override val _COMPLEX_KEYWORD: IElementType get() = delegate._COMPLEX_KEYWORD
    override val _IMAGINARY_KEYWORD: IElementType get() = delegate._IMAGINARY_KEYWORD
    override val __REAL__KEYWORD: IElementType get() = delegate.__REAL__KEYWORD
    override val __IMAG__KEYWORD: IElementType get() = delegate.__IMAG__KEYWORD
    override val __ATTRIBUTE_KEYWORD: IElementType get() = delegate.__ATTRIBUTE_KEYWORD
    override val __DECLSPEC_KEYWORD: IElementType get() = delegate.__DECLSPEC_KEYWORD
    override val __STDCALL_KEYWORD: IElementType get() = delegate.__STDCALL_KEYWORD
    override val __THISCALL_KEYWORD: IElementType get() = delegate.__THISCALL_KEYWORD
    override val __FASTCALL_KEYWORD: IElementType get() = delegate.__FASTCALL_KEYWORD
    override val __CDECL_KEYWORD: IElementType get() = delegate.__CDECL_KEYWORD
    override val __ASM_KEYWORD: IElementType get() = delegate.__ASM_KEYWORD
    override val _NULLABLE_KEYWORD: IElementType get() = delegate._NULLABLE_KEYWORD
    override val _NONNULL_KEYWORD: IElementType get() = delegate._NONNULL_KEYWORD
    override val _NULL_UNSPECIFIED_KEYWORD: IElementType get() = delegate._NULL_UNSPECIFIED_KEYWORD
    override val _NULLABLE_RESULT_KEYWORD: IElementType get() = delegate._NULLABLE_RESULT_KEYWORD
    override val COVARIANT_KEYWORD: IElementType get() = delegate.COVARIANT_KEYWORD
    override val CONTRAVARIANT_KEYWORD: IElementType get() = delegate.CONTRAVARIANT_KEYWORD
    override val KINDOF_KEYWORD: IElementType get() = delegate.KINDOF_KEYWORD
    /**
     * STATIC_ASSERT_C_KEYWORD stays with the delegate, unlike STATIC_ASSERT_KEYWORD above.
     */
    override val STATIC_ASSERT_C_KEYWORD: IElementType get() = delegate.STATIC_ASSERT_C_KEYWORD
    override val __BUILTIN_AVAILABLE_KEYWORD: IElementType get() = delegate.__BUILTIN_AVAILABLE_KEYWORD
    override val INTERFACE_KEYWORD: IElementType get() = delegate.INTERFACE_KEYWORD
    override val IMPLEMENTATION_KEYWORD: IElementType get() = delegate.IMPLEMENTATION_KEYWORD
    override val PROTOCOL_KEYWORD: IElementType get() = delegate.PROTOCOL_KEYWORD
    override val END_KEYWORD: IElementType get() = delegate.END_KEYWORD
    override val PACKAGE_KEYWORD: IElementType get() = delegate.PACKAGE_KEYWORD
    override val OPTIONAL_KEYWORD: IElementType get() = delegate.OPTIONAL_KEYWORD
    override val TRY_KEYWORD: IElementType get() = delegate.TRY_KEYWORD
    override val CATCH_KEYWORD: IElementType get() = delegate.CATCH_KEYWORD
    override val FINALLY_KEYWORD: IElementType get() = delegate.FINALLY_KEYWORD
    override val CLASS_KEYWORD: IElementType get() = delegate.CLASS_KEYWORD
    override val SELECTOR_KEYWORD: IElementType get() = delegate.SELECTOR_KEYWORD
    override val AVAILABLE_KEYWORD: IElementType get() = delegate.AVAILABLE_KEYWORD
    override val ENCODE_KEYWORD: IElementType get() = delegate.ENCODE_KEYWORD
    override val SYNCHRONIZED_KEYWORD: IElementType get() = delegate.SYNCHRONIZED_KEYWORD
    override val AUTO_RELEASE_POOL_KEYWORD: IElementType get() = delegate.AUTO_RELEASE_POOL_KEYWORD
    override val PROPERTY_KEYWORD: IElementType get() = delegate.PROPERTY_KEYWORD
    override val SYNTHESIZE_KEYWORD: IElementType get() = delegate.SYNTHESIZE_KEYWORD
    override val DYNAMIC_KEYWORD: IElementType get() = delegate.DYNAMIC_KEYWORD
    override val COMPATIBILITY_ALIAS_KEYWORD: IElementType get() = delegate.COMPATIBILITY_ALIAS_KEYWORD
    override val MODULE_KEYWORD: IElementType get() = delegate.MODULE_KEYWORD
    override val IMPORT_MODULE_KEYWORD: IElementType get() = delegate.IMPORT_MODULE_KEYWORD
    override val EXPORT_MODULE_KEYWORD: IElementType get() = delegate.EXPORT_MODULE_KEYWORD
    override val GENERIC_KEYWORD: IElementType get() = delegate.GENERIC_KEYWORD
    override val INT128_T_KEYWORD: IElementType get() = delegate.INT128_T_KEYWORD
    override val UINT128_T_KEYWORD: IElementType get() = delegate.UINT128_T_KEYWORD
    override val __LABEL__KEYWORD: IElementType get() = delegate.__LABEL__KEYWORD
    override val __INT8_KEYWORD: IElementType get() = delegate.__INT8_KEYWORD
    override val __INT16_KEYWORD: IElementType get() = delegate.__INT16_KEYWORD
    override val __INT32_KEYWORD: IElementType get() = delegate.__INT32_KEYWORD
    override val __INT64_KEYWORD: IElementType get() = delegate.__INT64_KEYWORD
    override val __WCHAR_T_KEYWORD: IElementType get() = delegate.__WCHAR_T_KEYWORD
    override val __PTR32_KEYWORD: IElementType get() = delegate.__PTR32_KEYWORD
    override val __PTR64_KEYWORD: IElementType get() = delegate.__PTR64_KEYWORD
    override val __SPTR_KEYWORD: IElementType get() = delegate.__SPTR_KEYWORD
    override val __UPTR_KEYWORD: IElementType get() = delegate.__UPTR_KEYWORD
    override val __UNALIGNED_KEYWORD: IElementType get() = delegate.__UNALIGNED_KEYWORD
    override val __FORCEINLINE_KEYWORD: IElementType get() = delegate.__FORCEINLINE_KEYWORD
    override val __UUIDOF_CPP_KEYWORD: IElementType get() = delegate.__UUIDOF_CPP_KEYWORD
    /**
     * BOOL_CPP_KEYWORD, NAMESPACE_CPP_KEYWORD, WCHAR_T_CPP_KEYWORD and the three CHAR..._T_CPP
     * members carry the CPP suffix but are forwarded, another case where the name does not tell
     * which source a member uses.
     */
    override val BOOL_CPP_KEYWORD: IElementType get() = delegate.BOOL_CPP_KEYWORD
    override val CHAR8_T_CPP_KEYWORD: IElementType get() = delegate.CHAR8_T_CPP_KEYWORD
    override val CHAR16_T_CPP_KEYWORD: IElementType get() = delegate.CHAR16_T_CPP_KEYWORD
    override val CHAR32_T_CPP_KEYWORD: IElementType get() = delegate.CHAR32_T_CPP_KEYWORD
    override val NAMESPACE_CPP_KEYWORD: IElementType get() = delegate.NAMESPACE_CPP_KEYWORD
    override val WCHAR_T_CPP_KEYWORD: IElementType get() = delegate.WCHAR_T_CPP_KEYWORD
    override val UNDERLYING_TYPE_KEYWORD: IElementType get() = delegate.UNDERLYING_TYPE_KEYWORD
    /**
     * Directive members from IF_DIRECTIVE to EMPTY_DIRECTIVE are forwarded as a group; nothing in
     * this object changes how directives are typed.
     */
    override val IF_DIRECTIVE: IElementType get() = delegate.IF_DIRECTIVE
    override val IFDEF_DIRECTIVE: IElementType get() = delegate.IFDEF_DIRECTIVE
    override val IFNDEF_DIRECTIVE: IElementType get() = delegate.IFNDEF_DIRECTIVE
    override val ELIF_DIRECTIVE: IElementType get() = delegate.ELIF_DIRECTIVE
    override val ELIFDEF_DIRECTIVE: IElementType get() = delegate.ELIFDEF_DIRECTIVE
    override val ELIFNDEF_DIRECTIVE: IElementType get() = delegate.ELIFNDEF_DIRECTIVE
    override val ELSE_DIRECTIVE: IElementType get() = delegate.ELSE_DIRECTIVE
    override val ENDIF_DIRECTIVE: IElementType get() = delegate.ENDIF_DIRECTIVE
    override val INCLUDE_DIRECTIVE: IElementType get() = delegate.INCLUDE_DIRECTIVE
    override val INCLUDE_NEXT_DIRECTIVE: IElementType get() = delegate.INCLUDE_NEXT_DIRECTIVE
    override val IMPORT_DIRECTIVE: IElementType get() = delegate.IMPORT_DIRECTIVE
    override val DEFINE_DIRECTIVE: IElementType get() = delegate.DEFINE_DIRECTIVE
    override val UNDEF_DIRECTIVE: IElementType get() = delegate.UNDEF_DIRECTIVE
    override val LINE_DIRECTIVE: IElementType get() = delegate.LINE_DIRECTIVE
    override val ERROR_DIRECTIVE: IElementType get() = delegate.ERROR_DIRECTIVE
    override val WARNING_DIRECTIVE: IElementType get() = delegate.WARNING_DIRECTIVE
    override val PRAGMA_DIRECTIVE: IElementType get() = delegate.PRAGMA_DIRECTIVE
    override val CPP_PRAGMA_KEYWORD: IElementType get() = delegate.CPP_PRAGMA_KEYWORD
    override val __PRAGMA_KEYWORD: IElementType get() = delegate.__PRAGMA_KEYWORD
    override val UNKNOWN_DIRECTIVE: IElementType get() = delegate.UNKNOWN_DIRECTIVE
    override val EMPTY_DIRECTIVE: IElementType get() = delegate.EMPTY_DIRECTIVE
    override val HEADER_PATH_LITERAL: IElementType get() = delegate.HEADER_PATH_LITERAL
    override val PRAGMA_ONCE_LITERAL: IElementType get() = delegate.PRAGMA_ONCE_LITERAL
    override val PRAGMA_MARK_LITERAL: IElementType get() = delegate.PRAGMA_MARK_LITERAL
    override val PRAGMA_REGION_LITERAL: IElementType get() = delegate.PRAGMA_REGION_LITERAL
    override val PRAGMA_ENDREGION_LITERAL: IElementType get() = delegate.PRAGMA_ENDREGION_LITERAL
    override val PRAGMA_CLANG_LITERAL: IElementType get() = delegate.PRAGMA_CLANG_LITERAL
    override val PRAGMA_IDE_LITERAL: IElementType get() = delegate.PRAGMA_IDE_LITERAL
    override val PRAGMA_DIAGNOSTIC_LITERAL: IElementType get() = delegate.PRAGMA_DIAGNOSTIC_LITERAL
    override val PRAGMA_PUSH_LITERAL: IElementType get() = delegate.PRAGMA_PUSH_LITERAL
    override val PRAGMA_POP_LITERAL: IElementType get() = delegate.PRAGMA_POP_LITERAL
    override val PRAGMA_PUSH_MACRO_LITERAL: IElementType get() = delegate.PRAGMA_PUSH_MACRO_LITERAL
    override val PRAGMA_POP_MACRO_LITERAL: IElementType get() = delegate.PRAGMA_POP_MACRO_LITERAL
    override val PRAGMA_PACK_LITERAL: IElementType get() = delegate.PRAGMA_PACK_LITERAL
    override val PRAGMA_IGNORED_LITERAL: IElementType get() = delegate.PRAGMA_IGNORED_LITERAL
    override val PRAGMA_WARNING_LITERAL: IElementType get() = delegate.PRAGMA_WARNING_LITERAL
    override val PRAGMA_ERROR_LITERAL: IElementType get() = delegate.PRAGMA_ERROR_LITERAL
    override val PRAGMA_FATAL_LITERAL: IElementType get() = delegate.PRAGMA_FATAL_LITERAL
    /**
     * Brackets and operators are all forwarded; SPACESHIP is the only punctuator stored from
     * CppTokenTypesExt, so every other punctuator keeps the delegate's type.
     */
    override val LBRACKET: IElementType get() = delegate.LBRACKET
    override val RBRACKET: IElementType get() = delegate.RBRACKET
    override val LBRACE: IElementType get() = delegate.LBRACE
    override val RBRACE: IElementType get() = delegate.RBRACE
    override val LPAR: IElementType get() = delegate.LPAR
    override val RPAR: IElementType get() = delegate.RPAR
    override val DOT: IElementType get() = delegate.DOT
    override val DOT_MUL: IElementType get() = delegate.DOT_MUL
    override val DEREF: IElementType get() = delegate.DEREF
    override val DEREF_MUL: IElementType get() = delegate.DEREF_MUL
    override val PLUSPLUS: IElementType get() = delegate.PLUSPLUS
    override val MINUSMINUS: IElementType get() = delegate.MINUSMINUS
    override val AND: IElementType get() = delegate.AND
    override val MUL: IElementType get() = delegate.MUL
    override val PLUS: IElementType get() = delegate.PLUS
    override val MINUS: IElementType get() = delegate.MINUS
    override val TILDE: IElementType get() = delegate.TILDE
    override val EXCL: IElementType get() = delegate.EXCL
    override val DIV: IElementType get() = delegate.DIV
    override val PERC: IElementType get() = delegate.PERC
    override val LTLT: IElementType get() = delegate.LTLT
    override val GTGT: IElementType get() = delegate.GTGT
    override val LT: IElementType get() = delegate.LT
    override val GT: IElementType get() = delegate.GT
    override val LTEQ: IElementType get() = delegate.LTEQ
    override val GTEQ: IElementType get() = delegate.GTEQ
    override val EQEQ: IElementType get() = delegate.EQEQ
    override val EXCLEQ: IElementType get() = delegate.EXCLEQ
    override val XOR: IElementType get() = delegate.XOR
    override val OR: IElementType get() = delegate.OR
    override val ANDAND: IElementType get() = delegate.ANDAND
    override val OROR: IElementType get() = delegate.OROR
    override val QUEST: IElementType get() = delegate.QUEST
    override val COLON: IElementType get() = delegate.COLON
    override val COLON2X: IElementType get() = delegate.COLON2X
    override val SEMICOLON: IElementType get() = delegate.SEMICOLON
    override val ELLIPSIS: IElementType get() = delegate.ELLIPSIS
    override val EQ: IElementType get() = delegate.EQ
    override val MULTEQ: IElementType get() = delegate.MULTEQ
    override val DIVEQ: IElementType get() = delegate.DIVEQ
    override val PERCEQ: IElementType get() = delegate.PERCEQ
    override val PLUSEQ: IElementType get() = delegate.PLUSEQ
    override val MINUSEQ: IElementType get() = delegate.MINUSEQ
    override val LTLTEQ: IElementType get() = delegate.LTLTEQ
    override val GTGTEQ: IElementType get() = delegate.GTGTEQ
    override val ANDEQ: IElementType get() = delegate.ANDEQ
    override val XOREQ: IElementType get() = delegate.XOREQ
    override val OREQ: IElementType get() = delegate.OREQ
    override val COMMA: IElementType get() = delegate.COMMA
    override val HASH: IElementType get() = delegate.HASH
    override val HASHHASH: IElementType get() = delegate.HASHHASH
    /**
     * TEMPLATE_START_MARK and TEMPLATE_STOP_MARK are forwarded even though TEMPLATE_CPP_KEYWORD is
     * stored, so the keyword and these marks come from different providers.
     */
    override val TEMPLATE_START_MARK: IElementType get() = delegate.TEMPLATE_START_MARK
    override val TEMPLATE_STOP_MARK: IElementType get() = delegate.TEMPLATE_STOP_MARK
    /**
     * The CUDA_ members are forwarded unchanged and keep the delegate's types.
     */
    override val CUDA_KERNEL_START: IElementType get() = delegate.CUDA_KERNEL_START
    override val CUDA_HOST_KEYWORD: IElementType get() = delegate.CUDA_HOST_KEYWORD
    override val CUDA_GLOBAL_KEYWORD: IElementType get() = delegate.CUDA_GLOBAL_KEYWORD
    override val CUDA_DEVICE_KEYWORD: IElementType get() = delegate.CUDA_DEVICE_KEYWORD
    override val CUDA_NOINLINE_KEYWORD: IElementType get() = delegate.CUDA_NOINLINE_KEYWORD
    override val CUDA_FORCEINLINE_KEYWORD: IElementType get() = delegate.CUDA_FORCEINLINE_KEYWORD
    override val CUDA_CONSTANT_KEYWORD: IElementType get() = delegate.CUDA_CONSTANT_KEYWORD
    override val CUDA_SHARED_KEYWORD: IElementType get() = delegate.CUDA_SHARED_KEYWORD
    override val CUDA_MANAGED_KEYWORD: IElementType get() = delegate.CUDA_MANAGED_KEYWORD
    /**
     * The three content members are forwarded alongside the directive members above.
     */
    override val DIRECTIVE_CONTENT: IElementType get() = delegate.DIRECTIVE_CONTENT
    override val INCLUDE_DIRECTIVE_CONTENT: IElementType get() = delegate.INCLUDE_DIRECTIVE_CONTENT
    override val PRAGMA_DIRECTIVE_CONTENT: IElementType get() = delegate.PRAGMA_DIRECTIVE_CONTENT
    /**
     * RAW_STRING_PREFIX_TYPE is forwarded, like RAW_STRING_LITERAL and WRONG_RAW_STRING_LITERAL,
     * so all three come from the delegate.
     */
    override val RAW_STRING_PREFIX_TYPE: IElementType get() = delegate.RAW_STRING_PREFIX_TYPE
    /**
     * The three TokenSet members are passed straight through; this object does not rebuild them
     * from the stored members above, so the delegate alone decides which element types each set
     * contains.
     */
    override val WHITESPACES: TokenSet get() = delegate.WHITESPACES
    /**
     * COMMENTS and the two comment element types above all come from the delegate.
     */
    override val COMMENTS: TokenSet get() = delegate.COMMENTS
    /**
     * CPP_KEYWORDS is the delegate's set, so a membership test with a stored member such as
     * CONSTEXPR_CPP_KEYWORD succeeds only if that set holds the same element type.
     */
    override val CPP_KEYWORDS: TokenSet get() = delegate.CPP_KEYWORDS
}
