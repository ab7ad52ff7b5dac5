/* Stand-in for the host's C++ lexer engine: not to be had, so this small version lexes for the plug-in. */
package fleet.com.intellij.cidr.cpp.lexer

import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.psi.TokenType
import fleet.com.intellij.psi.tree.IElementType
import fleet.com.jetbrains.cidr.lang.OCLanguageStandard

/**
 * Lexes C and C++ text into the provider's slots. Every character of the text falls in a token.
 * A `#` that starts a line begins a directive, which runs to the end of its line, `\`-continued
 * lines included: the directive's name is one token, an include's path a header path literal, and
 * the rest of the line one directive content token (ordinary tokens when lexing for highlighting).
 * A `>` is always a token of its own, so nested template argument lists close one `>` at a time.
 */
open class CidrLexer(private val settings: CidrLexerSettings, private val types: CidrTokenTypeProvider) : Lexer() {
    private var buffer: CharSequence = ""
    private var tokenStart = 0
    private var tokenEnd = 0
    private var tokenType: IElementType? = null
    private var inDirective = false
    private var expectsHeaderPath = false
    private var literalEnd = -1

    private val keywords: Map<String, IElementType> = keywordTable()
    private val punctuators: List<Pair<String, IElementType>> = punctuatorTable()
    private val directives: Map<String, IElementType> = with(types) {
        mapOf(
            "if" to IF_DIRECTIVE, "ifdef" to IFDEF_DIRECTIVE, "ifndef" to IFNDEF_DIRECTIVE,
            "elif" to ELIF_DIRECTIVE, "elifdef" to ELIFDEF_DIRECTIVE, "elifndef" to ELIFNDEF_DIRECTIVE,
            "else" to ELSE_DIRECTIVE, "endif" to ENDIF_DIRECTIVE, "include" to INCLUDE_DIRECTIVE,
            "include_next" to INCLUDE_NEXT_DIRECTIVE, "import" to IMPORT_DIRECTIVE, "define" to DEFINE_DIRECTIVE,
            "undef" to UNDEF_DIRECTIVE, "line" to LINE_DIRECTIVE, "error" to ERROR_DIRECTIVE,
            "warning" to WARNING_DIRECTIVE, "pragma" to PRAGMA_DIRECTIVE
        )
    }

    override fun start(buffer: CharSequence) {
        this.buffer = buffer
        tokenEnd = 0
        inDirective = false
        expectsHeaderPath = false
        literalEnd = -1
        advance()
    }

    override fun getTokenType(): IElementType? = tokenType

    override fun getTokenStart(): Int = tokenStart

    override fun advance() {
        tokenStart = tokenEnd
        tokenType = if (tokenStart < buffer.length) lexToken() else null
    }

    private fun at(index: Int): Char = if (index < buffer.length) buffer[index] else '\u0000'

    private fun isIdentifierStart(c: Char) = c == '_' || c.isLetter()

    private fun isIdentifierPart(c: Char) = c == '_' || c.isLetterOrDigit()

    /** The length of a `\` that ends a line, with its line break, or 0. */
    private fun escapedNewlineLength(index: Int): Int = when {
        at(index) != '\\' -> 0
        at(index + 1) == '\n' -> 2
        at(index + 1) == '\r' -> if (at(index + 2) == '\n') 3 else 2
        else -> 0
    }

    private fun startsLine(index: Int): Boolean {
        var i = index - 1
        while (i >= 0 && (buffer[i] == ' ' || buffer[i] == '\t')) i--
        return i < 0 || buffer[i] == '\n' || buffer[i] == '\r'
    }

    private fun lexToken(): IElementType {
        val start = tokenStart
        val c = buffer[start]
        val tokensInDirective = inDirective && settings.forHighlighting
        if (tokensInDirective && escapedNewlineLength(start) > 0) {
            tokenEnd = start + escapedNewlineLength(start)
            return types.EOL_ESCAPE
        }
        if (c.isWhitespace() || escapedNewlineLength(start) > 0) return lexWhitespace(start)
        if (c == '/' && at(start + 1) == '/') {
            var i = start + 2
            while (i < buffer.length && at(i) != '\n' && at(i) != '\r') i += maxOf(1, escapedNewlineLength(i))
            tokenEnd = i
            return types.EOL_COMMENT
        }
        if (c == '/' && at(start + 1) == '*') {
            val close = buffer.indexOf("*/", start + 2)
            tokenEnd = if (close < 0) buffer.length else close + 2
            return types.BLOCK_COMMENT
        }
        if (c == '#' && !inDirective && startsLine(start)) return lexDirectiveName(start)
        if (inDirective && expectsHeaderPath && (c == '<' || c == '"')) {
            expectsHeaderPath = false
            val close = if (c == '<') '>' else '"'
            var i = start + 1
            while (i < buffer.length && at(i) != close && at(i) != '\n' && at(i) != '\r') i++
            tokenEnd = if (at(i) == close) i + 1 else i
            return types.HEADER_PATH_LITERAL
        }
        expectsHeaderPath = false
        if (inDirective && !tokensInDirective) return lexDirectiveContent(start)
        if (start == literalEnd && isIdentifierStart(c)) {
            tokenEnd = identifierEnd(start)
            return types.UDL_SUFFIX
        }
        return when {
            c.isDigit() || (c == '.' && at(start + 1).isDigit()) -> lexNumber(start)
            c == '"' -> lexQuoted(start, '"', types.STRING_LITERAL)
            c == '\'' -> lexQuoted(start, '\'', types.CHARACTER_LITERAL)
            isIdentifierStart(c) -> lexWord(start)
            else -> lexPunctuator(start)
        }
    }

    private fun lexWhitespace(start: Int): IElementType {
        var i = start
        while (i < buffer.length) {
            val c = buffer[i]
            if (c == '\n' || c == '\r') {
                inDirective = false
                i++
            } else if (c.isWhitespace()) {
                i++
            } else if (escapedNewlineLength(i) > 0 && !(inDirective && settings.forHighlighting)) {
                i += escapedNewlineLength(i)
            } else {
                break
            }
        }
        tokenEnd = i
        return TokenType.WHITE_SPACE
    }

    private fun lexDirectiveName(start: Int): IElementType {
        var i = start + 1
        while (at(i) == ' ' || at(i) == '\t') i++
        val nameEnd = identifierEnd(i)
        val name = buffer.subSequence(i, nameEnd).toString()
        inDirective = true
        if (name.isEmpty() || !isIdentifierStart(name[0])) {
            tokenEnd = start + 1
            return types.EMPTY_DIRECTIVE
        }
        tokenEnd = nameEnd
        expectsHeaderPath = name == "include" || name == "include_next" || name == "import"
        return directives[name] ?: types.UNKNOWN_DIRECTIVE
    }

    /** The rest of a directive's line up to a comment, strings and characters passed over whole. */
    private fun lexDirectiveContent(start: Int): IElementType {
        var i = start
        while (i < buffer.length) {
            val c = buffer[i]
            if (c == '\n' || c == '\r' || (c == '/' && (at(i + 1) == '/' || at(i + 1) == '*'))) break
            if (c == '"' || c == '\'') {
                i++
                while (i < buffer.length && at(i) != c && at(i) != '\n' && at(i) != '\r') i += if (at(i) == '\\') 2 else 1
                if (at(i) == c) i++
            } else {
                i += maxOf(1, escapedNewlineLength(i))
            }
        }
        tokenEnd = minOf(i, buffer.length)
        return types.DIRECTIVE_CONTENT
    }

    private fun identifierEnd(start: Int): Int {
        var i = start
        while (i < buffer.length && isIdentifierPart(buffer[i])) i++
        return i
    }

    private fun lexWord(start: Int): IElementType {
        val end = identifierEnd(start)
        val word = buffer.subSequence(start, end).toString()
        val next = at(end)
        if (next == '"' && word in RAW_STRING_PREFIXES) return lexRawString(end + 1)
        if ((next == '"' || next == '\'') && word in ENCODING_PREFIXES) {
            return if (next == '"') lexQuoted(end, '"', types.STRING_LITERAL) else lexQuoted(end, '\'', types.CHARACTER_LITERAL)
        }
        tokenEnd = end
        return keywords[word] ?: types.IDENTIFIER
    }

    /** A string or character literal from its opening quote; one left open ends at its line's end. */
    private fun lexQuoted(quote: Int, close: Char, type: IElementType): IElementType {
        var i = quote + 1
        while (i < buffer.length && buffer[i] != close && buffer[i] != '\n' && buffer[i] != '\r') {
            i += if (buffer[i] == '\\' && i + 1 < buffer.length) 2 else 1
        }
        tokenEnd = if (at(i) == close) i + 1 else i
        literalEnd = tokenEnd
        return type
    }

    /** A raw string from the character after its opening quote: `delimiter( ... )delimiter"`. */
    private fun lexRawString(afterQuote: Int): IElementType {
        val open = buffer.indexOf('(', afterQuote)
        val delimiter = if (open < 0) "" else buffer.subSequence(afterQuote, open).toString()
        if (open < 0 || delimiter.length > 16 || delimiter.any { it.isWhitespace() || it in "()\\" }) {
            var i = afterQuote
            while (i < buffer.length && buffer[i] != '\n' && buffer[i] != '\r') i++
            tokenEnd = i
            return types.WRONG_RAW_STRING_LITERAL
        }
        val close = buffer.indexOf(")$delimiter\"", open + 1)
        if (close < 0) {
            tokenEnd = buffer.length
            return types.WRONG_RAW_STRING_LITERAL
        }
        tokenEnd = close + delimiter.length + 2
        literalEnd = tokenEnd
        return types.RAW_STRING_LITERAL
    }

    private fun lexNumber(start: Int): IElementType {
        var i = start
        var wrong = false
        var isFloat = false
        val radix = when {
            at(i) == '0' && (at(i + 1) == 'x' || at(i + 1) == 'X') -> 16
            at(i) == '0' && (at(i + 1) == 'b' || at(i + 1) == 'B') -> 2
            else -> 10
        }
        if (radix != 10) i += 2
        fun isDigitOf(c: Char) = Character.digit(c, if (radix == 2) 10 else radix) >= 0
        fun digits(): Int {
            val from = i
            while (isDigitOf(at(i)) || (at(i) == '\'' && isDigitOf(at(i + 1)) && i > from)) {
                if (radix == 2 && at(i) > '1') wrong = true
                i++
            }
            return i - from
        }
        var count = digits()
        if (at(i) == '.' && radix != 2) {
            isFloat = true
            i++
            count += digits()
        }
        val exponent = if (radix == 16) "pP" else "eE"
        if (radix != 2 && at(i) in exponent && (radix == 16 || isFloat || count > 0)) {
            isFloat = true
            i++
            if (at(i) == '+' || at(i) == '-') i++
            val from = i
            while (at(i).isDigit()) i++
            if (i == from) wrong = true
        }
        if (count == 0) wrong = true
        val body = buffer.subSequence(start, i)
        if (radix == 10 && !isFloat && body.length > 1 && body[0] == '0' && body.any { it == '8' || it == '9' }) wrong = true
        val suffix = buffer.subSequence(i, identifierEnd(i)).toString()
        if (suffix.isNotEmpty() && suffix.matches(if (isFloat) FLOAT_SUFFIX else INTEGER_SUFFIX)) {
            i += suffix.length
        }
        tokenEnd = i
        literalEnd = i
        return when {
            isFloat && radix == 16 -> if (wrong) types.WRONG_FLOAT_LITERAL else types.HEX_FLOAT_LITERAL
            isFloat -> if (wrong) types.WRONG_FLOAT_LITERAL else types.FLOAT_LITERAL
            else -> if (wrong) types.WRONG_INTEGER_LITERAL else types.INTEGER_LITERAL
        }
    }

    private fun lexPunctuator(start: Int): IElementType {
        for ((text, type) in punctuators) {
            if (buffer.startsWith(text, start)) {
                tokenEnd = start + text.length
                return type
            }
        }
        tokenEnd = start + 1
        return TokenType.BAD_CHARACTER
    }

    /** Longest first; `>>` and `>>=` are left out, so a `>` never merges with the next one. */
    private fun punctuatorTable(): List<Pair<String, IElementType>> = with(types) {
        listOf(
            "<=>" to SPACESHIP, "->*" to DEREF_MUL, "..." to ELLIPSIS, "<<=" to LTLTEQ, "<<<" to CUDA_KERNEL_START,
            "->" to DEREF, "++" to PLUSPLUS, "--" to MINUSMINUS, "<<" to LTLT, "<=" to LTEQ, ">=" to GTEQ,
            "==" to EQEQ, "!=" to EXCLEQ, "&&" to ANDAND, "||" to OROR, "::" to COLON2X, "*=" to MULTEQ,
            "/=" to DIVEQ, "%=" to PERCEQ, "+=" to PLUSEQ, "-=" to MINUSEQ, "&=" to ANDEQ, "^=" to XOREQ,
            "|=" to OREQ, ".*" to DOT_MUL, "##" to HASHHASH, "<#" to TEMPLATE_START_MARK, "#>" to TEMPLATE_STOP_MARK,
            "[" to LBRACKET, "]" to RBRACKET, "{" to LBRACE, "}" to RBRACE, "(" to LPAR, ")" to RPAR,
            "." to DOT, "&" to AND, "*" to MUL, "+" to PLUS, "-" to MINUS, "~" to TILDE, "!" to EXCL,
            "/" to DIV, "%" to PERC, "<" to LT, ">" to GT, "^" to XOR, "|" to OR, "?" to QUEST,
            ":" to COLON, ";" to SEMICOLON, "=" to EQ, "," to COMMA, "#" to HASH, "@" to AT
        )
    }

    private fun keywordTable(): Map<String, IElementType> = with(types) {
        val table = mutableMapOf(
            "auto" to AUTO_KEYWORD, "break" to BREAK_KEYWORD, "case" to CASE_KEYWORD, "char" to CHAR_KEYWORD,
            "const" to CONST_KEYWORD, "continue" to CONTINUE_KEYWORD, "default" to DEFAULT_KEYWORD,
            "do" to DO_KEYWORD, "double" to DOUBLE_KEYWORD, "else" to ELSE_KEYWORD, "enum" to ENUM_KEYWORD,
            "extern" to EXTERN_KEYWORD, "float" to FLOAT_KEYWORD, "for" to FOR_KEYWORD, "goto" to GOTO_KEYWORD,
            "if" to IF_KEYWORD, "inline" to INLINE_KEYWORD, "int" to INT_KEYWORD, "long" to LONG_KEYWORD,
            "register" to REGISTER_KEYWORD, "return" to RETURN_KEYWORD, "short" to SHORT_KEYWORD,
            "signed" to SIGNED_KEYWORD, "sizeof" to SIZEOF_KEYWORD, "static" to STATIC_KEYWORD,
            "struct" to STRUCT_KEYWORD, "switch" to SWITCH_KEYWORD, "typedef" to TYPEDEF_KEYWORD,
            "union" to UNION_KEYWORD, "unsigned" to UNSIGNED_KEYWORD, "void" to VOID_KEYWORD,
            "volatile" to VOLATILE_KEYWORD, "while" to WHILE_KEYWORD,
            "_Bool" to _BOOL_KEYWORD, "_Complex" to _COMPLEX_KEYWORD, "_Imaginary" to _IMAGINARY_KEYWORD,
            "_Static_assert" to STATIC_ASSERT_C_KEYWORD, "_Thread_local" to THREAD_LOCAL_C_KEYWORD,
            "_Alignas" to ALIGNAS_KEYWORD, "_Alignof" to ALIGNOF_KEYWORD, "_Noreturn" to NORETURN_KEYWORD,
            "_Atomic" to ATOMIC_KEYWORD, "_Pragma" to CPP_PRAGMA_KEYWORD, "__thread" to __THREAD_KEYWORD,
            "__attribute__" to __ATTRIBUTE_KEYWORD, "__asm__" to __ASM_KEYWORD, "__restrict" to RESTRICT_KEYWORD,
            "__restrict__" to RESTRICT_KEYWORD, "__auto_type" to __AUTO_TYPE_KEYWORD, "__label__" to __LABEL__KEYWORD,
            "__real__" to __REAL__KEYWORD, "__imag__" to __IMAG__KEYWORD, "__int128_t" to INT128_T_KEYWORD,
            "__uint128_t" to UINT128_T_KEYWORD, "__null" to __NULL_KEYWORD,
            "__builtin_available" to __BUILTIN_AVAILABLE_KEYWORD, "_Nullable" to _NULLABLE_KEYWORD,
            "_Nonnull" to _NONNULL_KEYWORD, "_Null_unspecified" to _NULL_UNSPECIFIED_KEYWORD,
            "_Nullable_result" to _NULLABLE_RESULT_KEYWORD
        )
        if (settings.languageKind.isCpp) {
            table += mapOf(
                "alignas" to ALIGNAS_CPP_KEYWORD, "alignof" to ALIGNOF_CPP_KEYWORD, "asm" to __ASM_KEYWORD,
                "bool" to BOOL_CPP_KEYWORD, "catch" to CATCH_KEYWORD, "char16_t" to CHAR16_T_CPP_KEYWORD,
                "char32_t" to CHAR32_T_CPP_KEYWORD, "class" to CLASS_KEYWORD, "constexpr" to CONSTEXPR_CPP_KEYWORD,
                "const_cast" to CONST_CAST_CPP_KEYWORD, "decltype" to DECLTYPE_CPP_KEYWORD,
                "delete" to DELETE_CPP_KEYWORD, "dynamic_cast" to DYNAMIC_CAST_CPP_KEYWORD,
                "explicit" to EXPLICIT_CPP_KEYWORD, "export" to EXPORT_MODULE_KEYWORD, "false" to FALSE_CPP_KEYWORD,
                "friend" to FRIEND_CPP_KEYWORD, "mutable" to MUTABLE_CPP_KEYWORD,
                "namespace" to NAMESPACE_CPP_KEYWORD, "new" to NEW_CPP_KEYWORD, "noexcept" to NOEXCEPT_KEYWORD,
                "nullptr" to NULL_CPP_KEYWORD, "operator" to OPERATOR_CPP_KEYWORD, "private" to PRIVATE_KEYWORD,
                "protected" to PROTECTED_KEYWORD, "public" to PUBLIC_KEYWORD,
                "reinterpret_cast" to REINTERPRET_CAST_CPP_KEYWORD, "static_assert" to STATIC_ASSERT_KEYWORD,
                "static_cast" to STATIC_CAST_CPP_KEYWORD, "template" to TEMPLATE_CPP_KEYWORD,
                "this" to THIS_CPP_KEYWORD, "thread_local" to THREAD_LOCAL_KEYWORD, "throw" to THROW_KEYWORD,
                "true" to TRUE_CPP_KEYWORD, "try" to TRY_KEYWORD, "typeid" to TYPEID_CPP_KEYWORD,
                "typename" to TYPENAME_CPP_KEYWORD, "using" to USING_CPP_KEYWORD, "virtual" to VIRTUAL_CPP_KEYWORD,
                "wchar_t" to WCHAR_T_CPP_KEYWORD, "__underlying_type" to UNDERLYING_TYPE_KEYWORD,
                "and" to ANDAND, "or" to OROR, "not" to EXCL, "not_eq" to EXCLEQ, "bitand" to AND, "bitor" to OR,
                "xor" to XOR, "compl" to TILDE, "and_eq" to ANDEQ, "or_eq" to OREQ, "xor_eq" to XOREQ
            )
            if (settings.languageStandard >= OCLanguageStandard.CPP20) {
                table += mapOf(
                    "char8_t" to CHAR8_T_CPP_KEYWORD, "concept" to CONCEPT_CPP_KEYWORD,
                    "consteval" to CONSTEVAL_CPP_KEYWORD, "constinit" to CONSTINIT_CPP_KEYWORD,
                    "co_await" to CO_AWAIT_CPP_KEYWORD, "co_return" to CO_RETURN_CPP_KEYWORD,
                    "co_yield" to CO_YIELD_CPP_KEYWORD, "requires" to REQUIRES_CPP_KEYWORD
                )
            }
        }
        if (settings.msvcExtensions) {
            table += mapOf(
                "__int8" to __INT8_KEYWORD, "__int16" to __INT16_KEYWORD, "__int32" to __INT32_KEYWORD,
                "__int64" to __INT64_KEYWORD, "__wchar_t" to __WCHAR_T_KEYWORD, "__ptr32" to __PTR32_KEYWORD,
                "__ptr64" to __PTR64_KEYWORD, "__sptr" to __SPTR_KEYWORD, "__uptr" to __UPTR_KEYWORD,
                "__unaligned" to __UNALIGNED_KEYWORD, "__forceinline" to __FORCEINLINE_KEYWORD,
                "__uuidof" to __UUIDOF_CPP_KEYWORD, "__declspec" to __DECLSPEC_KEYWORD,
                "__stdcall" to __STDCALL_KEYWORD, "__thiscall" to __THISCALL_KEYWORD,
                "__fastcall" to __FASTCALL_KEYWORD, "__cdecl" to __CDECL_KEYWORD, "__pragma" to __PRAGMA_KEYWORD,
                "__super" to MSVC_KEYWORD, "__w64" to MSVC_KEYWORD, "__based" to MSVC_KEYWORD
            )
        }
        table
    }

    private companion object {
        val RAW_STRING_PREFIXES = setOf("R", "u8R", "uR", "UR", "LR")
        val ENCODING_PREFIXES = setOf("u8", "u", "U", "L")
        val INTEGER_SUFFIX = Regex("(?i)(u|l|ll|z)|(u(l|ll|z))|((l|ll|z)u)")
        val FLOAT_SUFFIX = Regex("(?i)f|l|f16|f32|f64|f128|bf16")
    }
}
