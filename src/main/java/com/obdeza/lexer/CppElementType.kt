/*
 * Element type for CppLanguage whose debug name is debugPrefix followed by name; the one-argument
 * constructor leaves name empty.
 */
package com.obdeza.lexer

import com.obdeza.CppLanguage

import fleet.com.intellij.psi.tree.IElementType

open class CppElementType(debugPrefix: String, val name: String)
    : IElementType(debugPrefix + name, CppLanguage) {
    constructor(debugPrefix: String)
            : this(debugPrefix, "")
}
