/*
 * A Kotlin reflection source element that also exposes the Java element behind it.
 */
package app.video;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

import org.jetbrains.annotations.NotNull;

public interface JavaClassDescriptor extends SourceElement {
    @NotNull
    JavaElement getJavaElement();
}
