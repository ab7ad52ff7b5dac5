/*
 * Supplies a CIDR C/C++ lexer with the token types it should emit by binding each token slot of
 * CidrTokenTypeProvider to an element type from CppTokenTypes, and builds the lexer settings used
 * alongside it. Literals, comments, control-flow and type keywords, preprocessor directives and
 * punctuation map to a matching CppTokenTypes entry, while many other slots collapse to the single
 * generic CppTokenTypes.KEYWORD. The mappings are read once, when an instance is constructed, and
 * the companion holds one shared INSTANCE. createLexerSettings does not touch the mappings: it
 * builds a CidrLexerSettings for a language kind and standard, set up for highlighting, with an
 * optional extension switch.
 */
package com.obdeza.lexer

import fleet.com.intellij.cidr.cpp.lexer.CidrLexerSettings
import fleet.com.intellij.cidr.cpp.lexer.CidrTokenTypeProvider
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.intellij.psi.tree.TokenSet
import fleet.com.jetbrains.cidr.lang.OCLanguageKind
import fleet.com.jetbrains.cidr.lang.OCLanguageStandard

/**
 * Stateless apart from its property values: each override is a val with a backing field,
 * initialised in declaration order when the constructor runs, so whatever CppTokenTypes holds at
 * that moment is what every later reader sees.
 */
class CppTokenTypeProvider : CidrTokenTypeProvider {
    /**
     * MSVC_KEYWORD gets no type of its own; any code that compares token types by identity sees it
     * as the same object as every other slot mapped to CppTokenTypes.KEYWORD.
     */
    override val MSVC_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * Identifiers keep a dedicated type, so code that checks a token against IDENTIFIER can still
     * tell names apart from the generic keyword type used by so many other slots.
     */
    override val IDENTIFIER: IElementType = CppTokenTypes.IDENTIFIER
    override val UDL_SUFFIX: IElementType = CppTokenTypes.KEYWORD
    override val INTEGER_TYPE_SUFFIX: IElementType = CppTokenTypes.KEYWORD
    override val FLOAT_TYPE_SUFFIX: IElementType = CppTokenTypes.KEYWORD
    override val HEX_FLOAT_LITERAL: IElementType = CppTokenTypes.KEYWORD
    /**
     * The line-continuation escape keeps its own type instead of being folded into whitespace or
     * KEYWORD.
     */
    override val EOL_ESCAPE: IElementType = CppTokenTypes.EOL_ESCAPE
    /**
     * Each literal slot and its WRONG_ variant map to separate CppTokenTypes entries, so a
     * malformed number or raw string stays distinguishable from a well-formed one after lexing.
     */
    override val INTEGER_LITERAL: IElementType = CppTokenTypes.INTEGER_LITERAL
    override val WRONG_INTEGER_LITERAL: IElementType = CppTokenTypes.WRONG_INTEGER_LITERAL
    override val FLOAT_LITERAL: IElementType = CppTokenTypes.FLOAT_LITERAL
    override val WRONG_FLOAT_LITERAL: IElementType = CppTokenTypes.WRONG_FLOAT_LITERAL
    override val CHARACTER_LITERAL: IElementType = CppTokenTypes.CHARACTER_LITERAL
    override val STRING_LITERAL: IElementType = CppTokenTypes.STRING_LITERAL
    /**
     * __NULL_KEYWORD, VERSION_LITERAL and AT all resolve to KEYWORD; none of them has a dedicated
     * type here.
     */
    override val __NULL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val VERSION_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val AT: IElementType = CppTokenTypes.KEYWORD
    override val RAW_STRING_LITERAL: IElementType = CppTokenTypes.RAW_STRING_LITERAL
    override val WRONG_RAW_STRING_LITERAL: IElementType = CppTokenTypes.WRONG_RAW_STRING_LITERAL
    override val BLOCK_COMMENT: IElementType = CppTokenTypes.BLOCK_COMMENT
    override val EOL_COMMENT: IElementType = CppTokenTypes.EOL_COMMENT
    override val __AUTO_TYPE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * Keywords from here on alternate between dedicated types and KEYWORD; for example AUTO, BREAK
     * and CASE are distinct, while CONST four lines below is not.
     */
    override val AUTO_KEYWORD: IElementType = CppTokenTypes.AUTO_KEYWORD
    override val BREAK_KEYWORD: IElementType = CppTokenTypes.BREAK_KEYWORD
    override val CASE_KEYWORD: IElementType = CppTokenTypes.CASE_KEYWORD
    override val CHAR_KEYWORD: IElementType = CppTokenTypes.CHAR_KEYWORD
    /**
     * CONST_KEYWORD is folded into KEYWORD, so a const token cannot be singled out by type, unlike
     * the neighbouring CONTINUE or DEFAULT.
     */
    override val CONST_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CONTINUE_KEYWORD: IElementType = CppTokenTypes.CONTINUE_KEYWORD
    override val DEFAULT_KEYWORD: IElementType = CppTokenTypes.DEFAULT_KEYWORD
    override val DO_KEYWORD: IElementType = CppTokenTypes.DO_KEYWORD
    override val DOUBLE_KEYWORD: IElementType = CppTokenTypes.DOUBLE_KEYWORD
    override val ELSE_KEYWORD: IElementType = CppTokenTypes.ELSE_KEYWORD
    override val CLASS_KEYWORD: IElementType = CppTokenTypes.CLASS_KEYWORD
    /**
     * The run from SELECTOR_KEYWORD through COMPATIBILITY_ALIAS_KEYWORD all maps to KEYWORD,
     * giving nine slots that share one object.
     */
    override val SELECTOR_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val AVAILABLE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val ENCODE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val SYNCHRONIZED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val AUTO_RELEASE_POOL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val PROPERTY_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val SYNTHESIZE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val DYNAMIC_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val COMPATIBILITY_ALIAS_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * The three module slots each keep a dedicated type, unlike the keyword runs on either side.
     */
    override val MODULE_KEYWORD: IElementType = CppTokenTypes.MODULE_KEYWORD
    override val IMPORT_MODULE_KEYWORD: IElementType = CppTokenTypes.IMPORT_MODULE_KEYWORD
    override val EXPORT_MODULE_KEYWORD: IElementType = CppTokenTypes.EXPORT_MODULE_KEYWORD
    override val GENERIC_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * Provider names and CppTokenTypes names differ in their underscores here: INT128_T_KEYWORD
     * reads __INT128_T_KEYWORD, and __INT8_KEYWORD through __WCHAR_T_KEYWORD read
     * single-underscore names, so a text search for one spelling misses the other.
     */
    override val INT128_T_KEYWORD: IElementType = CppTokenTypes.__INT128_T_KEYWORD
    override val UINT128_T_KEYWORD: IElementType = CppTokenTypes.__UINT128_T_KEYWORD
    override val __INT8_KEYWORD: IElementType = CppTokenTypes._INT8_KEYWORD
    override val __INT16_KEYWORD: IElementType = CppTokenTypes._INT16_KEYWORD
    override val __INT32_KEYWORD: IElementType = CppTokenTypes._INT32_KEYWORD
    override val __INT64_KEYWORD: IElementType = CppTokenTypes._INT64_KEYWORD
    override val __WCHAR_T_KEYWORD: IElementType = CppTokenTypes._WCHAR_T_KEYWORD
    override val __PTR32_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __PTR64_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __SPTR_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __UPTR_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __UNALIGNED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __FORCEINLINE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __UUIDOF_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __LABEL__KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * The CPP_KEYWORD suffix is dropped on the CppTokenTypes side for bool and the char8/16/32
     * types, so BOOL_CPP_KEYWORD resolves to BOOL_KEYWORD.
     */
    override val BOOL_CPP_KEYWORD: IElementType = CppTokenTypes.BOOL_KEYWORD
    override val CHAR8_T_CPP_KEYWORD: IElementType = CppTokenTypes.CHAR8_T_KEYWORD
    override val CHAR16_T_CPP_KEYWORD: IElementType = CppTokenTypes.CHAR16_T_KEYWORD
    override val CHAR32_T_CPP_KEYWORD: IElementType = CppTokenTypes.CHAR32_T_KEYWORD
    /**
     * The C++ casts, delete, explicit, false, friend and mutable share KEYWORD; only STRUCT and
     * SWITCH in this stretch get distinct types.
     */
    override val CONST_CAST_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val DELETE_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val DYNAMIC_CAST_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val EXPLICIT_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val FALSE_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val FRIEND_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val MUTABLE_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val STRUCT_KEYWORD: IElementType = CppTokenTypes.STRUCT_KEYWORD
    override val SWITCH_KEYWORD: IElementType = CppTokenTypes.SWITCH_KEYWORD
    /**
     * TYPEDEF, UNION and VOLATILE fall back to KEYWORD, while UNSIGNED, VOID and WHILE around them
     * stay distinct.
     */
    override val TYPEDEF_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val UNION_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val UNSIGNED_KEYWORD: IElementType = CppTokenTypes.UNSIGNED_KEYWORD
    override val VOID_KEYWORD: IElementType = CppTokenTypes.VOID_KEYWORD
    override val VOLATILE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val WHILE_KEYWORD: IElementType = CppTokenTypes.WHILE_KEYWORD
    /**
     * The underscore-prefixed C slots _BOOL, _COMPLEX and _IMAGINARY resolve to entries with a
     * C11_ prefix instead.
     */
    override val _BOOL_KEYWORD: IElementType = CppTokenTypes.C11_BOOL_KEYWORD
    override val _COMPLEX_KEYWORD: IElementType = CppTokenTypes.C11_COMPLEX_KEYWORD
    override val _IMAGINARY_KEYWORD: IElementType = CppTokenTypes.C11_IMAGINARY_KEYWORD
    /**
     * From __REAL__ through __ASM, calling-convention and attribute keywords all share KEYWORD.
     */
    override val __REAL__KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __IMAG__KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __ATTRIBUTE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __DECLSPEC_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __STDCALL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __THISCALL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __FASTCALL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __CDECL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __ASM_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val _NULLABLE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val _NONNULL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val _NULL_UNSPECIFIED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val _NULLABLE_RESULT_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val COVARIANT_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CONTRAVARIANT_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val KINDOF_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val STATIC_ASSERT_C_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __BUILTIN_AVAILABLE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val INTERFACE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val IMPLEMENTATION_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val PROTOCOL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val END_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val PRIVATE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val PACKAGE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val OPTIONAL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val REQUIRED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val PROTECTED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val PUBLIC_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * try, throw, catch and finally keep dedicated types, but NOEXCEPT_KEYWORD is folded into
     * KEYWORD.
     */
    override val TRY_KEYWORD: IElementType = CppTokenTypes.TRY_KEYWORD
    override val THROW_KEYWORD: IElementType = CppTokenTypes.THROW_KEYWORD
    override val CATCH_KEYWORD: IElementType = CppTokenTypes.CATCH_KEYWORD
    override val FINALLY_KEYWORD: IElementType = CppTokenTypes.FINALLY_KEYWORD
    override val NOEXCEPT_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * Between enum and long, EXTERN, INLINE and NORETURN are folded into KEYWORD while the type
     * and control-flow keywords stay distinct.
     */
    override val ENUM_KEYWORD: IElementType = CppTokenTypes.ENUM_KEYWORD
    override val EXTERN_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val FLOAT_KEYWORD: IElementType = CppTokenTypes.FLOAT_KEYWORD
    override val FOR_KEYWORD: IElementType = CppTokenTypes.FOR_KEYWORD
    override val GOTO_KEYWORD: IElementType = CppTokenTypes.GOTO_KEYWORD
    override val IF_KEYWORD: IElementType = CppTokenTypes.IF_KEYWORD
    override val INLINE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val NORETURN_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val INT_KEYWORD: IElementType = CppTokenTypes.INT_KEYWORD
    override val LONG_KEYWORD: IElementType = CppTokenTypes.LONG_KEYWORD
    /**
     * Storage-class and ownership qualifiers from REGISTER through BLOCK all map to KEYWORD.
     */
    override val REGISTER_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val THREAD_LOCAL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val THREAD_LOCAL_C_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val __THREAD_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val RESTRICT_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val ATOMIC_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val STRONG_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val WEAK_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val UNSAFE_UNRETAINED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val AUTORELEASING_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val BRIDGE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val BRIDGE_RETAINED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val BRIDGE_TRANSFER_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val BLOCK_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * return, short and signed keep dedicated types; sizeof through static on the next lines do
     * not.
     */
    override val RETURN_KEYWORD: IElementType = CppTokenTypes.RETURN_KEYWORD
    override val SHORT_KEYWORD: IElementType = CppTokenTypes.SHORT_KEYWORD
    override val SIGNED_KEYWORD: IElementType = CppTokenTypes.SIGNED_KEYWORD
    override val SIZEOF_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val ALIGNOF_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val ALIGNAS_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val TYPEOF_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val STATIC_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * NAMESPACE_CPP_KEYWORD is the only C++-specific slot in its stretch with a dedicated type
     * apart from THIS_CPP_KEYWORD.
     */
    override val NAMESPACE_CPP_KEYWORD: IElementType = CppTokenTypes.NAMESPACE_CPP_KEYWORD
    override val NEW_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val NULL_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val OPERATOR_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val REINTERPRET_CAST_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val STATIC_CAST_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val TEMPLATE_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * THIS_CPP_KEYWORD keeps its own type, unlike new, operator, template or true near it.
     */
    override val THIS_CPP_KEYWORD: IElementType = CppTokenTypes.THIS_CPP_KEYWORD
    override val TRUE_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val TYPEID_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val TYPENAME_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val USING_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val VIRTUAL_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val WCHAR_T_CPP_KEYWORD: IElementType = CppTokenTypes.WCHAR_T_KEYWORD
    /**
     * decltype, constexpr, the C++ alignof and alignas, static_assert, underlying type, concept
     * and requires share KEYWORD.
     */
    override val DECLTYPE_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CONSTEXPR_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val ALIGNOF_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val ALIGNAS_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val STATIC_ASSERT_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val UNDERLYING_TYPE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CONCEPT_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val REQUIRES_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * The three coroutine slots keep dedicated types; consteval and constinit below do not.
     */
    override val CO_AWAIT_CPP_KEYWORD: IElementType = CppTokenTypes.CO_AWAIT_KEYWORD
    override val CO_RETURN_CPP_KEYWORD: IElementType = CppTokenTypes.CO_RETURN_KEYWORD
    override val CO_YIELD_CPP_KEYWORD: IElementType = CppTokenTypes.CO_YIELD_KEYWORD
    override val CONSTEVAL_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CONSTINIT_CPP_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * Preprocessor directives map to matching CppTokenTypes entries, including the C23-style
     * elifdef and elifndef forms.
     */
    override val IF_DIRECTIVE: IElementType = CppTokenTypes.IF_DIRECTIVE
    override val IFDEF_DIRECTIVE: IElementType = CppTokenTypes.IFDEF_DIRECTIVE
    override val IFNDEF_DIRECTIVE: IElementType = CppTokenTypes.IFNDEF_DIRECTIVE
    override val ELIF_DIRECTIVE: IElementType = CppTokenTypes.ELIF_DIRECTIVE
    override val ELIFDEF_DIRECTIVE: IElementType = CppTokenTypes.ELIFDEF_DIRECTIVE
    override val ELIFNDEF_DIRECTIVE: IElementType = CppTokenTypes.ELIFNDEF_DIRECTIVE
    override val ELSE_DIRECTIVE: IElementType = CppTokenTypes.ELSE_DIRECTIVE
    override val ENDIF_DIRECTIVE: IElementType = CppTokenTypes.ENDIF_DIRECTIVE
    override val INCLUDE_DIRECTIVE: IElementType = CppTokenTypes.INCLUDE_DIRECTIVE
    override val INCLUDE_NEXT_DIRECTIVE: IElementType = CppTokenTypes.INCLUDE_NEXT_DIRECTIVE
    override val IMPORT_DIRECTIVE: IElementType = CppTokenTypes.IMPORT_DIRECTIVE
    override val DEFINE_DIRECTIVE: IElementType = CppTokenTypes.DEFINE_DIRECTIVE
    override val UNDEF_DIRECTIVE: IElementType = CppTokenTypes.UNDEF_DIRECTIVE
    override val LINE_DIRECTIVE: IElementType = CppTokenTypes.LINE_DIRECTIVE
    override val ERROR_DIRECTIVE: IElementType = CppTokenTypes.ERROR_DIRECTIVE
    override val WARNING_DIRECTIVE: IElementType = CppTokenTypes.WARNING_DIRECTIVE
    override val PRAGMA_DIRECTIVE: IElementType = CppTokenTypes.PRAGMA_DIRECTIVE
    /**
     * CPP_PRAGMA_KEYWORD has its own type while __PRAGMA_KEYWORD on the next line is folded into
     * KEYWORD.
     */
    override val CPP_PRAGMA_KEYWORD: IElementType = CppTokenTypes.CPP_PRAGMA_KEYWORD
    override val __PRAGMA_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    /**
     * Unknown and empty directives, directive content and header paths each keep a dedicated type.
     */
    override val UNKNOWN_DIRECTIVE: IElementType = CppTokenTypes.UNKNOWN_DIRECTIVE
    override val EMPTY_DIRECTIVE: IElementType = CppTokenTypes.EMPTY_DIRECTIVE
    override val DIRECTIVE_CONTENT: IElementType = CppTokenTypes.DIRECTIVE_CONTENT
    override val HEADER_PATH_LITERAL: IElementType = CppTokenTypes.HEADER_PATH_LITERAL
    override val PRAGMA_ONCE_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_MARK_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_REGION_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_ENDREGION_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_CLANG_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_IDE_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_DIAGNOSTIC_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_PUSH_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_POP_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_PUSH_MACRO_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_POP_MACRO_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_PACK_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_IGNORED_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_WARNING_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_ERROR_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val PRAGMA_FATAL_LITERAL: IElementType = CppTokenTypes.KEYWORD
    override val LBRACKET: IElementType = CppTokenTypes.LBRACKET
    override val RBRACKET: IElementType = CppTokenTypes.RBRACKET
    override val LBRACE: IElementType = CppTokenTypes.LBRACE
    override val RBRACE: IElementType = CppTokenTypes.RBRACE
    override val LPAR: IElementType = CppTokenTypes.LPAR
    override val RPAR: IElementType = CppTokenTypes.RPAR
    override val DOT: IElementType = CppTokenTypes.DOT
    override val DOT_MUL: IElementType = CppTokenTypes.DOT_MUL
    override val DEREF: IElementType = CppTokenTypes.DEREF
    override val DEREF_MUL: IElementType = CppTokenTypes.DEREF_MUL
    override val PLUSPLUS: IElementType = CppTokenTypes.PLUSPLUS
    override val MINUSMINUS: IElementType = CppTokenTypes.MINUSMINUS
    override val AND: IElementType = CppTokenTypes.AND
    override val MUL: IElementType = CppTokenTypes.MUL
    override val PLUS: IElementType = CppTokenTypes.PLUS
    override val MINUS: IElementType = CppTokenTypes.MINUS
    override val TILDE: IElementType = CppTokenTypes.TILDE
    override val EXCL: IElementType = CppTokenTypes.EXCL
    override val DIV: IElementType = CppTokenTypes.DIV
    override val PERC: IElementType = CppTokenTypes.PERC
    override val LTLT: IElementType = CppTokenTypes.LTLT
    override val GTGT: IElementType = CppTokenTypes.GTGT
    override val LT: IElementType = CppTokenTypes.LT
    override val GT: IElementType = CppTokenTypes.GT
    override val LTEQ: IElementType = CppTokenTypes.LTEQ
    /**
     * SPACESHIP maps to KEYWORD, so the three-way comparison operator is typed like a keyword
     * while LTEQ and GTEQ around it keep operator types.
     */
    override val SPACESHIP: IElementType = CppTokenTypes.KEYWORD
    override val GTEQ: IElementType = CppTokenTypes.GTEQ
    override val EQEQ: IElementType = CppTokenTypes.EQEQ
    override val EXCLEQ: IElementType = CppTokenTypes.EXCLEQ
    override val XOR: IElementType = CppTokenTypes.XOR
    override val OR: IElementType = CppTokenTypes.OR
    override val ANDAND: IElementType = CppTokenTypes.ANDAND
    override val OROR: IElementType = CppTokenTypes.OROR
    override val QUEST: IElementType = CppTokenTypes.QUEST
    override val COLON: IElementType = CppTokenTypes.COLON
    /**
     * COLON2X is the scope operator's slot and is kept apart from the single COLON above it.
     */
    override val COLON2X: IElementType = CppTokenTypes.COLON2X
    override val SEMICOLON: IElementType = CppTokenTypes.SEMICOLON
    override val ELLIPSIS: IElementType = CppTokenTypes.ELLIPSIS
    override val EQ: IElementType = CppTokenTypes.EQ
    override val MULTEQ: IElementType = CppTokenTypes.MULTEQ
    override val DIVEQ: IElementType = CppTokenTypes.DIVEQ
    override val PERCEQ: IElementType = CppTokenTypes.PERCEQ
    override val PLUSEQ: IElementType = CppTokenTypes.PLUSEQ
    override val MINUSEQ: IElementType = CppTokenTypes.MINUSEQ
    override val LTLTEQ: IElementType = CppTokenTypes.LTLTEQ
    override val GTGTEQ: IElementType = CppTokenTypes.GTGTEQ
    override val ANDEQ: IElementType = CppTokenTypes.ANDEQ
    override val XOREQ: IElementType = CppTokenTypes.XOREQ
    override val OREQ: IElementType = CppTokenTypes.OREQ
    override val COMMA: IElementType = CppTokenTypes.COMMA
    override val HASH: IElementType = CppTokenTypes.HASH
    override val HASHHASH: IElementType = CppTokenTypes.HASHHASH
    /**
     * The template start and stop marks keep dedicated types, separate from LT and GT.
     */
    override val TEMPLATE_START_MARK: IElementType = CppTokenTypes.TEMPLATE_START_MARK
    override val TEMPLATE_STOP_MARK: IElementType = CppTokenTypes.TEMPLATE_STOP_MARK
    /**
     * CUDA_KERNEL_START keeps its own type; all CUDA qualifier slots after it share KEYWORD.
     */
    override val CUDA_KERNEL_START: IElementType = CppTokenTypes.CUDA_KERNEL_START
    override val CUDA_HOST_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CUDA_GLOBAL_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CUDA_DEVICE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CUDA_NOINLINE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CUDA_FORCEINLINE_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CUDA_CONSTANT_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CUDA_SHARED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val CUDA_MANAGED_KEYWORD: IElementType = CppTokenTypes.KEYWORD
    override val INCLUDE_DIRECTIVE_CONTENT: IElementType = CppTokenTypes.INCLUDE_DIRECTIVE_CONTENT
    override val PRAGMA_DIRECTIVE_CONTENT: IElementType = CppTokenTypes.PRAGMA_DIRECTIVE_CONTENT
    /**
     * The three token sets are passed through from CppTokenTypes unchanged; CPP_KEYWORDS is read
     * from a set named KEYWORDS, not CPP_KEYWORDS.
     */
    override val WHITESPACES: TokenSet = CppTokenTypes.WHITESPACES
    override val COMMENTS: TokenSet = CppTokenTypes.COMMENTS
    override val CPP_KEYWORDS: TokenSet = CppTokenTypes.KEYWORDS

    /**
     * Holds the shared provider and a settings factory that needs no provider instance.
     */
    companion object {
        /**
         * JvmField exposes INSTANCE to Java as a plain static field instead of a getter; it is
         * created once when the companion is initialised, so all callers share one provider.
         */
        @JvmField
        val INSTANCE: CppTokenTypeProvider = CppTokenTypeProvider()

        /**
         * Builds lexer settings in a fixed sequence: choose the language kind, apply the standard,
         * switch to highlighting mode, optionally enable the extensions, then build; for example,
         * passing false leaves out the allowRiderMsvcExtensions step altogether.
         */
        fun createLexerSettings(
            withRiderMSVCExtensions: Boolean,
            languageKind: OCLanguageKind,
            languageStd: OCLanguageStandard
        ): CidrLexerSettings {
            // The builder starts from the given language kind, and the standard is applied to that
            // builder before the highlighting mode is set.
            var builder = CidrLexerSettings.forLanguage(languageKind)
                .setLanguageStandard(languageStd)
                .forHighlighting()
            // The builder is reassigned instead of mutated in place, so the code keeps working
            // whether allowRiderMsvcExtensions returns the same builder or a new one.
            if (withRiderMSVCExtensions)
                builder = builder.allowRiderMsvcExtensions()
            // Only this build call produces the settings object; any settings not set above keep
            // the defaults that forLanguage gave the builder.
            return builder.build()
        }
    }
}
