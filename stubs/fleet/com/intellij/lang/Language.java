/* Stand-in for the host editor's API: the host is not to be had, so this plain version lets the plug-in run. */
package fleet.com.intellij.lang;

import java.util.List;

public class Language {
    private final List<String> extensions;

    /** The id names the language to the host; this stand-in keeps only the extensions. */
    protected Language(String id, String... extensions) {
        this.extensions = List.of(extensions);
    }

    /** The file extensions the language registers, without the dot. */
    public List<String> getExtensions() {
        return extensions;
    }

    public boolean isCaseSensitive() {
        return false;
    }
}
