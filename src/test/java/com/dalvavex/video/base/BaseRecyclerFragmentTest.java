/*
 * Drives ListPage, a BaseRecyclerFragment subclass, inside a Robolectric FragmentActivity against
 * the content server's square/hot list. ListPage wires a SquareVideoLoader that pages five items
 * at a time, and its adapter counts the loader's items, so the list grows with each page. Each
 * test shows the page, which starts the first load itself. It then polls the loader's state with
 * awaitState while draining the main looper, and checks which loading, list, footer and retry
 * views are visible. hotRequests counts server hits to confirm when a page was actually requested.
 */
package com.dalvavex.video.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.tubebrowser.R;
import com.cj.tubebrowser.AppHost;
import com.cj.tubebrowser.server.ContentServer;
import com.cj.video.home.discovery.square.SquareVideoLoader;
import com.dalvavex.newstart.video.datamanager.FeedItem;
import com.dalvavex.video.base.dataloader.AbstractDataLoader;
import com.dalvavex.video.dynamichost.ApiUrls;
import com.dalvavex.video.fresco.FrescoManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import app.video.DanmuSecondaryRequestLoader;
import app.video.PagedItemStore;

/**
 * The list base fragment's states against the content server's square/hot list: loading layer on
 * the first show, list and footer once a page is in, load-more only at the last row, the data
 * retry layer after a failed first page and the footer retry after a failed next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRecyclerFragmentTest {
    private ContentServer server;
    private ActivityController<FragmentActivity> controller;
    /**
     * The fragment under test; show replaces it, so each test asserts on the page it added itself.
     */
    private ListPage page;

    /** a list page over the square/hot loader, as the program's list pages wire one */
    public static class ListPage extends BaseRecyclerFragment {
        /**
         * Null until createDataLoader runs; the adapter's count guards against that.
         */
        SquareVideoLoader loader;
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                // Rows are a fixed 400 px high, so in the 1000 px layout used by layoutList at
                // most three of the five first-page rows show, and row 4 stays off screen until
                // scrolled to.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(position));
            }

            @Override
            public int getItemCount() {
                return loader == null ? 0 : loader.getItems().size();
            }
        };

        @Override
        protected String getPageId() {
            return "test_list";
        }

        @Override
        protected boolean isViewPagerChild() {
            return false;
        }

        @Override
        protected void setupAdapter(RecyclerView recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void releaseResources() {
        }

        @Override
        protected void onRefreshRequested() {
            // The adapter reads the loader directly, so a refresh only has to re-read its item
            // count.
            adapter.notifyDataSetChanged();
        }

        @Override
        protected boolean showFooterEnd() {
            return true;
        }

        @Override
        protected AbstractDataLoader createDataLoader() {
            // Each call builds a new loader and replaces the field, so the adapter always counts
            // the current loader's items.
            loader = new SquareVideoLoader(new DanmuSecondaryRequestLoader(ApiUrls.getSquareHotUrl()));
            loader.setSupportPaging(true);
            // A page size of 5 is why the tests expect five items after one page.
            loader.resetPageSize(5);
            // The store's getItems hands back the loader's own list; its two other callbacks
            // forward to updateViewState.
            loader.setListener(new PagedItemStore<FeedItem>() {
                @Override
                public void setItemTitle(int position, String title) {
                    updateViewState(false);
                }

                @Override
                public String getTitle() {
                    return null;
                }

                @Override
                public void selectItem(int position) {
                    updateViewState(true);
                }

                @Override
                public List<FeedItem> getItems() {
                    return loader.getItems();
                }
            });
            return loader;
        }
    }

    @Before
    public void setUp() throws Exception {
        // AppHost.serve starts the server the loaders' URLs point at; tearDown stops it through
        // AppHost.stop.
        server = AppHost.serve();
        Application app = RuntimeEnvironment.getApplication();
        // the device's part: the package manager gives every app a native library folder
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getPath();
        FrescoManager.initialize(app);
        // setup drives the activity to resumed, which show relies on for the fragment to load at
        // once.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    /** the page shown in the resumed activity asks for its first page itself */
    private void show() {
        page = new ListPage();
        // commitNow runs the transaction synchronously, so the fragment's views exist when show
        // returns and tests can query them immediately.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
    }

    @After
    public void tearDown() {
        // The activity is finished before the server stops, so the page is torn down before its
        // server goes away.
        controller.pause().stop().destroy();
        AppHost.stop(server);
    }

    /**
     * Polls for up to 10 s, idling the main looper on each pass so the loader's callbacks run. It
     * returns as soon as the state matches any of the given states, or throws with the last state
     * it saw.
     */
    private void awaitState(int... states) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int s : states) {
                if (page.dataLoader.getLoadState() == s) {
                    // A second idle runs work queued alongside the state change, such as view
                    // updates, before the caller's assertions.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("load state stayed " + page.dataLoader.getLoadState());
    }

    private int port() {
        // Takes everything after the last colon; for example a base URL ending in ":41234" gives
        // 41234, so the URL must end with the port and have no path after it.
        return Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
    }

    private int hotRequests() {
        // The count of requests the server has seen for square/hot; each page of this list is one
        // request.
        return server.hits("square/hot");
    }

    private void layoutList() {
        View root = page.getView();
        // An explicit measure and layout give the list a real size, so its rows are laid out and
        // the page can judge whether the last row is on screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1000);
    }

    @Test
    public void firstPageReplacesTheLoadingLayerAndLoadMoreWaitsForTheLastRow() {
        // the first show loads the first page with the loading layer over the empty list
        show();
        View loading = page.rootView.findViewById(R.id.common_loadinglayout);
        assertNotNull(loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, page.refreshLayout.getVisibility());

        // Only NORMAL is accepted here, because a first page that ended the list would not leave a
        // next page to test.
        awaitState(AbstractDataLoader.LOAD_STATE_NORMAL);
        assertEquals(5, page.loader.getItems().size());
        assertEquals(View.GONE, page.refreshLayout.getVisibility());
        assertEquals(View.VISIBLE, page.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, page.footerView.getVisibility());
        // Exactly one request so far: the first page, made by show.
        assertEquals(1, hotRequests());

        // scrolling while the last row is off screen loads nothing
        layoutList();
        // With rows 0 to 2 on screen, a 10 px scroll does not reach row 4, so the request count
        // stays at 1.
        page.onRecyclerScrolled(page.recyclerView, 0, 10);
        assertEquals(1, hotRequests());

        // at the last row the next page is asked for, with the footer progress on meanwhile
        page.recyclerView.scrollToPosition(4);
        layoutList();
        page.onRecyclerScrolled(page.recyclerView, 0, 10);
        // The footer progress is checked before awaiting, because it turns on when the request
        // starts and turns off again once the answer arrives.
        assertEquals(View.VISIBLE, page.footerView.findViewById(R.id.RefreshProgress).getVisibility());
        // Either state is accepted, since the second page may also be the last one.
        awaitState(AbstractDataLoader.LOAD_STATE_NORMAL, AbstractDataLoader.LOAD_STATE_FINISHED);
        assertEquals(2, hotRequests());
        assertEquals(View.GONE, page.footerView.findViewById(R.id.RefreshProgress).getVisibility());
    }

    @Test
    public void failedFirstPageShowsDataRetryAndItsClickReloads() throws Exception {
        // The port is saved before stopping so the server can return on the same port that the
        // loader's URL already points at.
        int port = port();
        server.stop();
        show();
        awaitState(AbstractDataLoader.LOAD_STATE_FAILED);
        View retry = page.rootView.findViewById(R.id.common_data_retry_view);
        assertNotNull(retry);
        // The retry view's parent is the layer that becomes visible after the failure.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
        // Asserting null shows the no-content layout is absent from the view tree altogether, not
        // merely hidden.
        assertNull(page.rootView.findViewById(R.id.common_no_content_layout));
        assertEquals(View.GONE, page.footerView.getVisibility());

        server = ContentServer.start(port);
        // The click asks for the first page again against the restarted server.
        retry.performClick();
        awaitState(AbstractDataLoader.LOAD_STATE_NORMAL);
        assertEquals(5, page.loader.getItems().size());
        assertEquals(View.GONE, page.refreshLayout.getVisibility());
        assertEquals(View.VISIBLE, page.recyclerView.getVisibility());
    }

    @Test
    public void failedNextPageShowsTheFooterRetryWhichLoadsAgain() throws Exception {
        show();
        awaitState(AbstractDataLoader.LOAD_STATE_NORMAL);
        int port = port();
        server.stop();
        // Calling loadData directly asks for the next page without scrolling, while the server is
        // down.
        page.loadData();
        awaitState(AbstractDataLoader.LOAD_STATE_FAILED);
        View footerRetry = page.footerView.findViewById(R.id.footer_refresh_retry);
        assertEquals(View.VISIBLE, footerRetry.getVisibility());
        assertEquals(View.GONE, page.footerView.findViewById(R.id.RefreshProgress).getVisibility());
        // the list stays up with the page it had
        assertEquals(5, page.loader.getItems().size());
        assertEquals(View.GONE, page.refreshLayout.getVisibility());

        // Same port as before the stop, so the page's retry reaches the same URL.
        server = ContentServer.start(port);
        footerRetry.performClick();
        awaitState(AbstractDataLoader.LOAD_STATE_NORMAL, AbstractDataLoader.LOAD_STATE_FINISHED);
        // After a successful retry the footer retry hides again.
        assertEquals(View.GONE, footerRetry.getVisibility());
    }
}
