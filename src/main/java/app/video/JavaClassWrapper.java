/*
 * Turns a Java element into a JavaClassDescriptor.
 */
package app.video;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

import org.jetbrains.annotations.NotNull;

public interface JavaClassWrapper {
    @NotNull
    JavaClassDescriptor wrapClass(@NotNull JavaElement element);
}
