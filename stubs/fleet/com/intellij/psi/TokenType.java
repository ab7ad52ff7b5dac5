/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.psi;

import fleet.com.intellij.psi.tree.IElementType;

public interface TokenType {
    IElementType WHITE_SPACE = new IElementType("WHITE_SPACE", null);
    IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER", null);
}
