/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.psi.tree;

import fleet.com.intellij.lang.Language;
import fleet.com.intellij.lang.PsiBuilder;

/** The root kind of a file's tree. */
public abstract class IFileElementType extends IElementType {
    public IFileElementType(Language language) {
        super("FILE", language);
    }

    public abstract void parse(PsiBuilder builder);
}
