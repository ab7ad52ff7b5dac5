/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.lang;

import fleet.com.intellij.psi.tree.IElementType;

import java.util.List;

/** A node of the syntax tree: a token leaf, or a composite over its children. */
public class ASTNode {
    private final IElementType type;
    private final CharSequence buffer;
    private final int startOffset;
    private final int endOffset;
    private final List<ASTNode> children;

    ASTNode(IElementType type, CharSequence buffer, int startOffset, int endOffset, List<ASTNode> children) {
        this.type = type;
        this.buffer = buffer;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.children = children;
    }

    public IElementType getElementType() {
        return type;
    }

    public String getText() {
        return buffer.subSequence(startOffset, endOffset).toString();
    }

    public List<ASTNode> getChildren() {
        return children;
    }
}
