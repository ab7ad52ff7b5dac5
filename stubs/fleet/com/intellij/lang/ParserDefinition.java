/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.lang;

import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.openapi.project.Project;
import fleet.com.intellij.psi.FileViewProvider;
import fleet.com.intellij.psi.PsiElement;
import fleet.com.intellij.psi.PsiFile;
import fleet.com.intellij.psi.tree.IFileElementType;
import fleet.com.intellij.psi.tree.TokenSet;

public interface ParserDefinition {
    Lexer createLexer(Project project);

    PsiParser createParser(Project project);

    IFileElementType getFileNodeType();

    TokenSet getWhitespaceTokens();

    TokenSet getCommentTokens();

    TokenSet getStringLiteralElements();

    PsiElement createElement(ASTNode node);

    PsiFile createFile(FileViewProvider viewProvider);

    SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right);

    enum SpaceRequirements {
        /**
         * The host also has MUST, MUST_NOT, MUST_LINE_BREAK.
         */
        MAY
    }
}
