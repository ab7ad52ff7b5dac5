/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.psi.tree;

import fleet.com.intellij.lang.Language;

/** A token or node kind, told apart by identity and printed by its debug name. */
public class IElementType {
    private final String debugName;

    /** The language tells the host whose kind this is; this stand-in keeps only the debug name. */
    public IElementType(String debugName, Language language) {
        this.debugName = debugName;
    }

    @Override
    public String toString() {
        return debugName;
    }
}
