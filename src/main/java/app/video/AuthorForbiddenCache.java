/*
 * Keeps an in-memory map of forbidden authors keyed by uid, filled from AuthorForbiddenDb and kept
 * in step with it. loadAuthors asks the database for rows whose uid starts with CACHE_KEY and
 * merges the result when the callback arrives, so containsAuthor sees nothing from disk until
 * then. updateAuthor changes the map at once and leaves the write or delete to the database's
 * background queue.
 */
package app.video;

import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.AuthorInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class AuthorForbiddenCache {

    public static final String CACHE_KEY = "xxxxxxx";

    private final LinkedHashMap<String, AuthorInfo> authors = new LinkedHashMap<String, AuthorInfo>();

    private AuthorForbiddenCache() {
        
    }

    public void loadAuthors() {
        AuthorForbiddenDb.getInstance().queryForbidden(CACHE_KEY, new AuthorForbiddenDb.LoadCallback() {
            @Override
            public void onLoaded(List<AuthorInfo> result) {
                // Loaded authors are merged, not swapped in. Existing entries stay, a loaded
                // author with the same uid overwrites them, and entries without a uid are skipped.
                if (result != null && !result.isEmpty()) {
                    int size = result.size();
                    AuthorInfo info;
                    for (int i = 0; i < size; i++) {
                        info = result.get(i);
                        if (info == null || TextUtils.isEmpty(info.getUid())) {
                            continue;
                        }
                        authors.put(info.getUid(), info);
                    }
                }
            }
        });
    }

    public static AuthorForbiddenCache getInstance() {
        return Holder.INSTANCE;
    }

    public void clear() {
        authors.clear();
    }

    public boolean containsAuthor(String authorId) {
        return authors.containsKey(authorId);
    }

    public void updateAuthor(AuthorInfo info) {
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            return;
        }
        // A flagged author is stored in the map and saved. An unflagged one is removed from both
        // the map and the table.
        if (info.isPlaying()) {
            authors.put(info.getUid(), info);
            AuthorForbiddenDb.getInstance().saveForbidden(info);
        } else {
            authors.remove(info.getUid());
            AuthorForbiddenDb.getInstance().deleteForbidden(info.getUid());
        }
    }


    private static class Holder {
        private static final AuthorForbiddenCache INSTANCE = new AuthorForbiddenCache();
    }
}
