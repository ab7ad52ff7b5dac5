package com.obdeza

import com.obdeza.lexer.CppTokenTypes
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IElementType

/*
 * Token helpers over a PsiBuilder, for the parser and its checks. Each comes in the forms its
 * callers use: as an extension, or with the builder as first argument.
 */

/**
 * Settles the builder on the current token, past whitespace and comments, so that a mark() or an
 * offset read next is right.
 */
internal fun PsiBuilder.forcePsiCachesWorkaround() {
    // The value is dropped on purpose; only the read matters.
    tokenType
}

@JvmName("forcePsiCachesWorkaroundOf")
internal fun forcePsiCachesWorkaround(builder: PsiBuilder) = builder.forcePsiCachesWorkaround()

internal fun PsiBuilder.eatToken() = advanceLexer()

@JvmName("eatTokenOf")
internal fun eatToken(builder: PsiBuilder) = builder.eatToken()

internal fun PsiBuilder.tryEatToken(type: IElementType): Boolean {
    if (tokenType != type) return false
    advanceLexer()
    return true
}

@JvmName("tryEatTokenOf")
internal fun tryEatToken(builder: PsiBuilder, type: IElementType) = builder.tryEatToken(type)

/**
 * With no types given, this never eats anything.
 */
internal fun PsiBuilder.tryEatAnyToken(vararg types: IElementType): Boolean {
    if (tokenType !in types) return false
    advanceLexer()
    return true
}

@JvmName("tryEatAnyTokenOf")
internal fun tryEatAnyToken(builder: PsiBuilder, vararg types: IElementType) = builder.tryEatAnyToken(*types)

/** The token after the current one. */
internal fun PsiBuilder.peekToken(): IElementType? = lookAhead(1)

@JvmName("peekTokenOf")
internal fun peekToken(builder: PsiBuilder) = builder.peekToken()

internal fun PsiBuilder.nextIs(type: IElementType) = peekToken() == type

@JvmName("nextIsOf")
internal fun nextIs(builder: PsiBuilder, type: IElementType) = builder.nextIs(type)

/** The last token before the current one that is neither whitespace nor a comment. */
internal fun PsiBuilder.previousToken(): IElementType? {
    // rawLookup counts whitespace and comments, so this steps back over them one token at a time.
    // It gives null once it runs past the start of the input.
    var steps = -1
    while (true) {
        val type = rawLookup(steps--) ?: return null
        if (type !in CppTokenTypes.WHITESPACES && type !in CppTokenTypes.COMMENTS) return type
    }
}

/** After an opener was eaten: eats through the matching closer, nested pairs counted. */
internal fun PsiBuilder.eatToClosingBrace(open: IElementType, close: IElementType) {
    // The count starts at 1 for the opener already eaten. After `(`, the tokens `a ( b ) c )` end
    // right after the last `)`. An unclosed list eats to the end of input. Only this one kind of
    // pair is counted.
    var depth = 1
    while (!eof()) {
        val type = tokenType
        advanceLexer()
        if (type == open) {
            depth++
        } else if (type == close && --depth == 0) {
            return
        }
    }
}

private fun PsiBuilder.tryEatList(open: IElementType, close: IElementType): Boolean {
    if (!tryEatToken(open)) return false
    eatToClosingBrace(open, close)
    return true
}

internal fun PsiBuilder.tryEatBracesList() = tryEatList(CppTokenTypes.LBRACE, CppTokenTypes.RBRACE)

@JvmName("tryEatBracesListOf")
internal fun tryEatBracesList(builder: PsiBuilder) = builder.tryEatBracesList()

internal fun tryEatBracketsList(builder: PsiBuilder) = builder.tryEatList(CppTokenTypes.LBRACKET, CppTokenTypes.RBRACKET)

internal fun tryEatParenthesisList(builder: PsiBuilder) = builder.tryEatList(CppTokenTypes.LPAR, CppTokenTypes.RPAR)

/**
 * This stops before the matching token and leaves it current. It reaches eof when none of the
 * types comes up.
 */
internal fun eatUntilAny(builder: PsiBuilder, vararg types: IElementType) {
    while (!builder.eof() && builder.tokenType !in types) builder.advanceLexer()
}

/**
 * Eats through the next semicolon, lists eaten whole, and stops before a closer that belongs to an
 * enclosing list.
 */
internal fun PsiBuilder.eatToEndOfStatement() {
    while (!eof()) {
        when (tokenType) {
            CppTokenTypes.SEMICOLON -> {
                advanceLexer()
                return
            }
            // A closer is not eaten. When the current token is a closer, the call eats nothing, so
            // a loop that keeps calling it there makes no progress.
            CppTokenTypes.RPAR, CppTokenTypes.RBRACKET, CppTokenTypes.RBRACE -> return
            else -> if (!tryEatBracesList() && !tryEatParenthesisList(this) && !tryEatBracketsList(this)) advanceLexer()
        }
    }
}

/** Eats a directive and the rest of its line, which the lexer gives as header path and content tokens. */
internal fun PsiBuilder.eatToNewLineCpp() {
    // This first advance eats the directive's name token.
    advanceLexer()
    while (tokenType == CppTokenTypes.DIRECTIVE_CONTENT || tokenType == CppTokenTypes.HEADER_PATH_LITERAL) {
        advanceLexer()
    }
}

/** Eats everything left; true when there was anything to eat. */
internal val eatAll: PsiBuilder.() -> Boolean = {
    val hadTokens = !eof()
    while (!eof()) advanceLexer()
    hadTokens
}

/** Whether the current token is the soft keyword: an identifier spelled as it, or one remapped to it. */
internal fun currentIsSoftKeywordCpp(builder: PsiBuilder, keyword: CppSoftKeywordType): Boolean =
    builder.tokenType == keyword || (builder.tokenType == CppTokenTypes.IDENTIFIER && builder.tokenText == keyword.repr)

/** Eats one of the soft keywords, remapping the identifier to its keyword type. */
internal fun PsiBuilder.tryEatSoftKeywordCpp(vararg keywords: CppSoftKeywordType): Boolean {
    // The first keyword that matches wins, so the order of the arguments matters.
    val keyword = keywords.firstOrNull { currentIsSoftKeywordCpp(this, it) } ?: return false
    // The token is remapped before it is eaten, so its leaf carries the keyword type. This is how
    // CppParserTest finds `final` and `override`.
    remapCurrentToken(keyword)
    advanceLexer()
    return true
}

@JvmName("tryEatSoftKeywordCppOf")
internal fun tryEatSoftKeywordCpp(builder: PsiBuilder, vararg keywords: CppSoftKeywordType) =
    builder.tryEatSoftKeywordCpp(*keywords)
