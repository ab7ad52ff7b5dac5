/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.lang;

import fleet.com.intellij.psi.tree.IElementType;

public interface LightPsiParser {
    void parseLight(IElementType root, PsiBuilder builder);
}
