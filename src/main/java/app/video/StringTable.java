/*
 * Index-based lookup of strings and qualified names, and of whether a name is local.
 */
package app.video;

import org.jetbrains.annotations.NotNull;

public interface StringTable {
    @NotNull
    String getQualifiedNameAt(int i);

    @NotNull
    String getStringAt(int i);

    boolean isLocalName(int i);
}
