/*
 * Searches hosts by name ten at a time and lists them, loading further pages when the user scrolls
 * to the list footer. searchKeyword resets the paging fields and calls requestHosts. Its callback
 * adds or replaces rows, then calls showResults, which builds the list once and refreshes it
 * afterwards. offset, totalCount and loadingMore are shared between the scroll listener and the
 * callbacks to decide whether another page is fetched. Tapping a row opens host details, and an
 * edited host sent back replaces that row.
 */
package com.ixdelin.mobile.module.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.helper.ToastUtils;
import com.ixdelin.mobile.module.common.models.MaxResponse;
import com.ixdelin.mobile.module.live.R;
import com.ixdelin.mobile.module.live.adapter.SearchResultAdapter;
import com.ixdelin.mobile.module.live.api.LiveApiClient;
import com.ixdelin.mobile.module.live.models.Host;

import java.util.ArrayList;

public class SearchActivity extends LiveBaseActivity {

    private EditText searchEdit;
    private LinearLayout resultLayout;
    private ProgressBar progressBar;
    private ArrayList<Host> hosts;
    /**
     * The current search text; requestHosts sends it with every page request.
     */
    private String keyword;

    private SearchResultAdapter adapter;

    /**
     * Start index of the next page, kept equal to the number of hosts loaded.
     */
    private int offset;
    /**
     * Total matches reported by the server, taken from the first response of each search.
     */
    private int totalCount;
    /**
     * Row index of the last tapped host, used to place the edited host returned from the details
     * screen.
     */
    private int clickedPosition;

    /**
     * Count of rows on screen, stored by onScroll on every scroll.
     */
    private int visibleItemCount;

    /**
     * Lets the end-of-list toast appear at most once per search.
     */
    private boolean reachedBottomShown;

    /**
     * True while a next-page request is in flight. It blocks further page requests and tells the
     * callback to append rather than replace.
     */
    private boolean loadingMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mlive_activity_search);
        initViews();
    }

    private void initViews() {
        initToolbar();
        initResultViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (EditText) findViewById(R.id.search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; an empty box is ignored, but
                // the action is still consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    if (!keyword.isEmpty()) {
                        searchKeyword(keyword);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void initResultViews() {
        resultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        progressBar = (ProgressBar) findViewById(R.id.search_progress);
        resultLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        hosts = new ArrayList<>();
        
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
            searchKeyword(keyword);
        }
    }
    
    private void searchKeyword(String keyword) {
        // Clears the paging state so the new search starts at offset 0 and replaces earlier
        // results.
        reachedBottomShown = false;
        totalCount = 0;
        offset = 0;
        loadingMore = false;
        this.keyword = keyword;

        hideKeyboard(searchEdit);
        progressBar.setVisibility(View.VISIBLE);

        requestHosts();
    }

    private void showResults() {
        progressBar.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        // The list view and its listeners are wired once, on the first results; later calls only
        // refresh the adapter over the same hosts list.
        if (adapter == null) {
            adapter = new SearchResultAdapter(this, hosts);
            ListView listView = (ListView) findViewById(R.id.search_result_list);
            listView.setAdapter(adapter);
            //空页面
            listView.setEmptyView(findViewById(R.id.search_empty));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    clickedPosition = position;
                    Intent intent = new Intent(SearchActivity.this, HostInfoActivity.class);
                    intent.putExtra("intent_key_host_info", hosts.get(position));
                    startActivityForResult(intent, 11);
                }
            });


            final View footerView = LayoutInflater.from(this).inflate(R.layout.mlive_view_footer, null);
            // The footer is not selectable; its being shown on screen is what triggers loading the
            // next page.
            listView.addFooterView(footerView, null, false);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && footerView.isShown() && !loadingMore) {
                        // Example: with 25 total matches and 20 loaded, an idle scroll at the
                        // footer requests 10 more from offset 20.
                        if (hosts.size() < totalCount) {
                            progressBar.setVisibility(View.VISIBLE);
                            loadingMore = true;
                            requestHosts();
                        } else if (hosts.size() > visibleItemCount - 1 && !reachedBottomShown) {
                            reachedBottomShown = true;
                            ToastUtils.show(SearchActivity.this, R.string.all_already_reach_bottom);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    SearchActivity.this.visibleItemCount = visibleItemCount;
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    //网络请求加载数据更多
    public void requestHosts() {
        // Requests up to 10 hosts starting at offset for the current keyword.
        LiveApiClient.getInstance().searchHostsByName(offset, 10, keyword, new ApiCallbacks.ApiCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((MaxResponse) object);
            }

            public void handleResponse(MaxResponse<Host> response) {
                // searchKeyword reset totalCount to 0, so only the first response of a new search
                // sets it.
                if (totalCount == 0) {
                    totalCount = response.getCount();
                }

                if (response.getResults().size() > 0) {
                    // A fresh search replaces the list; a page load appends to it and clears the
                    // loading flag.
                    if (!loadingMore) {
                        hosts.clear();
                    } else {
                        loadingMore = false;
                    }
                    hosts.addAll(response.getResults());
                    // The next page starts after the rows now held, e.g. 10, then 20.
                    offset = hosts.size();
                } else {
                    // An empty page empties the list so the empty view is shown.
                    hosts.clear();
                }

                showResults();
            }

            @Override
            public void onFail(Throwable error) {
                // On failure a fresh search shows an empty list, while a failed page load keeps
                // the rows already shown.
                if (!loadingMore) {
                    hosts.clear();
                } else {
                    loadingMore = false;
                }
                ToastUtils.show(SearchActivity.this, R.string.toast_get_host_error);
                showResults();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                // The details screen returns the host under the same extra key, and it replaces
                // the row that was tapped.
                hosts.set(clickedPosition, (Host) data.getSerializableExtra("intent_key_host_info"));
                adapter.notifyDataSetChanged();
            }
        }
    }
}
