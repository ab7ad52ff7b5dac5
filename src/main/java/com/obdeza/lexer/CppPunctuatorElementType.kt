/*
 * Punctuator element type whose debug name is "OCPunctuator:" followed by the token text.
 */
package com.obdeza.lexer

class CppPunctuatorElementType(token: String) : CppElementType("OCPunctuator:", token)
