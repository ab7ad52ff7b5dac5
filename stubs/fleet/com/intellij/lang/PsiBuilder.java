/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.lang;

import fleet.com.intellij.lexer.Lexer;
import fleet.com.intellij.psi.tree.IElementType;
import fleet.com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Hands a lexer's tokens to a parser and builds the tree from the parser's markers. The current
 * position, the offset, look-ahead and eof pass over whitespace and comments; the raw index and
 * raw look-up count every token. Whitespace and comments at a node's edges stay outside it.
 */
public class PsiBuilder {
    private final CharSequence text;
    private final TokenSet whitespaces;
    private final TokenSet comments;
    private final List<IElementType> types = new ArrayList<>();
    private final List<Integer> starts = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private int current;

    public PsiBuilder(Lexer lexer, CharSequence text, TokenSet whitespaces, TokenSet comments) {
        this.text = text;
        this.whitespaces = whitespaces;
        this.comments = comments;
        lexer.start(text);
        for (IElementType type = lexer.getTokenType(); type != null; type = lexer.getTokenType()) {
            types.add(type);
            starts.add(lexer.getTokenStart());
            lexer.advance();
        }
    }

    private boolean isSkipped(int index) {
        return whitespaces.contains(types.get(index)) || comments.contains(types.get(index));
    }

    private void skipWhitespaceAndComments() {
        while (current < types.size() && isSkipped(current)) {
            current++;
        }
    }

    private int offsetOf(int index) {
        return index < starts.size() ? starts.get(index) : text.length();
    }

    public IElementType getTokenType() {
        skipWhitespaceAndComments();
        return current < types.size() ? types.get(current) : null;
    }

    public String getTokenText() {
        skipWhitespaceAndComments();
        return current < types.size() ? text.subSequence(offsetOf(current), offsetOf(current + 1)).toString() : null;
    }

    public void remapCurrentToken(IElementType type) {
        skipWhitespaceAndComments();
        if (current < types.size()) {
            types.set(current, type);
        }
    }

    public void advanceLexer() {
        skipWhitespaceAndComments();
        if (current < types.size()) {
            current++;
        }
    }

    public boolean eof() {
        return getTokenType() == null;
    }

    public int getCurrentOffset() {
        skipWhitespaceAndComments();
        return offsetOf(current);
    }

    /** The type of the steps-th token after the current one, whitespace and comments passed over. */
    public IElementType lookAhead(int steps) {
        skipWhitespaceAndComments();
        int index = current;
        for (int step = 0; index < types.size(); index++) {
            if (!isSkipped(index) && step++ == steps) {
                return types.get(index);
            }
        }
        return null;
    }

    public int rawTokenIndex() {
        return current;
    }

    /** The type of the token steps away from the raw position, counting every token. */
    public IElementType rawLookup(int steps) {
        int index = current + steps;
        return index >= 0 && index < types.size() ? types.get(index) : null;
    }

    public Marker mark() {
        Marker marker = new Marker(current);
        markers.add(marker);
        return marker;
    }

    /** The tree of every marker done so far: the first one made is the root and covers the whole text. */
    public ASTNode getTreeBuilt() {
        // Markers neither done nor dropped are left out silently, where the host reports them as
        // an error.
        List<Marker> done = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.type != null) {
                done.add(marker);
            }
        }
        if (done.isEmpty()) {
            throw new IllegalStateException("no marker was done");
        }
        // Unlike the host, which reports tokens left outside the tree, this stub stretches the
        // first done marker over every token.
        Marker root = done.remove(0);
        Node rootNode = new Node(root.type, 0, types.size());
        // A stable sort: of two markers over the same tokens, the one made first stays outside.
        done.sort(Comparator.<Marker>comparingInt(m -> m.start).thenComparingInt(m -> -m.end));
        List<Node> open = new ArrayList<>(List.of(rootNode));
        int next = 0;
        for (int token = 0; token <= types.size(); token++) {
            while (next < done.size() && done.get(next).start == token) {
                Marker marker = done.get(next++);
                Node node = new Node(marker.type, marker.start, marker.end);
                enclosing(open, marker.start, marker.end).children.add(node);
                open.add(node);
            }
            if (token < types.size()) {
                Node leaf = new Node(types.get(token), token, token + 1);
                enclosing(open, token, token + 1).children.add(leaf);
            }
        }
        return rootNode.toAst();
    }

    private static Node enclosing(List<Node> open, int start, int end) {
        while (open.size() > 1) {
            Node top = open.get(open.size() - 1);
            if (top.start <= start && end <= top.end) {
                return top;
            }
            open.remove(open.size() - 1);
        }
        return open.get(0);
    }

    private final class Node {
        final IElementType type;
        final int start;
        final int end;
        final List<Node> children = new ArrayList<>();

        Node(IElementType type, int start, int end) {
            this.type = type;
            this.start = start;
            this.end = end;
        }

        ASTNode toAst() {
            List<ASTNode> kids = new ArrayList<>();
            for (Node child : children) {
                kids.add(child.toAst());
            }
            return new ASTNode(type, text, offsetOf(start), offsetOf(end), kids);
        }
    }

    /** A start point that becomes a node when done, goes away when dropped, or takes the builder back. */
    public final class Marker {
        private int start;
        private int end;
        private IElementType type;

        private Marker(int start) {
            this.start = start;
        }

        /**
         * Unlike the host, which reports a marker made after this one that is still open, this
         * stub checks nothing.
         */
        public void done(IElementType type) {
            int from = start;
            int to = current;
            while (from < to && isSkipped(from)) {
                from++;
            }
            while (to > from && isSkipped(to - 1)) {
                to--;
            }
            this.start = from;
            this.end = to;
            this.type = type;
        }

        public void drop() {
            // Searched from the end: the marker dropped is nearly always one of the last made.
            markers.remove(markers.lastIndexOf(this));
        }

        /** Goes back to this marker's token and forgets it and every marker made after it. */
        public void rollbackTo() {
            current = start;
            markers.subList(markers.lastIndexOf(this), markers.size()).clear();
        }
    }
}
