package com.obdeza

import com.obdeza.CppNodes.ATTRIBUTE
import com.obdeza.CppNodes.BRACKET_LIST
import com.obdeza.CppNodes.PARAMETER_DECLARATION
import com.obdeza.CppNodes.PARENTHESIS_LIST
import com.obdeza.lexer.CppTokenTypes
import com.obdeza.lexer.CppTokenTypes.AND
import com.obdeza.lexer.CppTokenTypes.ANDAND
import com.obdeza.lexer.CppTokenTypes.CHAR_KEYWORD
import com.obdeza.lexer.CppTokenTypes.COLON
import com.obdeza.lexer.CppTokenTypes.COLON2X
import com.obdeza.lexer.CppTokenTypes.COMMA
import com.obdeza.lexer.CppTokenTypes.ELLIPSIS
import com.obdeza.lexer.CppTokenTypes.EQ
import com.obdeza.lexer.CppTokenTypes.EXCLEQ
import com.obdeza.lexer.CppTokenTypes.INT_KEYWORD
import com.obdeza.lexer.CppTokenTypes.LBRACKET
import com.obdeza.lexer.CppTokenTypes.LPAR
import com.obdeza.lexer.CppTokenTypes.MUL
import com.obdeza.lexer.CppTokenTypes.RBRACE
import com.obdeza.lexer.CppTokenTypes.RBRACKET
import com.obdeza.lexer.CppTokenTypes.RPAR
import com.obdeza.psi.DeclarationScope
import com.obdeza.psi.tryScanCVQualifiers
import fleet.com.intellij.lang.LightPsiParser
import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.psi.tree.IElementType

class CppParser : PsiParser, LightPsiParser {
  private fun tryScanPartialType(builder: PsiBuilder, isQualified: Boolean = true): Boolean {
    forcePsiCachesWorkaround(builder)
    val pos = builder.currentOffset
    tryScanCVQualifiers(builder)
    tryEatToken(builder, TYPENAME_KEYWORD)
    if (builder.tokenType == DECLTYPE_KEYWORD) {
      eatToken(builder)
      tryParseParenthesesList(builder)
      if (isQualified) {
        // Qualification after decltype chains names, as in "decltype(x)::a::b".
        while (tryEatToken(builder, COLON2X)) {
          tryEatAtom(builder)
        }
      }
    }
    else if (builder.tokenType in INTEGRAL_TYPE_MODIFIERS) {
      // Several modifiers may precede the base type, as in "unsigned long long int", and the
      // trailing int or char is optional.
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
    // True only if at least one token was consumed, e.g. cv-qualifiers alone count as a partial
    // type.
    return builder.currentOffset > pos
  }

  private fun continueScanningType(builder: PsiBuilder, scanBrackets: Boolean = true) {
    loop@ while (true)
      when (builder.tokenType) {
        // With scanBrackets false, '[' ends the type so the caller can treat it as something other
        // than an array suffix.
        LBRACKET -> if (scanBrackets) parseBracketListOfStatements(builder) else break@loop
        AND -> eatToken(builder)
        ANDAND -> eatToken(builder)
        MUL -> eatToken(builder)
        else -> break@loop
      }
  }

  private fun tryScanAttributesWithAlignas(builder: PsiBuilder): Boolean {
    forcePsiCachesWorkaround(builder)
    val pos = builder.currentOffset

    var currentOffset = builder.currentOffset
    while (true) {
      tryScanAlignas(builder)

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
            // An identifier followed by '(' is taken as a macro-like annotation with arguments, so
            // the argument list is consumed before keeping it.
            tryParseArgumentsParenthList(builder, CppNodes.CALL_ARGS_LIST)
            true
          }
          else -> false
        }

        if (couldBeAnnotation) {
          marker.drop()
        }
        else {
          // Roll back so a lone identifier that cannot start an annotation stays for the
          // declarator, e.g. the name in "int x;".
          marker.rollbackTo()
        }
      }

      // Stop once a full pass consumes nothing; otherwise alternating empty alignas and attribute
      // attempts would loop forever.
      if (currentOffset == builder.currentOffset) {
        break
      }
      forcePsiCachesWorkaround(builder)
      currentOffset = builder.currentOffset
    }
    return currentOffset > pos
  }

  private fun tryScanAttributes(builder: PsiBuilder): Boolean {
    forcePsiCachesWorkaround(builder)
    val pos = builder.currentOffset

    var currentOffset = builder.currentOffset
    while (true) {
      // Stops on the first non-attribute; a pass that consumed nothing also ends the loop.
      if (!tryParseAttribute(builder) || currentOffset == builder.currentOffset) {
        break
      }
      forcePsiCachesWorkaround(builder)
      currentOffset = builder.currentOffset
    }
    return currentOffset > pos
  }

  private fun tryParseAttribute(builder: PsiBuilder): Boolean {
    val type = ATTRIBUTE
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
      // Closing brackets are optional here so an unfinished "[[x" still yields an attribute node
      // instead of failing.
      tryEatToken(builder, RBRACKET)
      tryEatToken(builder, RBRACKET)
      result = true
    }

    when {
      !result -> marker.drop()
      // A marker that covered no tokens is dropped rather than completed, so no empty ATTRIBUTE
      // node is ever built; the result then reports false.
      beforeParsing == builder.rawTokenIndex() -> {
        marker.drop()
        result = false
      }
      else -> marker.done(type)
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

  private fun tryParseParenthesizedParameterList(
    builder: PsiBuilder,
    parameterType: IElementType = PARAMETER_DECLARATION,
  ): Boolean {
    return tryParseParameterList(builder, LPAR, RPAR, PARENTHESIS_LIST, parameterType)
  }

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
            // End of input ends the list even without a closing token, so an unclosed list still
            // completes as a node.
            builder.tokenType == null -> false
            else -> {
              forcePsiCachesWorkaround(builder)

              val firstParameterToken = builder.rawTokenIndex()
              val marker = builder.mark()
              tryScanCVQualifiers(builder)
              tryParseType(builder)
              tryEatToken(builder, ELLIPSIS)
              // Skipping stops at the first identifier so that tryParseId below takes it as the
              // parameter name.
              while (builder.tokenType != CppTokenTypes.IDENTIFIER && tryScanNext(builder, DeclarationScope.Statement, true)) {
                // Continue parsing until one of the following occurs:
                // - The token is an identifier
                // - tryScanNext returned false, meaning we can't recognize what's there
              }
              tryParseId(builder)
              tryEatToken(builder, ELLIPSIS)
              // "!=" is accepted alongside "=", so a default argument written after either token
              // is scanned as a statement.
              if (tryEatAnyToken(builder, EQ, EXCLEQ)) {
                scanStatement(builder, scope = DeclarationScope.Statement)
              }

              when {
                // A parameter that consumed no tokens gets no node; the comma, if any, is still
                // eaten after it.
                firstParameterToken == builder.rawTokenIndex() -> marker.drop()
                else -> marker.done(parameterType)
              }
              tryEatToken(builder, COMMA)
              true
            }
          }

        // The loop also ends when an iteration made no progress, which guards against a token that
        // neither closes the list nor starts a parameter.
        if (!hasNext || currentOffset == builder.currentOffset) {
          break@loop
        }

        forcePsiCachesWorkaround(builder)
        currentOffset = builder.currentOffset
      }

      when {
        // Since the opening token was already eaten, this branch only applies if no token was
        // consumed, and then the list node is dropped and false returned.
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

  private var depth = 0

  private fun parseBracketListOfStatements(builder: PsiBuilder): Boolean {
    // depth counts nested bracket lists; it is decremented on both paths so the count stays
    // balanced across recursion.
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
          // A '}' ends the list without being consumed, leaving it for the enclosing block when
          // ']' is missing.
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

}
