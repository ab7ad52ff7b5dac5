/*
 * Preprocessor directive element type whose debug name is "OCPrepDirective: ", with its trailing
 * space, followed by name.
 */
package com.obdeza.lexer

class CppPreprocessorDirectiveElementType(name: String) : CppElementType("OCPrepDirective: ", name)
