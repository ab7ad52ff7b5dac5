/*
 * Keyword element type whose debug name is "CppKeyword:" followed by the keyword's name.
 */
package com.obdeza.lexer

class CppKeywordElementType(name: String) : CppElementType("CppKeyword:", name)
