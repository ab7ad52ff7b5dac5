/*
 * Defines the fixed vocabulary of token types a C/C++ lexer emits, and the grouped sets that other
 * code tests tokens against. Each token type is a single instance held in one Kotlin object and
 * created once, the first time the object is used. Individual types come first, grouped by kind:
 * literals, comments, keywords, preprocessor directives and punctuators. The TokenSet groups are
 * built from them afterwards, and KEYWORDS merges four of those groups. Because object properties
 * initialize top to bottom, every set must stay below the members it lists.
 */
package com.obdeza.lexer

import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.TokenSet

object CppTokenTypes {

    @JvmStatic
    val IDENTIFIER = CppElementType("IDENTIFIER")

    @JvmStatic
    val EOL_ESCAPE = CppElementType("EOL_ESCAPE")

    @JvmStatic
    val INTEGER_LITERAL = CppElementType("INTEGER_LITERAL")
    /**
     * Each WRONG_ type sits beside its valid counterpart and is placed in the same grouping set
     * (NUMERIC_LITERALS, RAW_STRING_LITERALS, STRING_LITERALS). Code that tests one of those sets
     * therefore treats malformed and well-formed literals of that kind alike.
     */
    @JvmStatic
    val WRONG_INTEGER_LITERAL = CppElementType("WRONG_INTEGER_LITERAL")

    @JvmStatic
    val FLOAT_LITERAL = CppElementType("FLOAT_LITERAL")
    @JvmStatic
    val WRONG_FLOAT_LITERAL = CppElementType("WRONG_FLOAT_LITERAL")

    @JvmStatic
    val CHARACTER_LITERAL = CppElementType("CHARACTER_LITERAL")

    @JvmStatic
    val STRING_LITERAL = CppElementType("STRING_LITERAL")

    @JvmStatic
    val RAW_STRING_LITERAL = CppElementType("RAW_STRING_LITERAL")
    @JvmStatic
    val WRONG_RAW_STRING_LITERAL = CppElementType("WRONG_RAW_STRING_LITERAL")
    /**
     * Raw strings form their own set and are also members of STRING_LITERALS, so one token can
     * match both sets. A check against STRING_LITERALS alone cannot tell a raw string from a plain
     * one.
     */
    @JvmStatic
    val RAW_STRING_LITERALS: TokenSet = TokenSet.create(RAW_STRING_LITERAL, WRONG_RAW_STRING_LITERAL)

    // regular comments
    @JvmStatic
    val BLOCK_COMMENT = CppElementType("BLOCK_COMMENT")
    @JvmStatic
    val EOL_COMMENT = CppElementType("EOL_COMMENT")
    /**
     * Is listed in COMMENTS together with block and end-of-line comments, so anything filtering on
     * that set handles it the same way.
     */
    @JvmStatic
    val CONDITIONALLY_NON_COMPILED_COMMENT = CppElementType(
        "CONDITIONALLY_NON_COMPILED_COMMENT"
    )

    // keywords
    @JvmStatic
    val CLASS_KEYWORD = CppKeywordElementType("CLASS_KEYWORD")
    @JvmStatic
    val STRUCT_KEYWORD = CppKeywordElementType("STRUCT_KEYWORD")
    @JvmStatic
    val ENUM_KEYWORD = CppKeywordElementType("ENUM_KEYWORD")
    @JvmStatic
    val NAMESPACE_CPP_KEYWORD = CppKeywordElementType("NAMESPACE_CPP_KEYWORD")
    @JvmStatic
    val THIS_CPP_KEYWORD = CppKeywordElementType("THIS_CPP_KEYWORD")
    /**
     * Catch-all keyword type. It reaches KEYWORDS only through OTHER_KEYWORDS, as do the class,
     * struct, enum, namespace and module keywords.
     */
    @JvmStatic
    val KEYWORD = CppKeywordElementType("KEYWORD")

    @JvmStatic
    val MODULE_KEYWORD = CppKeywordElementType("MODULE_KEYWORD")
    @JvmStatic
    val IMPORT_MODULE_KEYWORD = CppKeywordElementType("IMPORT_MODULE_KEYWORD")
    @JvmStatic
    val EXPORT_MODULE_KEYWORD = CppKeywordElementType("EXPORT_MODULE_KEYWORD")

    // control-flow language subset
    @JvmStatic
    val FOR_KEYWORD = CppKeywordElementType("FOR_KEYWORD")
    @JvmStatic
    val SWITCH_KEYWORD = CppKeywordElementType("SWITCH_KEYWORD")
    @JvmStatic
    val WHILE_KEYWORD = CppKeywordElementType("WHILE_KEYWORD")
    @JvmStatic
    val CATCH_KEYWORD = CppKeywordElementType("CATCH_KEYWORD")
    @JvmStatic
    val IF_KEYWORD = CppKeywordElementType("IF_KEYWORD")
    @JvmStatic
    val ELSE_KEYWORD = CppKeywordElementType("ELSE_KEYWORD")
    @JvmStatic
    val DO_KEYWORD = CppKeywordElementType("DO_KEYWORD")

    @JvmStatic
    val TRY_KEYWORD = CppKeywordElementType("TRY_KEYWORD")
    @JvmStatic
    val FINALLY_KEYWORD = CppKeywordElementType("FINALLY_KEYWORD")
    @JvmStatic
    val CASE_KEYWORD = CppKeywordElementType("CASE_KEYWORD")
    @JvmStatic
    val DEFAULT_KEYWORD = CppKeywordElementType("DEFAULT_KEYWORD")

    /**
     * TokenSet.create captures its members at the moment this property is initialized. Kotlin
     * initializes object properties in declaration order, so a set declared above one of its
     * members would read that member before it is assigned. Every new set must follow all the
     * types it lists.
     */
    @JvmStatic
    val CONTROL_FLOW_KEYWORDS: TokenSet = TokenSet.create(
        FOR_KEYWORD,
        SWITCH_KEYWORD,
        WHILE_KEYWORD,
        CATCH_KEYWORD,
        IF_KEYWORD,
        ELSE_KEYWORD,
        DO_KEYWORD,
        TRY_KEYWORD,
        FINALLY_KEYWORD,
        CASE_KEYWORD,
        DEFAULT_KEYWORD,
    )

    // control-transfer language subset
    @JvmStatic
    val THROW_KEYWORD = CppKeywordElementType("THROW_KEYWORD")

    @JvmStatic
    val BREAK_KEYWORD = CppKeywordElementType("BREAK_KEYWORD")
    @JvmStatic
    val CONTINUE_KEYWORD = CppKeywordElementType("CONTINUE_KEYWORD")
    @JvmStatic
    val GOTO_KEYWORD = CppKeywordElementType("GOTO_KEYWORD")
    @JvmStatic
    val RETURN_KEYWORD = CppKeywordElementType("RETURN_KEYWORD")
    @JvmStatic
    val CO_RETURN_KEYWORD = CppKeywordElementType("CO_RETURN_KEYWORD")
    @JvmStatic
    val CO_AWAIT_KEYWORD = CppKeywordElementType("CO_AWAIT_KEYWORD")
    @JvmStatic
    val CO_YIELD_KEYWORD = CppKeywordElementType("CO_YIELD_KEYWORD")
    /**
     * Keywords that move control elsewhere, including the coroutine ones, are kept apart from
     * CONTROL_FLOW_KEYWORDS. Both sets feed KEYWORDS.
     */
    @JvmStatic
    val CONTROL_TRANSFER_KEYWORDS: TokenSet = TokenSet.create(
        THROW_KEYWORD,
        BREAK_KEYWORD,
        CONTINUE_KEYWORD,
        GOTO_KEYWORD,
        RETURN_KEYWORD,
        CO_RETURN_KEYWORD,
        CO_AWAIT_KEYWORD,
        CO_YIELD_KEYWORD,
    )

    // built-in-names language subset
    @JvmStatic
    val CHAR_KEYWORD = CppKeywordElementType("CHAR_KEYWORD")
    @JvmStatic
    val CHAR8_T_KEYWORD = CppKeywordElementType("CHAR8_T_KEYWORD")
    @JvmStatic
    val CHAR16_T_KEYWORD = CppKeywordElementType("CHAR16_T_KEYWORD")
    @JvmStatic
    val CHAR32_T_KEYWORD = CppKeywordElementType("CHAR32_T_KEYWORD")
    @JvmStatic
    val WCHAR_T_KEYWORD = CppKeywordElementType("WCHAR_T_KEYWORD")

    // MSVC specific
    @JvmStatic
    val _WCHAR_T_KEYWORD = CppKeywordElementType("_WCHAR_T_KEYWORD")

    @JvmStatic
    val BOOL_KEYWORD = CppKeywordElementType("BOOL_KEYWORD")
    @JvmStatic
    val SHORT_KEYWORD = CppKeywordElementType("SHORT_KEYWORD")
    @JvmStatic
    val INT_KEYWORD = CppKeywordElementType("INT_KEYWORD")
    @JvmStatic
    val LONG_KEYWORD = CppKeywordElementType("LONG_KEYWORD")

    @JvmStatic
    val SIGNED_KEYWORD = CppKeywordElementType("SIGNED_KEYWORD")
    @JvmStatic
    val UNSIGNED_KEYWORD = CppKeywordElementType("UNSIGNED_KEYWORD")

    @JvmStatic
    val FLOAT_KEYWORD = CppKeywordElementType("FLOAT_KEYWORD")
    @JvmStatic
    val DOUBLE_KEYWORD = CppKeywordElementType("DOUBLE_KEYWORD")
    @JvmStatic
    val VOID_KEYWORD = CppKeywordElementType("VOID_KEYWORD")

    @JvmStatic
    val AUTO_KEYWORD = CppKeywordElementType("AUTO_KEYWORD")

    // MSVC specific
    @JvmStatic
    val _INT8_KEYWORD = CppKeywordElementType("_INT8_KEYWORD")
    @JvmStatic
    val _INT16_KEYWORD = CppKeywordElementType("_INT16_KEYWORD")
    @JvmStatic
    val _INT32_KEYWORD = CppKeywordElementType("_INT32_KEYWORD")
    @JvmStatic
    val _INT64_KEYWORD = CppKeywordElementType("_INT64_KEYWORD")

    @JvmStatic
    val __INT128_T_KEYWORD = CppKeywordElementType("__INT128_T_KEYWORD")
    @JvmStatic
    val __UINT128_T_KEYWORD = CppKeywordElementType("__UINT128_T_KEYWORD")

    @JvmStatic
    val C11_BOOL_KEYWORD = CppKeywordElementType("C11_BOOL_KEYWORD")
    @JvmStatic
    val C11_COMPLEX_KEYWORD = CppKeywordElementType("C11_COMPLEX_KEYWORD")
    @JvmStatic
    val C11_IMAGINARY_KEYWORD = CppKeywordElementType("C11_IMAGINARY_KEYWORD")

    /**
     * Holds the 24 built-in type keywords, including the MSVC-specific and C11 ones. AUTO_KEYWORD,
     * declared among them, goes to OTHER_KEYWORDS instead.
     */
    @JvmStatic
    val BUILTIN_TYPE_KEYWORDS: TokenSet = TokenSet.create(
        CHAR_KEYWORD,
        CHAR8_T_KEYWORD,
        CHAR16_T_KEYWORD,
        CHAR32_T_KEYWORD,
        WCHAR_T_KEYWORD,
        _WCHAR_T_KEYWORD,
        BOOL_KEYWORD,
        SHORT_KEYWORD,
        INT_KEYWORD,
        LONG_KEYWORD,
        SIGNED_KEYWORD,
        UNSIGNED_KEYWORD,
        FLOAT_KEYWORD,
        DOUBLE_KEYWORD,
        VOID_KEYWORD,
        _INT8_KEYWORD,
        _INT16_KEYWORD,
        _INT32_KEYWORD,
        _INT64_KEYWORD,
        __INT128_T_KEYWORD,
        __UINT128_T_KEYWORD,
        C11_BOOL_KEYWORD,
        C11_COMPLEX_KEYWORD,
        C11_IMAGINARY_KEYWORD,
    )

    // preprocessor directives
    @JvmStatic
    val IF_DIRECTIVE = CppPreprocessorDirectiveElementType("#if")
    /**
     * Directive types, starting with IF_DIRECTIVE above, are named by their source spelling rather
     * than by an upper-case identifier as the literal and keyword types are.
     */
    @JvmStatic
    val IFDEF_DIRECTIVE = CppPreprocessorDirectiveElementType("#ifdef")
    @JvmStatic
    val IFNDEF_DIRECTIVE = CppPreprocessorDirectiveElementType("#ifndef")
    @JvmStatic
    val ELIF_DIRECTIVE = CppPreprocessorDirectiveElementType("#elif")
    @JvmStatic
    val ELIFDEF_DIRECTIVE = CppPreprocessorDirectiveElementType("#elifdef")
    @JvmStatic
    val ELIFNDEF_DIRECTIVE = CppPreprocessorDirectiveElementType("#elifndef")
    @JvmStatic
    val ELSE_DIRECTIVE = CppPreprocessorDirectiveElementType("#else")
    @JvmStatic
    val ENDIF_DIRECTIVE = CppPreprocessorDirectiveElementType("#endif")

    @JvmStatic
    val INCLUDE_DIRECTIVE = CppPreprocessorDirectiveElementType("#include")
    @JvmStatic
    val INCLUDE_NEXT_DIRECTIVE = CppPreprocessorDirectiveElementType("#include_next")
    @JvmStatic
    val IMPORT_DIRECTIVE = CppPreprocessorDirectiveElementType("#import")

    @JvmStatic
    val DEFINE_DIRECTIVE = CppPreprocessorDirectiveElementType("#define")
    @JvmStatic
    val UNDEF_DIRECTIVE = CppPreprocessorDirectiveElementType("#undef")
    @JvmStatic
    val LINE_DIRECTIVE = CppPreprocessorDirectiveElementType("#line")
    @JvmStatic
    val ERROR_DIRECTIVE = CppPreprocessorDirectiveElementType("#error")
    @JvmStatic
    val WARNING_DIRECTIVE = CppPreprocessorDirectiveElementType("#warning")
    @JvmStatic
    val PRAGMA_DIRECTIVE = CppPreprocessorDirectiveElementType("#pragma")
    /**
     * Declared among the directives but built as a keyword type named by its spelling. It is a
     * member of neither DIRECTIVES nor any keyword set.
     */
    @JvmStatic
    val CPP_PRAGMA_KEYWORD = CppKeywordElementType("_Pragma")

    @JvmStatic
    val UNKNOWN_DIRECTIVE = CppPreprocessorDirectiveElementType("#unknown")
    /**
     * Has the same name "#" as the HASH punctuator, but the two are distinct objects built by
     * different classes.
     */
    @JvmStatic
    val EMPTY_DIRECTIVE = CppPreprocessorDirectiveElementType("#")

    @JvmStatic
    val DIRECTIVE_CONTENT = CppElementType("directive content")
    @JvmStatic
    val INCLUDE_DIRECTIVE_CONTENT = CppElementType("include directive content")
    @JvmStatic
    val PRAGMA_DIRECTIVE_CONTENT = CppElementType("pragma content")
    @JvmStatic
    val CODE_DIRECTIVE_CONTENT = CppElementType("CODE_DIRECTIVE_CONTENT")
    @JvmStatic
    val HEADER_PATH_LITERAL = CppElementType("HEADER_PATH_LITERAL")
    @JvmStatic
    val END_OF_DIRECTIVE_CONTENT = CppElementType("END_OF_DIRECTIVE_CONTENT")

    /**
     * Matches the three directives that open a conditional block.
     */
    @JvmStatic
    val IF_DIRECTIVES: TokenSet = TokenSet.create(IF_DIRECTIVE, IFDEF_DIRECTIVE, IFNDEF_DIRECTIVE)
    /**
     * Groups #endif with #else and #elif, so one membership test catches any directive that ends
     * the current conditional branch, whether or not the block continues after it.
     */
    @JvmStatic
    val END_IF_DIRECTIVES: TokenSet = TokenSet.create(ENDIF_DIRECTIVE, ELSE_DIRECTIVE, ELIF_DIRECTIVE)

    // punctuators
    @JvmStatic
    val LBRACKET = CppPunctuatorElementType("[")
    @JvmStatic
    val RBRACKET = CppPunctuatorElementType("]")
    @JvmStatic
    val LBRACE = CppPunctuatorElementType("{")
    @JvmStatic
    val RBRACE = CppPunctuatorElementType("}")
    @JvmStatic
    val LPAR = CppPunctuatorElementType("(")
    @JvmStatic
    val RPAR = CppPunctuatorElementType(")")

    @JvmStatic
    val DOT = CppPunctuatorElementType(".")
    @JvmStatic
    val DOT_MUL = CppPunctuatorElementType(".*")
    @JvmStatic
    val DEREF = CppPunctuatorElementType("->")
    @JvmStatic
    val DEREF_MUL = CppPunctuatorElementType("->*")
    @JvmStatic
    val PLUSPLUS = CppPunctuatorElementType("++")
    @JvmStatic
    val MINUSMINUS = CppPunctuatorElementType("--")
    @JvmStatic
    val AND = CppPunctuatorElementType("&")
    @JvmStatic
    val MUL = CppPunctuatorElementType("*")
    @JvmStatic
    val PLUS = CppPunctuatorElementType("+")
    @JvmStatic
    val MINUS = CppPunctuatorElementType("-")
    @JvmStatic
    val TILDE = CppPunctuatorElementType("~")
    @JvmStatic
    val EXCL = CppPunctuatorElementType("!")
    @JvmStatic
    val DIV = CppPunctuatorElementType("/")
    @JvmStatic
    val PERC = CppPunctuatorElementType("%")
    @JvmStatic
    val LTLT = CppPunctuatorElementType("<<")
    /**
     * Three-character opener, a type distinct from LTLT. It is not a member of OPERATORS.
     */
    @JvmStatic
    val CUDA_KERNEL_START = CppPunctuatorElementType("<<<")
    @JvmStatic
    val GTGT = CppPunctuatorElementType(">>")
    @JvmStatic
    val LT = CppPunctuatorElementType("<")
    @JvmStatic
    val GT = CppPunctuatorElementType(">")
    @JvmStatic
    val LTEQ = CppPunctuatorElementType("<=")
    @JvmStatic
    val GTEQ = CppPunctuatorElementType(">=")
    @JvmStatic
    val EQEQ = CppPunctuatorElementType("==")
    @JvmStatic
    val EXCLEQ = CppPunctuatorElementType("!=")
    @JvmStatic
    val XOR = CppPunctuatorElementType("^")
    @JvmStatic
    val OR = CppPunctuatorElementType("|")
    @JvmStatic
    val ANDAND = CppPunctuatorElementType("&&")
    @JvmStatic
    val OROR = CppPunctuatorElementType("||")
    @JvmStatic
    val QUEST = CppPunctuatorElementType("?")
    @JvmStatic
    val COLON = CppPunctuatorElementType(":")
    @JvmStatic
    val COLON2X = CppPunctuatorElementType("::")
    @JvmStatic
    val SEMICOLON = CppPunctuatorElementType(";")
    @JvmStatic
    val ELLIPSIS = CppPunctuatorElementType("...")
    @JvmStatic
    val EQ = CppPunctuatorElementType("=")
    @JvmStatic
    val MULTEQ = CppPunctuatorElementType("*=")
    @JvmStatic
    val DIVEQ = CppPunctuatorElementType("/=")
    @JvmStatic
    val PERCEQ = CppPunctuatorElementType("%=")
    @JvmStatic
    val PLUSEQ = CppPunctuatorElementType("+=")
    @JvmStatic
    val MINUSEQ = CppPunctuatorElementType("-=")
    @JvmStatic
    val LTLTEQ = CppPunctuatorElementType("<<=")
    @JvmStatic
    val GTGTEQ = CppPunctuatorElementType(">>=")
    @JvmStatic
    val ANDEQ = CppPunctuatorElementType("&=")
    @JvmStatic
    val XOREQ = CppPunctuatorElementType("^=")
    @JvmStatic
    val OREQ = CppPunctuatorElementType("|=")
    @JvmStatic
    val COMMA = CppPunctuatorElementType(",")

    /**
     * HASH and HASHHASH are punctuator types separate from the directive types, even though HASH
     * shares its name with EMPTY_DIRECTIVE.
     */
    @JvmStatic
    val HASH = CppPunctuatorElementType("#")
    @JvmStatic
    val HASHHASH = CppPunctuatorElementType("##")
    /**
     * Paired <# and #> marks. Like HASH and HASHHASH, they belong to no set declared here.
     */
    @JvmStatic
    val TEMPLATE_START_MARK = CppPunctuatorElementType("<#")
    @JvmStatic
    val TEMPLATE_STOP_MARK = CppPunctuatorElementType("#>")

    /**
     * Holds #include and #import. INCLUDE_NEXT_DIRECTIVE is listed in DIRECTIVES but not here.
     */
    @JvmStatic
    val INCLUDE_DIRECTIVES: TokenSet = TokenSet.create(INCLUDE_DIRECTIVE, IMPORT_DIRECTIVE)

    /**
     * Collects 17 directive types. Code asking whether a token is a directive matches only these,
     * so a new directive type is recognized by such a check only once it is added here.
     */
    @JvmStatic
    val DIRECTIVES: TokenSet = TokenSet.create(
        IF_DIRECTIVE,
        IFDEF_DIRECTIVE,
        IFNDEF_DIRECTIVE,
        ELIF_DIRECTIVE,
        ELSE_DIRECTIVE,
        ENDIF_DIRECTIVE,
        INCLUDE_DIRECTIVE,
        INCLUDE_NEXT_DIRECTIVE,
        IMPORT_DIRECTIVE,
        DEFINE_DIRECTIVE,
        UNDEF_DIRECTIVE,
        LINE_DIRECTIVE,
        ERROR_DIRECTIVE,
        WARNING_DIRECTIVE,
        PRAGMA_DIRECTIVE,
        UNKNOWN_DIRECTIVE,
        EMPTY_DIRECTIVE
    )

    @JvmStatic
    val COMMENTS: TokenSet = TokenSet.create(BLOCK_COMMENT, EOL_COMMENT, CONDITIONALLY_NON_COMPILED_COMMENT)
    /**
     * Wraps the platform's own whitespace type rather than a Cpp type. Whitespace tokens match
     * this set only when emitted as TokenType.WHITE_SPACE.
     */
    @JvmStatic
    val WHITESPACES: TokenSet = TokenSet.create(TokenType.WHITE_SPACE)
    @JvmStatic
    val STRING_LITERALS: TokenSet = TokenSet.create(STRING_LITERAL, RAW_STRING_LITERAL, WRONG_RAW_STRING_LITERAL)
    /**
     * Also holds CHARACTER_LITERAL, which STRING_LITERALS does not. Code that branches on these
     * two sets therefore handles character literals with the numbers.
     */
    @JvmStatic
    val NUMERIC_LITERALS: TokenSet = TokenSet.create(
        CHARACTER_LITERAL, FLOAT_LITERAL, INTEGER_LITERAL, WRONG_FLOAT_LITERAL, WRONG_INTEGER_LITERAL
    )

    /**
     * Holds 35 operator punctuators. DOT, TILDE, QUEST, COLON, COLON2X, COMMA, SEMICOLON,
     * ELLIPSIS, CUDA_KERNEL_START and the bracket pairs are not members.
     */
    @JvmStatic
    val OPERATORS: TokenSet = TokenSet.create(
        DOT_MUL,
        DEREF,
        DEREF_MUL,
        PLUSPLUS,
        MINUSMINUS,
        AND,
        MUL,
        PLUS,
        MINUS,
        EXCL,
        DIV,
        PERC,
        LTLT,
        GTGT,
        LT,
        GT,
        LTEQ,
        GTEQ,
        EQEQ,
        EXCLEQ,
        XOR,
        OR,
        ANDAND,
        OROR,
        EQ,
        MULTEQ,
        DIVEQ,
        PERCEQ,
        PLUSEQ,
        MINUSEQ,
        LTLTEQ,
        GTGTEQ,
        ANDEQ,
        XOREQ,
        OREQ,
    )

    /**
     * Holds keyword types that have no group of their own. THIS_CPP_KEYWORD and CPP_PRAGMA_KEYWORD
     * appear neither here nor in the other three keyword sets, so they are not in KEYWORDS.
     */
    @JvmStatic
    val OTHER_KEYWORDS: TokenSet = TokenSet.create(
        KEYWORD,
        NAMESPACE_CPP_KEYWORD,
        CLASS_KEYWORD,
        STRUCT_KEYWORD,
        ENUM_KEYWORD,
        AUTO_KEYWORD,
        MODULE_KEYWORD,
        IMPORT_MODULE_KEYWORD,
        EXPORT_MODULE_KEYWORD,
    )

    /**
     * TokenSet.orSet builds a new set holding the union of its arguments at initialization, so
     * this property must stay below all four. A keyword type counts here only if it belongs to one
     * of them. The four sets share no members, so the union has 24 + 11 + 8 + 9 = 52 types.
     */
    @JvmStatic
    val KEYWORDS: TokenSet = TokenSet.orSet(
        BUILTIN_TYPE_KEYWORDS,
        CONTROL_FLOW_KEYWORDS,
        CONTROL_TRANSFER_KEYWORDS,
        OTHER_KEYWORDS,
    )
}
