/*
 * Base element type for keyword tokens that also carry a textual form, repr.
 */
package com.obdeza

import com.obdeza.lexer.CppElementType

abstract class CppRemappableKeywordType(name: String, val repr: String) : CppElementType(name)
