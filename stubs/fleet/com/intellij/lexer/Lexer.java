/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.lexer;

import fleet.com.intellij.psi.tree.IElementType;

/** Walks a text token by token: start it on a text, read the current token, advance. */
public abstract class Lexer {
    public abstract void start(CharSequence buffer);

    /** The current token's type, or null past the end of the text. */
    public abstract IElementType getTokenType();

    public abstract int getTokenStart();

    public abstract void advance();
}
