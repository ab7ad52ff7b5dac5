package com.obdeza.psi

import com.obdeza.CppLanguage
import com.obdeza.lexer.CppElementType

import fleet.com.intellij.lang.PsiBuilder
import fleet.com.intellij.psi.tree.IFileElementType

interface CppElementsTypes {
    companion object {

        val FILE: IFileElementType = object : IFileElementType(CppLanguage) {
            override fun parse(builder: PsiBuilder) {
                // Calling parse on FILE throws NotImplementedError.
                TODO("Not yet implemented")
            }
        }

        /**
         * These types carry no prefix, so the debug name is the bare string.
         */
        val STRING_LITERAL_EXPRESSION = CppElementType("STRING_LITERAL_EXPRESSION")
        val DUMMY_NODE = CppElementType("DUMMY_NODE")
        val DUMMY_BLOCK = CppElementType("DUMMY_BLOCK")
    }
}
