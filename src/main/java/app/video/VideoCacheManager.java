/*
 * Keeps feed items per category in two layers: an in-memory list keyed by category code, and a
 * database table named after that code, reached through one VideoCacheProvider per category. Loads
 * and filters run on a ThreadUtils2 background thread and read rows through VideoInfoMapper. They
 * then post the merge into memory and the LoadCallback together to the main thread. Writes update
 * memory on the calling thread first, then insert, trim or delete rows in the background. Items
 * are identified by their title, which is stored as the video_id column.
 */
package app.video;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.utils.LogUtils;
import com.dalvavex.utils.thread.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used as a process-wide singleton through getInstance, since the constructor is private.
 */
public class VideoCacheManager {

	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile VideoCacheManager INSTANCE;

	public interface LoadCallback {
		// reachedEnd is true when the cursor was exhausted, nothing was read, or reading failed
		void onLoaded(List<FeedItem> videoList, boolean reachedEnd);
	}

	private static final String TAG = "VideoCacheDB";
	/**
	 * Every LoadCallback, and every cacheInMemory that follows a load, runs on the main thread
	 * through this handler.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static final int DEFAULT_LIMIT = 100;
	/**
	 * Floor for trimming: writeAndTrim never cuts a table below five rows, even when the caller's
	 * limit is smaller.
	 */
	private static final int MIN_CACHE_COUNT = 5;

	/**
	 * Guarded by synchronizing on the map itself. getCachedList hands out copies, so callers never
	 * hold a stored list.
	 */
	private final Map<String, List<FeedItem>> memoryCache = new HashMap<>();
	/**
	 * A concurrent map because getProvider is called both from background tasks and from the
	 * calling thread.
	 */
	private final Map<String, VideoCacheProvider> providers = new ConcurrentHashMap<>();
	/**
	 * Holds the load or filter task last started for each category, so that a newer one can cancel
	 * it.
	 */
	private final Map<String, ThreadUtils2.Cancelable> loadTasks = new HashMap<>();

	private VideoCacheManager() {}

	public static VideoCacheManager getInstance() {
		if (INSTANCE == null) {
			synchronized (VideoCacheManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new VideoCacheManager();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Creating a provider opens the database and creates the category's table. The first call for
	 * a category therefore does disk work on whichever thread calls it: background for loads, the
	 * caller's thread for deleteVideo.
	 */
	private VideoCacheProvider getProvider(String categoryCode) {
		if (this.providers.containsKey(categoryCode)) {
			return this.providers.get(categoryCode);
		}

		VideoCacheProvider provider = new VideoCacheProvider(categoryCode);
		this.providers.put(categoryCode, provider);
		return provider;
	}

	/**
	 * Only in-memory state is dropped here; the table rows stay on disk. clearVideos pairs this
	 * with clearing the table.
	 */
	public void removeCache(String categoryCode) {
		cancelLoad(categoryCode);
		this.memoryCache.remove(categoryCode);
		this.providers.remove(categoryCode);
	}

	/**
	 * Looks up the row whose video_id equals the item's title and delivers at most one item. When
	 * the item is null or its title is empty, nothing runs and the callback is never called.
	 */
	public void loadVideo( final String categoryCode, final FeedItem item, final LoadCallback callback) {
		if (item != null && !TextUtils.isEmpty(item.getTitle())) {
			// The map keeps one task per category, so the previous one is cancelled before its
			// entry is overwritten.
			if (this.loadTasks.containsKey(categoryCode)) {
				ThreadUtils2.Cancelable canceller = this.loadTasks.get(categoryCode);
				canceller.cancel();
			}

			ThreadUtils2.Cancelable canceller = ThreadUtils2.executeInBackground(new Runnable() {
				@Override
				public void run() {
					final List<FeedItem> dataList = new ArrayList<>();
					boolean reachedEnd = true;

					Cursor cursor = null;
					try {
						VideoCacheProvider provider = getProvider(categoryCode);
						Uri contentUri = VideoCacheProvider.buildVideoUri(item.getTitle());
						cursor = provider.query(categoryCode, contentUri, null, null, null, null);
						// Walks from the last row backwards, skipping rows without a title, and
						// stops as soon as one item has been collected.
						if (cursor != null && cursor.moveToLast()) {
							while (!cursor.isBeforeFirst()) {
								FeedItem data = VideoInfoMapper.readVideo(cursor);
								if (data != null && !TextUtils.isEmpty(data.getTitle())) {
									dataList.add(data);
								}

								// The cursor moves before the size check, so after a hit it sits
								// on the preceding row. For example, a hit on row 0 leaves it
								// before the first row, and reachedEnd becomes true.
								cursor.moveToPrevious();
								if (dataList.size() >= 1) {
									break;
								}
							}

							reachedEnd = cursor.isBeforeFirst() || dataList.isEmpty();
						}
					} catch (Exception e) {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
							cursor = null;
						}

						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								cacheInMemory(categoryCode, dataList);
								callback.onLoaded(dataList, true);
							}
						});
						return;
					} catch (Throwable t) {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
							cursor = null;
						}

						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								cacheInMemory(categoryCode, dataList);
								callback.onLoaded(dataList, true);
							}
						});
						throw t;
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
							cursor = null;
						}
					}

					final boolean reachedEndResult = reachedEnd;
					// Runs after finally has closed the cursor. Memory is merged before the
					// callback, so hasVideo called from the callback already sees these items.
					mainHandler.post( new Runnable() {
						@Override
						public void run() {
							cacheInMemory(categoryCode, dataList);
							callback.onLoaded(dataList, reachedEndResult);
						}
					} );
				}
			});

			this.loadTasks.put(categoryCode, canceller);
		}
	}

	/**
	 * Delivers those non-null input items that have a row in the table, in input order, always
	 * with reachedEnd true; the memory cache is not touched. Nothing runs when the category is
	 * empty or the list is null or empty.
	 */
	public void filterExisting( final String categoryCode, final List<FeedItem> items, final LoadCallback callback ) {
		if (!TextUtils.isEmpty( categoryCode ) && items != null && !items.isEmpty()) {
			if (this.loadTasks.containsKey(categoryCode)) {
				ThreadUtils2.Cancelable canceller1 = this.loadTasks.get(categoryCode);
				canceller1.cancel();
			}

			// The background loop works on this copy, so the caller may change its own list
			// meanwhile.
			final List<FeedItem> snapshot = new ArrayList<>( items );
			ThreadUtils2.Cancelable canceller = ThreadUtils2.executeInBackground(new Runnable() {
				@Override
				public void run() {
					final List<FeedItem> existingList = new ArrayList<>();
					for (FeedItem item : snapshot) {
						if (item == null) continue;
						Cursor cursor = null;
						try {
							VideoCacheProvider provider = getProvider(categoryCode);
							Uri contentUri = VideoCacheProvider.buildVideoUri(item.getTitle());
							cursor = provider.query(categoryCode, contentUri, null, null, null, null);
							// One query per item, and any returned row counts as a match. A query
							// that throws only drops that item; the loop goes on.
							if (cursor != null && cursor.moveToFirst() && !cursor.isAfterLast()) {
								existingList.add(item);
							}
						} catch (Exception e) {
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
							}
						} finally {
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
							}
						}
					}

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onLoaded(existingList, true);
						}
					});
				}
			});

			this.loadTasks.put( categoryCode, canceller );
		}
	}

	/**
	 * Reads the table forward, skipping rows without a title and, unless includeRead is set, rows
	 * whose title is already in memory, until limit items are collected. Each finished load merges
	 * its items into memory. Repeated calls with includeRead false therefore move past what
	 * earlier loads delivered.
	 */
	public void loadVideos( final String categoryCode, final LoadCallback callback, final int limit, final boolean includeRead ) {
		if (this.loadTasks.containsKey(categoryCode)) {
			ThreadUtils2.Cancelable canceller1 = this.loadTasks.get(categoryCode);
			canceller1.cancel();
		}

		ThreadUtils2.Cancelable canceller = ThreadUtils2.executeInBackground(new Runnable() {
			@Override
			public void run() {
				final List<FeedItem> dataList = new ArrayList<>();
				boolean reachedEnd = true;

				Cursor cursor = null;
				try {
					VideoCacheProvider provider = getProvider(categoryCode);
					cursor = provider.query(categoryCode, VideoCacheProvider.CONTENT_URI, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							FeedItem data = VideoInfoMapper.readVideo(cursor);
							if (data != null && !TextUtils.isEmpty(data.getTitle())) {
								if (includeRead || !hasVideo(categoryCode, data)) {
									dataList.add(data);
								}
							}

							// The cursor advances before the check, so reachedEnd tells whether
							// rows remain after the last one taken. With 3 rows and limit 2, the
							// cursor stops on row 2 and reachedEnd is false; with limit 3 it runs
							// past the last row and reachedEnd is true. A limit of 0 or less stops
							// after reading the first row.
							cursor.moveToNext();
							if (dataList.size() >= limit) {
								break;
							}
						}

						// Also true when nothing was collected, even if rows remain, for example
						// when every row was already in memory.
						reachedEnd = cursor.isAfterLast() || dataList.isEmpty();
					}
				} catch (Exception e) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							cacheInMemory(categoryCode, dataList);
							callback.onLoaded(dataList, true);
						}
					});
					return;
				} catch (Throwable t) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							cacheInMemory(categoryCode, dataList);
							callback.onLoaded(dataList, true);
						}
					});
					throw t;
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}

				final boolean reachedEndResult = reachedEnd;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cacheInMemory(categoryCode, dataList);
						callback.onLoaded(dataList, reachedEndResult);
					}
				});
			}
		});
		this.loadTasks.put( categoryCode, canceller );
	}

	/**
	 * Same as loadVideos, but reading from the last row backwards. Here reachedEnd means no rows
	 * remain before the last one taken.
	 */
	public void loadVideosReversed( final String categoryCode, final LoadCallback callback, final int limit, final boolean includeRead ) {
		if (this.loadTasks.containsKey(categoryCode)) {
			ThreadUtils2.Cancelable canceller1 = this.loadTasks.get(categoryCode);
			canceller1.cancel();
		}

		ThreadUtils2.Cancelable canceller = ThreadUtils2.executeInBackground(new Runnable() {
			@Override
			public void run() {
				final List<FeedItem> dataList = new ArrayList<>();
				boolean reachedEnd = true;

				Cursor cursor = null;
				try {
					VideoCacheProvider provider = getProvider(categoryCode);
					cursor = provider.query(categoryCode, VideoCacheProvider.CONTENT_URI, null, null, null, null);
					if (cursor != null && cursor.moveToLast()) {
						while (!cursor.isBeforeFirst()) {
							FeedItem data = VideoInfoMapper.readVideo(cursor);
							if (data != null && !TextUtils.isEmpty(data.getTitle())) {
								if (includeRead || !hasVideo(categoryCode, data)) {
									dataList.add(data);
								}
							}

							cursor.moveToPrevious();
							if (dataList.size() >= limit) {
								break;
							}
						}

						reachedEnd = cursor.isBeforeFirst() || dataList.isEmpty();
					}
				} catch (Exception e) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							cacheInMemory(categoryCode, dataList);
							callback.onLoaded(dataList, true);
						}
					});
					return;
				} catch (Throwable t) {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}

					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							cacheInMemory(categoryCode, dataList);
							callback.onLoaded(dataList, true);
						}
					});
					throw t;
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
						cursor = null;
					}
				}

				final boolean reachedEndResult = reachedEnd;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						cacheInMemory(categoryCode, dataList);
						callback.onLoaded(dataList, reachedEndResult);
					}
				});
			}
		});
		this.loadTasks.put( categoryCode, canceller );
	}

	/**
	 * Returns a fresh copy. It returns null, never an empty list, when the category is empty or
	 * its list is missing or empty.
	 */
	public List<FeedItem> getCachedList( String categoryCode ) {
		if (TextUtils.isEmpty( categoryCode )) {
			return null;
		} else {
			synchronized (this.memoryCache) {
				List<FeedItem> list = this.memoryCache.get( categoryCode );
				if (list != null && list.size() > 0) {
					List<FeedItem> copyList = new ArrayList<>();
					copyList.addAll( list );
					return copyList;
				}

				return null;
			}
		}
	}

	/**
	 * Merges new items into the category's list; a null or empty input changes nothing. Example:
	 * cached [A, B] plus [B, C] gives [A, B, C].
	 */
	private void cacheInMemory( String category, List<FeedItem> items ) {
		if (items != null && items.size() != 0) {
			synchronized (this.memoryCache) {
				List<FeedItem> cachedList = this.memoryCache.get( category );
				if (cachedList != null) {
					for (FeedItem item : items) {
						// Matches with FeedItem.equals, whereas hasVideo compares titles.
						if (!cachedList.contains( item )) {
							cachedList.add( item );
						}
					}

					items = cachedList;
				}

				// Stores a fresh copy even when no list existed, so the caller's list is never the
				// stored one.
				this.memoryCache.put( category, new ArrayList<>( items ) );
			}
		}
	}

	/**
	 * Matches by title against the category's in-memory list only. It returns false for a null
	 * item, an empty title or a category with no list.
	 */
	public boolean hasVideo( String categoryCode, FeedItem item ) {
		if (item != null && !TextUtils.isEmpty( item.getTitle() )) {
			synchronized (this.memoryCache) {
				List<FeedItem> list = this.memoryCache.get( categoryCode );
				if (list != null) {
					for (FeedItem cachedItem : list) {
						if (cachedItem != null && item.getTitle().equals( cachedItem.getTitle() )) {
							return true;
						}
					}
				}

				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * List.remove(Object) removes only the first equal element; a category with no list is left
	 * alone.
	 */
	private void removeFromMemory( String category, FeedItem item ) {
		synchronized (this.memoryCache) {
			List<FeedItem> list = this.memoryCache.get( category );
			if (list != null) {
				list.remove( item );
			}

		}
	}

	/**
	 * The items list itself must not be null; null entries in it are skipped.
	 */
	private void removeAllFromMemory( String category, List<FeedItem> items ) {
		synchronized (this.memoryCache) {
			List<FeedItem> list = this.memoryCache.get( category );

			for (FeedItem item : items) {
				if (item != null && list != null) {
					list.remove(item);
				}
			}

		}
	}

	/**
	 * Both helpers end up in VideoInfoMapper.buildValues, since the mapper's toValues simply calls
	 * it.
	 */
	public static ContentValues toValues(FeedItem video ) {
		return VideoInfoMapper.buildValues( video );
	}

	private ContentValues buildValues( FeedItem item ) {
		return VideoInfoMapper.toValues( item );
	}

	/**
	 * Writes the list last to first, so the first element is inserted last.
	 */
	public void saveVideos( String categoryCode, List<FeedItem> videos, int limit ) {
		cacheVideos( categoryCode, videos, limit, false );
	}

	/**
	 * Writes the list first to last.
	 */
	public void saveVideosOrdered( String categoryCode, List<FeedItem> videos, int limit ) {
		cacheVideos( categoryCode, videos, limit, true );
	}

	/**
	 * Memory is updated at once on the caller's thread, so getCachedList sees the items
	 * immediately. The background task reads the same videos list later, not a copy.
	 */
	public void cacheVideos( final String categoryCode, final List<FeedItem> videos, final int limit, final boolean keepOrder ) {
		cacheInMemory( categoryCode, videos );
		ThreadUtils2.executeInBackground(new Runnable() {
			@Override
			public void run() {
				writeAndTrim( categoryCode, videos, limit, keepOrder );
			}
		});
	}

	/**
	 * Inserts every item, then trims only if the row id from the last insert exceeds max(5,
	 * limit). Example: limit 3 gives max 5; with a returned row id of 9 and 7 rows, extra is 2,
	 * and the first two rows read are deleted. A failed last insert returns 0, which skips
	 * trimming.
	 */
	public void writeAndTrim( String categoryCode, List<FeedItem> videos, int limit, boolean keepOrder ) {
		int max = Math.max( MIN_CACHE_COUNT, limit );
		long rowId = 0L;
		if (keepOrder) {
			for (int i = 0; i < videos.size(); i++) {
				ContentValues values = toValues( videos.get( i ) );
				VideoCacheProvider provider = getProvider( categoryCode );
				rowId = provider.insert( categoryCode, values );
			}
		} else {
			for (int i = videos.size() - 1; i >= 0; i--) {
				ContentValues values = toValues( videos.get( i ) );
				VideoCacheProvider provider = getProvider( categoryCode );
				rowId = provider.insert( categoryCode, values );
			}
		}

		LogUtils.debug( TAG, "insert rowId = " + rowId );
		if (rowId > (long) max) {
			Cursor cursor = null;
			List<String> unnecessaryList = new ArrayList<>();

			try {
				VideoCacheProvider provider = getProvider( categoryCode );
				cursor = provider.query( categoryCode, VideoCacheProvider.CONTENT_URI, null, null, null, null );
				if (cursor == null) {
					return;
				}

				// Row ids can run ahead of the row count, so the actual count decides how many
				// rows go.
				int extra = cursor.getCount() - max;
				if (extra <= 0) {
					return;
				}

				LogUtils.debug( TAG, "data count = " + cursor.getCount() );
				if (!cursor.moveToFirst()) {
					return;
				}

				// the oldest rows come first; collect the ids beyond the limit
				for (; !cursor.isAfterLast() && extra > 0; --extra) {
					// With a null projection, column 0 is the table's first column. These values
					// are matched against video_id by SQL_DELETE_BY_ID.
					unnecessaryList.add( cursor.getString( 0) );
					cursor.moveToNext();
				}
			} catch (Exception e) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}

			if (!unnecessaryList.isEmpty()) {
				VideoCacheProvider provider = getProvider( categoryCode );
				if (provider != null) {
					for (String id : unnecessaryList) {
						provider.delete( VideoDbSchema.SQL_DELETE_BY_ID, new String[]{ categoryCode, id } );
					}
				}
			}
		}
	}

	/**
	 * Memory is replaced by the first min(limit, size) items, and a limit of 0 or less just clears
	 * it. In the background the table is emptied and refilled with the first limit items, skipping
	 * repeated titles. Example: titles [a, b, a] with limit 10 keep all three in memory but write
	 * only a and b.
	 */
	public void replaceVideos( final String categoryCode, final List<FeedItem> videos, final int limit ) {
		synchronized (this.memoryCache) {
			this.memoryCache.remove( categoryCode );
		}
		cacheInMemory( categoryCode, videos.subList( 0, Math.max( 0, Math.min( limit, videos.size() ) ) ) );
		ThreadUtils2.executeInBackground( new Runnable() {
			@Override
			public void run() {
				VideoCacheProvider provider = getProvider( categoryCode );
				if (provider != null) {
					provider.clearTable( categoryCode );
				}

				Set<String> dedupSet = new HashSet<>();
				for (int i = 0; i < videos.size() && i < limit; i++) {
					FeedItem item = videos.get( i );
					if (!dedupSet.contains( item.getTitle() )) {
						dedupSet.add( item.getTitle() );
						ContentValues values = toValues( item );
						VideoCacheProvider p = getProvider( categoryCode );
						if (p != null) {
							p.insert( categoryCode, values );
						}
					}
				}
			}
		} );
	}

	/**
	 * Rewrites the row whose video_id equals the item's title with freshly built values. An
	 * IllegalArgumentException is printed and dropped.
	 */
	public void updateVideo( final String categoryCode, final FeedItem item ) {
		ThreadUtils2.executeInBackground( new Runnable() {
			@Override
			public void run() {
				String where = String.format( "%s = ?", "video_id" );
				try {
					VideoCacheProvider provider = getProvider( categoryCode );
					if (provider != null) {
						provider.update2( categoryCode, buildValues( item ), where, new String[]{ item.getTitle() } );
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} );
	}

	/**
	 * The memory list changes now; the row is deleted later in the background.
	 */
	public void removeVideo( final String categoryCode, final FeedItem video ) {
		removeFromMemory( categoryCode, video );
		ThreadUtils2.executeInBackground( new Runnable() {
			@Override
			public void run() {
				VideoCacheProvider provider = getProvider( categoryCode );
				if (provider != null) {
					provider.delete( VideoDbSchema.SQL_DELETE_BY_ID, new String[]{ categoryCode, video.getTitle() } );
				}
			}
		} );
	}

	/**
	 * The background task iterates the same dataList later, so its contents at that time decide
	 * which rows are deleted.
	 */
	public void removeVideos( final String categoryCode, final List<FeedItem> dataList ) {
		removeAllFromMemory( categoryCode, dataList );
		ThreadUtils2.executeInBackground( new Runnable() {
			@Override
			public void run() {
				VideoCacheProvider provider = getProvider( categoryCode );
				if (provider != null) {
					for (FeedItem data : dataList) {
						if (data != null) {
							provider.delete( VideoDbSchema.SQL_DELETE_BY_ID, new String[]{ categoryCode, data.getTitle() } );
						}
					}
				}
			}
		} );
	}

	/**
	 * Removes from memory and from the database on the caller's thread, so the database work
	 * blocks the caller.
	 */
	public void deleteVideo( String categoryCode, FeedItem video ) {
		removeFromMemory( categoryCode, video );
		VideoCacheProvider provider = getProvider( categoryCode );
		if (provider != null) {
			provider.delete( VideoDbSchema.SQL_DELETE_BY_ID, new String[]{ categoryCode, video.getTitle() } );
		}
	}

	/**
	 * Unlike the load methods, which overwrite the entry, this also removes it.
	 */
	public void cancelLoad( String categoryCode ) {
		if (this.loadTasks.containsKey( categoryCode )) {
			ThreadUtils2.Cancelable canceller = this.loadTasks.get( categoryCode );
			canceller.cancel();
			this.loadTasks.remove( categoryCode );
		}

	}

	/**
	 * Because removeCache dropped the provider, getProvider here builds and registers a new one,
	 * which reruns table creation before the table is emptied.
	 */
	public void clearVideos( final String categoryCode ) {
		removeCache( categoryCode );
		ThreadUtils2.executeInBackground( new Runnable() {
			@Override
			public void run() {
				VideoCacheProvider provider = VideoCacheManager.this.getProvider( categoryCode );
				if (provider != null) {
					provider.clearTable( categoryCode );
				}

			}
		} );
	}
}
