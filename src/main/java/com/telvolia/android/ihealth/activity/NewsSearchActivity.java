/*
 * Searches a list of notice briefs fetched once over SOAP and keeps a local history of searches
 * that found results. onCreate binds the views, starts the background fetch, and loads stored
 * history from a database table through DbHelper. A search, from the keyboard's search key or a
 * tapped history row, runs search(), which matches the keyword against each brief's class, title
 * and summary. Matches go into searchResults for the result list and for opening a notice in
 * NewsActivity. searchHistory mirrors the database rows. historyItems is the newest-first copy
 * that the history list shows, limited to three until "load all" is tapped.
 */
package com.telvolia.android.ihealth.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.android.ihealth.BaseActivity;
import com.telvolia.android.ihealth.adapter.NewsListAdapter;
import com.telvolia.android.ihealth.adapter.SearchHistoryAdapter;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.dialog.LoadingDialog;
import com.telvolia.android.ihealth.entity.NewsEntity;
import com.telvolia.android.ihealth.entity.SearchHistoryEntity;
import com.telvolia.android.ihealth.miyun.R;
import com.telvolia.android.ihealth.util.DbHelper;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.SoapClient;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 新闻搜索
 */
@SuppressLint("ClickableViewAccessibility")
public class NewsSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, TextView.OnEditorActionListener, SearchHistoryAdapter.OnHistoryDeleteListener,
        NewsListAdapter.OnNewsClickListener, SetAndHelpActivity.ClearHistoryListener {
    /**
     * Matched briefs, cleared and rebuilt on each search. onNewsClick reads this list by adapter
     * position, so its order must stay the same as the entities built in showSearchResults.
     */
    private List<Map<String, String>> searchResults = new ArrayList<Map<String, String>>();
    /**
     * Shown history, newest first, holding only the search text and no database id. Item clicks
     * read it by position, while deletes map the position back into searchHistory.
     */
    private List<SearchHistoryEntity> historyItems = new ArrayList<SearchHistoryEntity>();
    // Empty until the briefs arrive, so a search before then finds nothing.
    private List<Map<String, String>> noticeBriefs = new ArrayList<Map<String, String>>();
    /**
     * Rows read from the database, replaced whole after each new save, so it always carries the
     * database-assigned ids.
     */
    private List<SearchHistoryEntity> searchHistory;
    private LoadingDialog loadingDialog;
    private NewsListAdapter searchResultAdapter;
    private SearchHistoryAdapter historyAdapter;
    private DbUtils db;

    private Button backButton;
    private EditText searchEdit;
    private ListView searchListView;
    private ListView historyListView;
    private LinearLayout historyLayout;
    private LinearLayout rootLayout;
    private TextView loadAllView;
    private ImageView deleteImage;
    private ImageView leftImage;
    /**
     * Scratch map, reassigned for each brief in search() and for each match in addSearchResult().
     */
    private HashMap<String, String> noticeItem;

    private String keyword;
    private String noticeId;
    /**
     * Raw SOAP response, written by the background task and read on the UI thread. A keyboard
     * search runs only when it is non-null and not the connection-error marker.
     */
    private String responseText;
    /**
     * Set by checkNetwork() and by the history click listener. onPostExecute reads whichever value
     * was set last.
     */
    private boolean networkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        // initViews must run before the padding and listener setup, because both use the bound
        // fields. An exception anywhere stops the rest of setup and is only printed.
        try {
            initViews();
            applyStatusBarPadding(rootLayout);
            checkNetwork();
            initListeners();
            loadNotices();
            db = DbHelper.getDb(this);
            // 创建表
            DbHelper.createTable(db, this, SearchHistoryEntity.class);

            // 从数据库查询搜索历史记录
            searchHistory = DbHelper.findAll(db, this, SearchHistoryEntity.class);
            // With no stored history nothing is shown, and "load all" stays hidden from initViews.
            if (searchHistory.size() != 0) {
                showRecentHistory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch switches the screen from results back to history. Returning false lets the
        // EditText still take focus and place the cursor.
        leftImage.setVisibility(View.VISIBLE);
        // 编辑框获取焦点，触摸时光标重现
        searchEdit.setCursorVisible(true);
        // 打开搜索历史
        if (searchHistory.size() != 0) {
            showRecentHistory();
        }
        // 关闭搜索结果
        searchListView.setVisibility(View.GONE);
        historyLayout.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * 按搜索键的处理方式
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled; any other action falls through to return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 判断网络连接情况
            checkNetwork();
            // When offline, the action is consumed without searching, and the typed text is kept.
            if (!networkAvailable) { // 网络未连接
                return true;
            }
            // An empty brief list starts another fetch. It runs asynchronously, so this search
            // still scans the current, possibly empty, list.
            if (noticeBriefs.size() == 0) {
                loadNotices();
            }
            // 连接正常
            if (responseText != null && !responseText.equals("连接错误")) {
                // After the search the box is cleared with setText(""). That fires
                // afterTextChanged, which hides the clear icon that was just made visible.
                keyword = searchEdit.getText().toString();
                if (!keyword.equals("") && keyword != null) {
                    // 显示等待框
                    showLoadingDialog();
                    // 显示输入框的叉叉
                    deleteImage.setVisibility(View.VISIBLE);
                    // 搜索匹配的新闻列表
                    search();
                } else {
                    // 不显示输入框的叉叉
                    deleteImage.setVisibility(View.INVISIBLE);
                }
            }
            // 搜索结束，等待框消失
            if (loadingDialog != null) {
                // search() runs synchronously on the UI thread, so the dialog is dismissed as soon
                // as it returns.
                loadingDialog.dismiss();
            }
            //搜索框清空
            searchEdit.setText("");
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 搜索框中内容变化的处理方式
     *
     * @param s s
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Also runs when code clears the box, so every setText("") hides the clear icon.
        keyword = searchEdit.getText().toString();
        if (keyword != null && !keyword.equals("")) {
            // 编辑框中有文字，显示输入框的叉叉
            deleteImage.setVisibility(View.VISIBLE);
        } else {
            deleteImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 搜索历史删除一项
     *
     * @param position position
     */
    @Override
    public void deleteItem(int position) {
        // The list shown is newest first and searchHistory oldest first. The id is read before the
        // entry is removed so the right database row is deleted.
        int index = searchHistory.size() - 1 - position;
        // Example: if searchHistory holds a, b, c, d, the list shows d, c, b. Deleting position 1
        // gives index 4 - 1 - 1 = 2, which is entry c.
        int id = searchHistory.get(index).getId();
        // With the list empty, showRecentHistory builds no new adapter, so the shown list is
        // emptied and the current adapter notified here instead.
        if (searchHistory.size() == 1) {
            searchHistory.clear();
            historyItems.clear();
            historyAdapter.notifyDataSetChanged();
        } else {
            searchHistory.remove(index);
        }
        // Rebuilding with showRecentHistory collapses an expanded "load all" list back to the
        // newest three.
        DbHelper.deleteById(db, SearchHistoryEntity.class, id);
        showRecentHistory();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the back button, the clear icon and the "load all" text. These are
        // the three views initListeners registers.
        switch (v.getId()) {
            // 取消，返回上一界面
            case R.id.bt_back:
                finish();
                break;
            // 删除编辑框中内容
            case R.id.img_delete:
                // setText("") already hides the icon through afterTextChanged; GONE then also
                // frees its layout space.
                searchEdit.setText("");
                deleteImage.setVisibility(View.GONE);
                break;
            // 显示全部搜索历史记录
            case R.id.tv_load_all:
                // Same reversal as showRecentHistory, but without the three-entry limit, so every
                // stored search is listed newest first.
                historyItems.clear();
                for (int i = 0; i < searchHistory.size(); i++) {
                    SearchHistoryEntity entity = new SearchHistoryEntity();
                    entity.setSearchContent(searchHistory.get(searchHistory.size()
                            - 1 - i).getSearchContent());
                    historyItems.add(entity);
                }
                setHistoryAdapter(historyItems);
                loadAllView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewsClick(int position) {
        try {
            // Any exception here, such as a position outside searchResults, is printed and no page
            // opens.
            noticeId = searchResults.get(position).get("P_NoticeId");
            Intent intent = new Intent(NewsSearchActivity.this,
                    NewsActivity.class);
            // 公告页面在新闻服务上的地址
            intent.putExtra("Url", "http://" + ServerConfig.address("203.0.113.25:8090") + "/WebService/Notice/"
                    + noticeId + ".html");
            // The intent carries the page URL, built from the notice id plus ".html", under the
            // key "Url".
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有搜索历史记录
     */
    @Override
    public void clearAllHistory() {
        // The stored table is dropped (the next save makes it again), only when the in-memory list
        // is non-empty; the in-memory and shown lists are emptied with it.
        if (searchHistory.size() != 0) {
            // Guarded by the in-memory list, so clearing an already empty history leaves the
            // database untouched.
            DbHelper.dropTable(db, this, SearchHistoryEntity.class);
            searchHistory.clear();
            historyItems.clear();
            // A new adapter over the emptied list makes the history view show nothing.
            setHistoryAdapter(historyItems);
            loadAllView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载新闻
     */
    private void loadNotices() {
        // Fetches the briefs off the UI thread. doInBackground stores the response in the
        // responseText field as well as returning it. onPostExecute then sets noticeBriefs on the
        // UI thread, and every search reads that list.
        new AsyncTask<Void, Void, String>() {
            /**
             * 获取新闻列表
             */
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The SOAPAction passed below is the namespace followed by this method name.
                    SoapObject request = new SoapObject("http://tempuri.org/", "strReturnNoticeBrief");
                    responseText = SoapClient.callSoapXml("http://203.0.113.25:8090/WebService/News.asmx", request,
                            "http://tempuri.org/strReturnNoticeBrief");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return responseText;
            }

            /**
             * 处理结果
             */
            @Override
            protected void onPostExecute(String newsList) {
                // Offline gives an empty brief list with no toast. The connection-error marker
                // gives an empty list and a short error toast.
                if (!networkAvailable) {
                    noticeBriefs = new ArrayList<Map<String, String>>();
                } else {
                    // 连接异常
                    if (responseText.equals("连接错误")) {
                        noticeBriefs = new ArrayList<Map<String, String>>();
                        Toast.makeText(NewsSearchActivity.this, "网络连接错误！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Attributes from the response become one map per entry. The first parsed
                        // entry is dropped, and only the rest are searched.
                        noticeBriefs = SoapClient.parseXmlAttributes(responseText);
                        noticeBriefs.remove(0);
                    }
                }
            }
        }.execute(null, null, null);
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        // Binds every view field used later. "Load all" starts hidden and is shown only when
        // history exceeds three entries.
        rootLayout = (LinearLayout) findViewById(R.id.linear_layout);
        leftImage = (ImageView) findViewById(R.id.img_select_left);
        searchEdit = (EditText) findViewById(R.id.select);
        deleteImage = (ImageView) findViewById(R.id.img_delete);
        backButton = (Button) findViewById(R.id.bt_back);
        searchListView = (ListView) findViewById(R.id.list_view_search);
        historyListView = (ListView) findViewById(R.id.list_view_search_history);
        historyLayout = (LinearLayout) findViewById(R.id.linerar_history);
        loadAllView = (TextView) findViewById(R.id.tv_load_all);
        loadAllView.setVisibility(View.GONE);
    }

    /**
     * 初始化监听事件
     */
    private void initListeners() {
        // 初始化编辑框光标
        searchEdit.setCursorVisible(true);

        searchEdit.setOnTouchListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);

        deleteImage.setOnClickListener(this);
        loadAllView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Registers this activity as the clear-history listener, so clearAllHistory can be called
        // from SetAndHelpActivity.
        new SetAndHelpActivity().setClearHistoryListener(this);

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tapped history row re-checks the network itself. When offline the tap does
                // nothing, with no toast and no loading dialog.
                networkAvailable = NetworkUtils.isNetworkAvailable(NewsSearchActivity.this);
                // 网络未连接时不进行搜索
                if (networkAvailable) {
                    if (noticeBriefs.size() == 0) {
                        loadNotices();
                    }
                    // The keyword comes from the shown row, so position 0 searches the newest
                    // entry.
                    keyword = historyItems.get(position).getSearchContent();
                    // 按所选历史记录进行搜索
                    search();
                }
            }
        });
    }

    /**
     * 检查网络连接情况
     */
    private void checkNetwork() {
        // Refreshes the flag read by onEditorAction and by the fetch's onPostExecute.
        networkAvailable = NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current shown or hidden state rather than forcing
        // it hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 搜索匹配的公告
     */
    private void search() {

        // Linear scan in brief order using String.contains, a case-sensitive substring test.
        // Example: keyword "diet" matches a summary containing "diet" but not a title containing
        // only "Diet".
        searchResults.clear();
        int index = 0;
        for (int i = 0; i < noticeBriefs.size(); i++) {
            noticeItem = new HashMap<String, String>();
            String classValue = noticeBriefs.get(i).get("ClassValue");
            String title = noticeBriefs.get(i).get("P_NoticeTitle");
            String summary = noticeBriefs.get(i).get("P_NoticeSummary");

            if (classValue.contains(keyword) || title.contains(keyword) || summary.contains(keyword)) {
                // index grows by one per match, so each match is appended. Three matches land at
                // positions 0, 1 and 2.
                index = addSearchResult(index, i);
            }
        }

        // Only a search with at least one match updates the views and saves history. With no
        // matches a toast is shown and the previous views stay as they were.
        if (searchResults.size() > 0) {
            showSearchResults();
            historyLayout.setVisibility(View.GONE);
            searchListView.setVisibility(View.VISIBLE);
            // 保存本次搜索历史记录
            saveHistory();
            //光标
            searchEdit.setCursorVisible(false);
            // Hiding the cursor and the left icon marks the results state; onTouch restores both.
            leftImage.setVisibility(View.INVISIBLE);
        } else {
            // The keyboard is hidden on both paths, whether or not matches were found.
            Toast.makeText(NewsSearchActivity.this, "请求无结果！", Toast.LENGTH_SHORT).show();
        }
        // 隐藏软键盘
        hideKeyboard();
    }

    /**
     * 将搜索结果添加到searchResults
     *
     * @param index       index
     * @param sourceIndex sourceIndex
     * @return int
     */
    private int addSearchResult(int index, int sourceIndex) {
        // Copies the six keys the result list and onNewsClick read. A key missing from the brief
        // is stored as null.
        noticeItem = new HashMap<String, String>();
        noticeItem.put("P_NoticeId", noticeBriefs.get(sourceIndex).get("P_NoticeId"));
        noticeItem.put("ClassValue", noticeBriefs.get(sourceIndex).get("ClassValue"));
        noticeItem.put("P_PicURL", noticeBriefs.get(sourceIndex).get("P_PicURL"));
        noticeItem.put("P_NoticeTitle", noticeBriefs.get(sourceIndex).get("P_NoticeTitle"));
        noticeItem.put("P_NoticeSummary", noticeBriefs.get(sourceIndex).get("P_NoticeSummary"));
        noticeItem.put("P_NoticeCreate", noticeBriefs.get(sourceIndex).get("P_NoticeCreate"));
        // searchResults is cleared at the start of search() and only grows here, so index always
        // equals its size and add() appends.
        searchResults.add(index, noticeItem);
        ++index;
        return index;
    }

    /**
     * 显示搜索结果
     */
    private void showSearchResults() {
        // Arguments go in the order summary, null, title, picture URL, creation time. Building in
        // searchResults order keeps adapter positions aligned with onNewsClick.
        List<NewsEntity> results = new ArrayList<NewsEntity>();
        for (Map<String, String> notice : searchResults) {
            results.add(new NewsEntity(notice.get("P_NoticeSummary"), null, notice.get("P_NoticeTitle"),
                    notice.get("P_PicURL"), notice.get("P_NoticeCreate")));
        }
        searchResultAdapter = new NewsListAdapter(this, results);
        searchResultAdapter.setOnNewsClickListener(this);
        searchListView.setAdapter(searchResultAdapter);
    }

    /**
     * 加载等待框
     */
    private void showLoadingDialog() {
        // Each call creates a new dialog, and the field keeps only the latest one for
        // onEditorAction to dismiss.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(R.string.loading);
        loadingDialog.setDismissable(true);
        loadingDialog.show();
    }

    /**
     * 显示最近三个搜索历史
     */
    private void showRecentHistory() {
        // Example: with five entries a–e, e, d, c are shown and "load all" appears. With two
        // entries a, b, the list shows b, a and "load all" is hidden. With none, the list is only
        // cleared and no new adapter is set.
        historyItems.clear();
        // 历史记录不超过3个
        if (searchHistory.size() != 0 && searchHistory.size() <= 3) {
            for (int i = 0; i < searchHistory.size(); i++) {
                SearchHistoryEntity entity = new SearchHistoryEntity();
                entity.setSearchContent(searchHistory.get(searchHistory.size()
                        - 1 - i).getSearchContent());
                historyItems.add(entity);
            }
            setHistoryAdapter(historyItems);
            loadAllView.setVisibility(View.GONE);
        } else if (searchHistory.size() > 3) {
            for (int i = 0; i < 3; i++) {
                SearchHistoryEntity entity = new SearchHistoryEntity();
                entity.setSearchContent(searchHistory.get(searchHistory.size()
                        - 1 - i).getSearchContent());
                historyItems.add(entity);
            }
            setHistoryAdapter(historyItems);
            loadAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存搜索历史记录
     */
    private void saveHistory() {
        // 判断本次搜索是否已在搜索历史中
        boolean isExist = false;
        // Checks the whole stored history, not just the three shown, using exact case-sensitive
        // equality. A repeated search is therefore not saved again and keeps its old place in the
        // order.
        for (int i = 0; i < searchHistory.size(); i++) {
            if (searchHistory.get(i).getSearchContent().equals(keyword)) {
                isExist = true;
                break;
            }
        }
        // 若本次搜索不存在于历史记录中则保存
        if (!isExist) {
            DbHelper.saveSearchHistory(db, this, keyword);
            // The in-memory list is read again so later displays, duplicate checks and deletes see
            // the new entry with the id the database gave it.
            searchHistory = DbHelper.findAll(db, this, SearchHistoryEntity.class);
        }
    }

    /**
     * 设置HistoryAdapter
     *
     * @param historyItems h
     */
    private void setHistoryAdapter(List<SearchHistoryEntity> historyItems) {
        // A new adapter is set on every refresh, with this activity as its delete listener, so
        // deleteItem receives the shown position.
        historyAdapter = new SearchHistoryAdapter(this, historyItems);
        historyAdapter.setOnDeleteListener(this);
        historyListView.setAdapter(historyAdapter);
    }
}
