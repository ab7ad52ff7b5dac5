/*
 * Supplies the language framework with this C++ support's lexer, parser, root file element type
 * and the token sets treated as whitespace, comments and string literals. The framework tokenizes
 * with the lexer from createLexer, and the FILE root type then drives parsing through CppParser.
 * Every call to createParser or createLexer returns a new instance.
 */
package com.obdeza

import com.obdeza.lexer.CppTokenTypes
import com.obdeza.psi.CppElementsTypes

import fleet.com.intellij.lang.ASTNode
import fleet.com.intellij.lang.ParserDefinition
import fleet.com.intellij.lang.PsiParser
import fleet.com.intellij.lexer.Lexer
import fleet.com.intellij.openapi.project.Project
import fleet.com.intellij.psi.FileViewProvider
import fleet.com.intellij.psi.PsiElement
import fleet.com.intellij.psi.PsiFile
import fleet.com.intellij.psi.tree.IFileElementType
import fleet.com.intellij.psi.tree.TokenSet

class CppParserDefinition : ParserDefinition {
    override fun createParser(project: Project?): PsiParser {
        return CppParser()
    }

    override fun getFileNodeType(): IFileElementType {
        return CppElementsTypes.FILE
    }

    override fun getWhitespaceTokens(): TokenSet {
        return CppTokenTypes.WHITESPACES
    }

    override fun getCommentTokens(): TokenSet {
        return CppTokenTypes.COMMENTS
    }

    override fun getStringLiteralElements(): TokenSet {
        return CppTokenTypes.STRING_LITERALS
    }

    override fun createElement(node: ASTNode?): PsiElement {
        throw UnsupportedOperationException()
    }

    override fun createFile(viewProvider: FileViewProvider): PsiFile {
        error("Unsupported")
    }

    /**
     * MAY places no requirement on spacing between any two adjacent tokens.
     */
    override fun spaceExistenceTypeBetweenTokens(left: ASTNode?, right: ASTNode?): ParserDefinition.SpaceRequirements {
        return ParserDefinition.SpaceRequirements.MAY
    }

    override fun createLexer(project: Project?): Lexer {
        return CppAdaptedLexer()
    }
}
