/*
 * QueryBuilder subclass that requests a complete URL given to the constructor. It declares no
 * required keys, returns an empty host path, and uses simpleName as its endpoint.
 */
package app.video;

import com.dalvavex.video.base.dataloader.QueryBuilder;

public class DanmuSecondaryRequestLoader extends QueryBuilder {
    public static final String EMPTY_STRING = "";

    private final String[] EMPTY_ARRAY = new String[0];

    public DanmuSecondaryRequestLoader(String url) {
        super();
        customUrl = url;
    }

    @Override
    protected String[] getRequiredKeys() {
        return EMPTY_ARRAY;
    }

    @Override
    protected String getEndpoint() {
        return this.simpleName;
    }

    @Override
    protected String getHostPath() {
        return EMPTY_STRING;
    }
}
