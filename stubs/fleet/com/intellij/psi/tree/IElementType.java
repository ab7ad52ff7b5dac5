/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.psi.tree;

import fleet.com.intellij.lang.Language;

/** A token or node kind, told apart by identity and printed by its debug name. */
public class IElementType {
    private final String debugName;
    private final Language language;

    public IElementType(String debugName, Language language) {
        this.debugName = debugName;
        this.language = language;
    }

    public Language getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return debugName;
    }
}
