package com.dalvavex.video.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base activity that hosts a single primary fragment.
 * Provides default content view setup and fragment attachment.
 */
public abstract class BaseSingleActivity extends BaseFragmentActivity {
    /**
     * Whether {@link #setupImmersive()} runs after the content is set up.
     */
    protected boolean shouldAddFragment = true;

    /**
     * Returns the fragment to be displayed in the single content container.
     *
     * @return fragment instance or null
     */
    protected abstract Fragment createFragment();

    /**
     * Configures content view and attaches the initial fragment if enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isContentEnabled()) {
            initContentView();
            addContentFragment();
            // Runs only after the content view and fragment are in place.
            if (shouldAddFragment) {
                setupImmersive();
            }
        } else {
            // When content is disabled, no content view is set and the activity finishes by
            // default.
            exitIfInvalid();
        }
    }

    /**
     * Called when content is not enabled; finishes the activity by default.
     */
    protected void exitIfInvalid() {
        finish();
    }

    /**
     * Adds the provided fragment into the content container.
     */
    protected void addContentFragment() {
        Fragment fragment = createFragment();
        // A null fragment leaves the container empty. The add is committed asynchronously by the
        // fragment manager.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_content_layout, fragment).commit();
        }
    }

    /**
     * Sets the default single-fragment content view.
     */
    protected void initContentView() {
        setContentView(R.layout.activity_media_publisher);
    }

    /**
     * Determines whether the activity can render content.
     *
     * @return true if the content view should be shown
     */
    protected boolean isContentEnabled() {
        return true;
    }

    /**
     * Returns the page name, if any.
     *
     * @return page name string or null
     */
    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected boolean shouldTrackPage() {
        return true;
    }
}
