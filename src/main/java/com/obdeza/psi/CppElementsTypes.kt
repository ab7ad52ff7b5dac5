/*
 * Holds the shared element types of the C++ tree: the root file type, which parses a whole file
 * with a new CppParser, plus a string literal expression type and dummy node and block types.
 */
package com.obdeza.psi

import com.obdeza.CppLanguage
import com.obdeza.CppParser
import com.obdeza.lexer.CppElementType

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IFileElementType

interface CppElementsTypes {
    companion object {

        /**
         * The parser definition's getFileNodeType returns this object, so parse here runs each
         * time a file's tree is built.
         */
        val FILE: IFileElementType = object : IFileElementType(CppLanguage) {
            override fun parse(builder: PsiBuilder) {
                // The file's tree is parsed by CppParser, as parseLight does for this root.
                CppParser().parseLight(this, builder)
            }
        }

        val STRING_LITERAL_EXPRESSION = CppElementType("STRING_LITERAL_EXPRESSION")
        val DUMMY_NODE = CppElementType("DUMMY_NODE")
        val DUMMY_BLOCK = CppElementType("DUMMY_BLOCK")
    }
}
