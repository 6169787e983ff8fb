/*
 * Runs the author forbidden cache against its db under Robolectric. Updates change the cache at
 * once, while the db rows are polled through await until they match. Then the cache is cleared and
 * reloaded from the db, showing that only the author still marked comes back.
 */
package app.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cj.tubebrowser.AppHost;
import com.dalvavex.newstart.video.datamanager.AuthorInfo;
import com.dalvavex.utils.AppContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Forbidden authors are kept in the author forbidden db and read back into the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthorForbiddenCacheTest {

    @Test
    public void forbiddenAuthorSurvivesReloadUntilCleared() {
        // Gives AppContext the Robolectric application before any cache or db call.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AuthorForbiddenCache cache = AuthorForbiddenCache.getInstance();
        cache.updateAuthor(author("a1", true));
        cache.updateAuthor(author("a2", true));
        assertTrue(cache.containsAuthor("a2"));
        // The db row count is polled for up to ten seconds rather than read once.
        await(() -> stored().size() == 2);
        // Updating a2 with the flag false removes it from the cache and later from the db, leaving
        // a1 in place.
        cache.updateAuthor(author("a2", false));
        assertFalse(cache.containsAuthor("a2"));
        await(() -> stored().size() == 1);

        cache.clear();
        // After clear, a1 can only be found again through loadAuthors reading the db.
        cache.loadAuthors();
        await(() -> cache.containsAuthor("a1"));
        assertFalse(cache.containsAuthor("a2"));
        assertTrue(stored().get(0).isPlaying());
    }

    /** the db's rows, read through queryForbidden */
    private static List<AuthorInfo> stored() {
        // queryForbidden answers through a callback, so its result is collected in a thread-safe
        // list and awaited.
        List<List<AuthorInfo>> loads = new CopyOnWriteArrayList<>();
        AuthorForbiddenDb.getInstance().queryForbidden(AuthorForbiddenCache.CACHE_KEY, loads::add);
        await(() -> !loads.isEmpty());
        return loads.get(0);
    }

    private static AuthorInfo author(String uid, boolean forbidden) {
        AuthorInfo info = new AuthorInfo();
        info.setUid(uid);
        // The forbidden flag is passed as setDownloaded.
        info.setDownloaded(forbidden);
        return info;
    }

    private static void await(java.util.function.BooleanSupplier done) {
        AppHost.waitFor(10000, done);
    }

}
