/*
 * Shows one tab of the LeLingFengCai screen, picked by the "index" argument: indexes 0 and 1 build
 * a grid of posts, and index 2 builds a list of speech posts. Each fragment keeps its own
 * LinkedList of entries, and its adapter reads that list directly, so new items appear by adding
 * to the list and then notifying the adapter. loadData asks the shared LoadDataer for page
 * currentPage. The response goes to the host activity's refresh, which splits it by type and calls
 * notifyData on every tab, not only on the one that asked. isDownUpdate is set before each load by
 * pull-to-refresh or by scrolling to the bottom, and it tells notifyData whether to prepend or
 * append.
 */
package com.ralvalia.yfq.IntelligentPension.client.lelingfengcai;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.lelingfengcai.GridViewAdapter.GridViewItemEntity;
import com.ralvalia.yfq.IntelligentPension.client.ui.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public class FragmentLelingFengCai extends Fragment {
    GridView gridView;
    ListView listSpeech;
    GridViewAdapter adapter;
    ListViewAdapter adapter_speech;
    /**
     * Backing list, shared by reference with whichever adapter this tab creates; notifyData adds
     * to it and skips duplicates found by GridViewItemEntity.equals.
     */
    LinkedList<GridViewItemEntity> datas;
    /**
     * Picks the adapter that notifyData refreshes: 0 or 1 for the grid adapter, 2 for the speech
     * adapter. Pull-to-refresh sets it to 0.
     */
    int pageIndex;
    RefreshLayout swipeRefreshLayout;
    /**
     * One-based page number that loadData sends to the server; onCreateView starts it at 1.
     */
    int currentPage = 0;
    LoadDataer loader = new LoadDataer();
    boolean flag;
    /**
     * True when the pending load came from pull-to-refresh, so notifyData puts new items at the
     * head instead of the tail.
     */
    boolean isDownUpdate = false;
    /**
     * Counts the extra pages asked for by scrolling to the bottom; each such request sets
     * currentPage to this value plus one.
     */
    int currentPageBigIndex = 0;
    /**
     * Time of the last bottom-of-grid load, used to ignore triggers less than 500 ms apart.
     */
    long startTime = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lelingfengcai, container, false);
        Bundle b = getArguments();
        datas = new LinkedList<GridViewItemEntity>();
        currentPage = 1;
        if (b != null) {
            int index = b.getInt("index");
            // Case 0 has no break, so it falls into case 1 and ends with pageIndex 1; indexes 0
            // and 1 therefore get the same grid setup.
            switch (index) {
                case 0:
                    pageIndex = 0;
                case 1:
                    pageIndex = 1;
                    adapter = new GridViewAdapter(datas, getActivity());
                    v = inflater.inflate(R.layout.fragment_lelingfengcai, container, false);
                    gridView = (GridView) v.findViewById(R.id.gv_lelingfengcai);
                    gridView.setAdapter(adapter);
                    // The swipe layout is set up before initListView because the grid's scroll
                    // listener enables and disables it.
                    initSwipeLayout(v);
                    initListView();
                    loadData();
                    break;
                case 2:
                    pageIndex = 2;
                    adapter_speech = new ListViewAdapter(datas, getActivity());
                    v = inflater.inflate(R.layout.fragment_lelingfengcai_speech, container, false);


                    listSpeech = (ListView) v.findViewById(R.id.lv_speech);
                    initSpeechListView(v);
                    listSpeech.setAdapter(adapter_speech);

                    loadData();

                    break;
                default:
                    break;
            }
        }
        return v;
    }

    private void initSpeechListView(View v) {
        swipeRefreshLayout = (RefreshLayout) v.findViewById(R.id.id_swipe_ly);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Unlike the grid tab's refresh, this one does not reset currentPage, so the
                // request reuses the current page number.
                isDownUpdate = true;
                pageIndex = 0;
                loadData();
            }
        });
        // Load-more only clears the loading indicator after 1500 ms; no page is requested.
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setLoading(false);
                    }
                }, 1500);
            }
        });
    }

    private void initListView() {
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires only when the grid is idle with its last item visible, and at most
                        // once per 500 ms; for example, two idle events 300 ms apart produce a
                        // single load.
                        if (gridView.getLastVisiblePosition() == gridView.getCount() - 1 && (System.currentTimeMillis() - startTime) > 500) {
                            startTime = System.currentTimeMillis();
                            isDownUpdate = false;
                            // The next page after those loaded (onCreateView loads page 1); pageIndex
                            // stays the tab's kind, which notifyData picks the adapter by.
                            currentPageBigIndex++;
                            currentPage = currentPageBigIndex + 1;

                            loadData();
                        }
                        break;
                }


            }


            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only while the first item is at the top, so a
                // downward swipe in mid-list scrolls the grid instead.
                if (firstVisibleItem == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
                /*判断是否滚到最后一行*/
                if (firstVisibleItem + visibleItemCount == totalItemCount && flag == false) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        });
    }

    private void initSwipeLayout(View v) {
        swipeRefreshLayout = (RefreshLayout) v.findViewById(R.id.id_swipe_ly);
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //侦听，下拉列表刷新监听事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isDownUpdate = true;
                // Goes back to page 1 so the refresh fetches the first page; pageIndex 0 still
                // sends notifyData to the grid adapter.
                pageIndex = 0;
                currentPage = 1;
                loadData();
            }
        });
        //改变下拉刷新动画触发刷新的距离监听
        ViewTreeObserver vto = swipeRefreshLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // 设备像素比dpi
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                // 需要进行调整的，下拉刷新距离
                Float mDistanceToTriggerSync = Math.min(
                        ((View) swipeRefreshLayout.getParent()).getHeight() * 0.6f,
                        500 * metrics.density);
                // The pull distance is the smaller of 60% of the parent's height and 500 dp; for
                // example, a 1000 px parent at density 2 gives min(600, 1000) = 600 px. Reflection
                // writes it into SwipeRefreshLayout's private field, and any failure is only
                // logged, which leaves the default distance in place.
                try {
                    Field field = SwipeRefreshLayout.class
                            .getDeclaredField("mDistanceToTriggerSync");
                    field.setAccessible(true);
                    field.setFloat(swipeRefreshLayout, mDistanceToTriggerSync);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener removes itself, so the distance is computed only on the first
                // layout pass.
                ViewTreeObserver obs = swipeRefreshLayout.getViewTreeObserver();
                // 注意API版本号的问题
                obs.removeOnGlobalLayoutListener(this);
            }
        });

    }

    private void loadSpeech() {
        datas.clear();
        for (int i = 0; i < 30; i++) {
            GridViewItemEntity item = new GridViewItemEntity();
            item.person = "王大锤" + i;
            item.time = "2013-11-23 08:30";
            item.url = "";
            item.timeLong = "" + (i + 20);
            datas.add(item);
        }
        update(adapter_speech);
    }

   
    private void loadData() {
        // The result is passed on only while the fragment is attached to a LeLingFengCaiActivity;
        // otherwise it is dropped.
        LoadDataer.loader.loadAllData(currentPage, getActivity(), new LoadDataer.IFinishGetDataCall() {
            @Override
            public void finish(List<GridViewItemEntity> newDatas) {
                if (getActivity() != null && getActivity() instanceof LeLingFengCaiActivity) {
                    ((LeLingFengCaiActivity) getActivity()).refresh(newDatas);
                }
            }
        });
    }

    private void update(final GridViewAdapter adapter) {
        if (getActivity() != null) {
            // Posts the notify call to the UI thread, where adapter changes belong; a detached
            // fragment skips it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void notifyData(List<GridViewItemEntity> newDatas) {
        // Returns early if onCreateView has not run yet, since datas is created only there; the
        // activity calls this on every tab, whether or not that tab has been shown.
        if (datas == null || newDatas == null)
            return;
        // Both branches skip entries already present, by a linear equals scan. Prepending one
        // entry at a time reverses the batch: refreshing [C] with [A, B] gives [B, A, C], while
        // appending to [C] gives [C, A, B].
        for (GridViewItemEntity g : newDatas) {
            if (isDownUpdate) {
                if (!datas.contains(g)) {
                    datas.addFirst(g);
                }
            } else {
                if (!datas.contains(g)) {
                    datas.addLast(g);
                }
            }
        }
        // In refresh mode the spinner is stopped once the batch is in, also for an empty batch.
        if (isDownUpdate) {
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (pageIndex) {
            case 0:
            case 1:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (adapter_speech != null) {
                    adapter_speech.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }

    }
}
