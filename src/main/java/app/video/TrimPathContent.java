/*
 * Holds three float keyframe animations (start, end and offset) taken from a ShapeTrimPath model,
 * and relays their changes to its own listeners. The constructor copies the model's values into
 * final fields, hands each animation to layer.a, and subscribes itself to all three. After that,
 * any update fans out through onValueChanged to every listener added with addListener. setContents
 * is empty, so neighbouring shape contents are not consulted.
 */
package app.video;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class TrimPathContent implements KeyframeAnimation.AnimationListener, ShapeBase {
    /**
     * Notified on every change of start, end or offset, in insertion order; duplicates are not
     * filtered, so a listener added twice is called twice.
     */
    private final List<KeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    private final String name;
    private final boolean hidden;
    private final ShapeTrimPath.Type type;
    private final KeyframeAnimation<?, Float> start;
    private final KeyframeAnimation<?, Float> end;
    private final KeyframeAnimation<?, Float> offset;

    public TrimPathContent(com.airbnb.lottie.model.layer.a layer, ShapeTrimPath trimPath) {
        name = trimPath.a();
        hidden = trimPath.f();
        type = trimPath.b();
        start = trimPath.d().a();
        end = trimPath.c().a();
        offset = trimPath.e().a();

        layer.a(start);
        layer.a(end);
        layer.a(offset);

        // With all three subscribed, one update each on start and end produces two onValueChanged
        // calls, and each call is forwarded to every listener.
        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // Index loop over the live list: size() is re-read, so a listener added during
        // notification is also called in the same pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<ShapeBase> contentsBefore, List<ShapeBase> contentsAfter) {
    }

    @Override
    public String getName() {
        return name;
    }

    void addListener(KeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    ShapeTrimPath.Type getType() {
        return type;
    }

    public KeyframeAnimation<?, Float> getStart() {
        return start;
    }

    public KeyframeAnimation<?, Float> getEnd() {
        return end;
    }

    public KeyframeAnimation<?, Float> getOffset() {
        return offset;
    }

    public boolean isHidden() {
        return hidden;
    }
}
