/*
 * Shows a list of aunts the user picks from and returns the picks to the caller as a JSON array in
 * the "AuntList" result extra. Route parameters set the mode, the filters and what is shown;
 * onCreate parses them, builds the views, then sets the search hint. The list is loaded page by
 * page from "/b/aunt/list", or taken from caller-supplied JSON when dataType is 1, and typed
 * search keys reload or filter it through doSearch, which mSearchFlag keeps to one run at a time.
 * List item holders call back into chooseAunt and existChooseList: mode 3 collects several picks
 * in mChooseAuntList, shown in a horizontal strip, while other modes return the first pick at
 * once.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.LinerListHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.map.MapLocation;
import com.bm001.arena.map.bean.ResponseBeanGetLocation;
import com.bm001.arena.map.callback.LocationCallback;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.base.page.common.bean.BusinessAllianceInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.choose.AuntChoosePreListItemHolder;
import com.bm001.arena.na.app.jzj.page.aunt.choose.AuntPreChooseHeadHolder;
import com.bm001.arena.na.app.jzj.page.home.aunt.AuntListItemHolder;
import com.bm001.arena.na.app.jzj.page.home.aunt.IAuntListItemShowControl;
import com.bm001.arena.na.app.jzj.service.UserInfoServiceProxyImpl;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择阿姨页面
 */
@Deprecated
@Route(path = "/jzj/AuntChoose")
public class AuntChooseActivity extends ArenaBaseActivity implements View.OnClickListener, IAuntChooseCallback, IAuntListItemShowControl {
    /**
     * When requestPageRoute equals this value, the OK button becomes a "重新筛选" button that closes
     * the page with no result, and its count text and enabled state are no longer updated.
     */
    public static final String REQUEST_ROUTE_AUNT_FILTER = "AuntFilter";   // 阿姨筛选
    /**
     * Keys accepted in checkFields: chooseAunt requires a phone for "mobile" and identity.idcard
     * for "idcard".
     */
    public static final String AUNT_CHOOSE_CHECK_FIELD_MOBILE = "mobile";
    public static final String AUNT_CHOOSE_CHECK_FIELD_IDCARD = "idcard";

    @Autowired
    public String fixedFilterParamInfo; // 固定条件,介绍查询条件
    @Autowired
    public String filterParamInfo;      // 过滤参数, 介绍已经选择参数
    @Autowired
    public String filterParam;          // 筛选参数(JSON对象)
    @Autowired
    public ArrayList<String> filterAuntIds;
    @Autowired
    public String title;

    /**
     * 0 means no limit; otherwise multi mode refuses new picks once the chosen count reaches this
     * number.
     */
    @Autowired
    public int selectedMaxCount = 0;
    @Autowired
    public int mode;     // 3多选模式，4就近阿姨选择模式，其他为单选
    @Autowired
    public ArrayList<String> selectedAuntIds;   // 已经选择的阿姨id
    @Autowired
    public ArrayList<String> checkFields;       // 选择阿姨时需要校验的字段列表

    @Autowired
    public ArrayList<String> showFilterField;   // 列表项需要额外显示的筛选字段

    @Autowired
    public String requestPageRoute;             // 请求来源页面路由

    @Autowired
    public boolean showChooseIcon;              // 是否显示选择icon， 默认多选模式选择
    @Autowired
    public boolean showAddAuntBtn;              // 是否显示添加新阿姨按钮
    @Autowired
    public boolean showBottomBtn;               // 是否在阿姨列表显示底部按钮
    @Autowired
    public boolean needCloseMatchResultBtn;       // 筛选状态下, 是否显示'关闭按钮'
    @Autowired
    public boolean showMobile;                  // 是否显示手机号
    @Autowired
    public boolean showIdcard;

    @Autowired
    public String dataSource;       // 数据源
    @Autowired
    public int dataType;            // 1外部传入数据

    private LinearLayout mLlInputContainer;
    private View mLlMatchResultContainer;
    private TextView mTvMatchResult;
    private TextView mTvMatchFiexdHint;
    /**
     * Its tag holds whether the match-result row may still be shown; see onClick.
     */
    private View mITVCloseMatchResult;
    private View mAddAuntBtn;
    private TextView mTvChooseOkBtn;

    private EditText mEtInput;
    private LinerListHolder<AuntInfo> mAuntListHolder;
    private boolean mOpenAddAuntPage;
    /**
     * Current selection, shared by the strip adapter, the item holders through existChooseList and
     * chooseFinish. Created empty in initChooseAuntPreList and refilled in queryAuntByIds.
     */
    private List<AuntInfo> mChooseAuntList;
    /**
     * Rows shown in external-data mode; doSearch replaces them with the filtered subset and
     * doLoadMoreTask returns them.
     */
    private List<AuntInfo> mAuntListData;
    /**
     * The caller's full list, not changed after parsing, so each local search filters from all
     * rows again.
     */
    private List<AuntInfo> mAuntListDataSource;
    private RecyclerViewAdapter mChooseAuntPreListAdapter;
    /**
     * Null after the close button drops the filter.
     */
    private JSONObject mFilterParamJson;
    /**
     * Set by configSearchParam; merged after mFilterParamJson, so its keys win where both have the
     * same key. Also source of getSortField.
     */
    private JSONObject mSearchParamJson;
    /**
     * True while a search runs; a search started meanwhile only stores its key.
     */
    private boolean mSearchFlag;
    /**
     * Latest requested key, sent as "multi" in page requests.
     */
    private CharSequence mSearchKey;
    private String mAuntCallName = "家政员";
    /**
     * Null until the location callback arrives; pages loaded before then carry no coordinates.
     */
    private ResponseBeanGetLocation mResponseBeanGetLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_choose);
        if (isMulitChooseMode()) showChooseIcon = true;
        configParam();
        initView();
        initData();
    }

    private void configParam() {
        // In external mode this starts as a copy of the whole source, so the first load shows
        // every row.
        mAuntListData = new ArrayList<>(10);
        if (!TextUtils.isEmpty(filterParam)) {
            mFilterParamJson = JSON.parseObject(filterParam);
        }
        mAuntCallName = UserInfoServiceProxyImpl.getAuntCallName();
        if (isOutDataSource() && !TextUtils.isEmpty(dataSource)) {
            mAuntListDataSource = JSON.parseArray(dataSource, AuntInfo.class);
            mAuntListData.addAll(mAuntListDataSource);
        }
    }

    private boolean isOutDataSource() {
        return dataType == 1;
    }

    private void initData() {
        showSearchHint();
    }

    /**
     * Picks the input hint by mode; in multi mode with at least one pick it shortens to "搜索". The
     * OK button then shows the count, e.g. two picks give "确定(2)", except on the AuntFilter route
     * where it reads "重新筛选".
     */
    private void showSearchHint() {
        String tvInputHint;
        if (isOutDataSource()) {
            tvInputHint = "请输⼊姓名";
        } else if (mode == 3) {
            if (mChooseAuntList == null || mChooseAuntList.size() == 0) {
                tvInputHint = "请输⼊姓名/手机号/身份证号查询";
            } else {
                tvInputHint = "搜索";
            }
        } else {
            tvInputHint = "请输⼊姓名/手机号/身份证号查询";
        }
        mEtInput.setHint(tvInputHint);
        if (mode == 3 && !REQUEST_ROUTE_AUNT_FILTER.equals(requestPageRoute)) {
            mTvChooseOkBtn.setText("确定(" + mChooseAuntList.size() + ")");
        }
    }

    /**
     * Builds the title, mode-4 head, OK button, match-result row, add button, selection strip,
     * search box and the paged list, in that order.
     */
    private void initView() {
        TextView tvPageTitle = findViewById(R.id.tv_page_title);
        if (!TextUtils.isEmpty(title)) {
            tvPageTitle.setText(title);
        } else {
            tvPageTitle.setText("选择" + mAuntCallName);
        }
        mLlInputContainer = findViewById(R.id.ll_input_container);
        findViewById(com.bm001.arena.basis.R.id.iv_page_back).setOnClickListener(this);

        if (mode == 4) {
            LinearLayout llHeadContainer = findViewById(R.id.ll_head_container);
            findViewById(R.id.ll_search_head).setVisibility(View.GONE);
            AuntPreChooseHeadHolder holder = new AuntPreChooseHeadHolder(this);
            llHeadContainer.addView(holder.getRootView());

            //定位阿姨就近区域
            MapLocation.getInstance(this).getLocationByCheckPermissions(this, false, new LocationCallback() {
                @Override
                public void executeCallback(ResponseBeanGetLocation responseBeanGetLocation) {
                    mResponseBeanGetLocation = responseBeanGetLocation;
                }
            });
        }

        mTvChooseOkBtn = findViewById(R.id.tv_ok_btn);
        // In multi mode the button starts disabled; chooseAunt, removeChooseAunt and
        // queryAuntByIds enable it once something is chosen.
        if (isMulitChooseMode()) {
            mTvChooseOkBtn.setVisibility(View.VISIBLE);
            mTvChooseOkBtn.setOnClickListener(this);
            mTvChooseOkBtn.setEnabled(false);
        }
        // Runs after the multi-mode block, so this route overrides it with a button that is always
        // enabled.
        if (REQUEST_ROUTE_AUNT_FILTER.equals(requestPageRoute)) {
            mTvChooseOkBtn.setEnabled(true);
            mTvChooseOkBtn.setVisibility(View.VISIBLE);
            mTvChooseOkBtn.setText("重新筛选");
            mTvChooseOkBtn.setOnClickListener(this);
        }
        mLlMatchResultContainer = findViewById(R.id.ll_match_result_container);
        mTvMatchResult = findViewById(R.id.tv_match_result);
        mTvMatchFiexdHint = findViewById(R.id.tv_match_fiexd_hint);
        mITVCloseMatchResult = findViewById(R.id.ift_close_match_result);
        mITVCloseMatchResult.setTag(true);
        mITVCloseMatchResult.setOnClickListener(this);

        mAddAuntBtn = findViewById(R.id.ll_add_aunt_btn);
        TextView tvAddAuntBtnTitle = findViewById(R.id.tv_add_aunt_btn_title);
        if (showAddAuntBtn) {
            mAddAuntBtn.setVisibility(View.VISIBLE);
            tvAddAuntBtnTitle.setText("添加新" + UserInfoServiceProxyImpl.getAuntCallName());
            mAddAuntBtn.setOnClickListener(this);
        }

        // Must come before queryAuntByIds, which updates mChooseAuntPreListAdapter.
        initChooseAuntPreList();

        mEtInput = findViewById(R.id.et_input);
        // Each text change goes through searchInputTextChanged, which decides whether a search
        // starts.
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchInputTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.tv_search_btn).setOnClickListener(this);

        RelativeLayout rlBodyContainer = findViewById(R.id.rl_body_container);
        mAuntListHolder = new LinerListHolder<AuntInfo>() {
            @Override
            protected BaseViewHolder getListItemHolder(ViewGroup parent) {
                AuntListItemHolder holder = new AuntListItemHolder(parent, AuntChooseActivity.this);
                if (mode != 4) {
                    holder.mShowLocation = 1;
                    holder.mAuntChooseCallback = AuntChooseActivity.this;
                    holder.mShowFilterField = showFilterField;
                }
                holder.mShowBottomBtn = showBottomBtn;
                holder.mShowMobile = showMobile;
                holder.mShowIdcard = showIdcard;
                return holder;
            }

            @Override
            protected int getSpacing() {
                return UIUtils.getDip10();
            }

            // Both pull directions are off for caller data, since there is no server to page.
            @Override
            protected boolean isEnableUpPush() {
                return !isOutDataSource();
            }

            @Override
            protected boolean isEnableDownPull() {
                return !isOutDataSource();
            }

            @Override
            protected List doLoadMoreTask(int nextPageNo) {
                if (isOutDataSource()) {
                    return mAuntListData;
                }

                // Stays empty when the response has no data list.
                List<AuntInfo> list = new ArrayList<>(1);
                JSONObject params = new JSONObject();
                CharSequence searchKey = mSearchKey;
                if (!TextUtils.isEmpty(searchKey)) {
                    params.put("multi", searchKey);
                }
                // Pages count from 1 here and from 0 on the server: nextPageNo 1 sends pageNum 0.
                params.put("pageNum", nextPageNo - 1);
                params.put("pageSize", getOneScreentDataSize());
                // Filter parameters go in first and search parameters second, so the search values
                // override any shared key.
                if (mFilterParamJson != null && mFilterParamJson.size() != 0) {
                    params.putAll(mFilterParamJson);
                }
                if (mSearchParamJson != null && mSearchParamJson.size() != 0) {
                    params.putAll(mSearchParamJson);
                }
                if (mResponseBeanGetLocation != null) {
                    params.put("latitude", mResponseBeanGetLocation.getLatitude());
                    params.put("longitude", mResponseBeanGetLocation.getLongitude());
                }

                String realUrl = BusinessAllianceInfo.replaceUrl(params, "/b/aunt/list");
                // Blocking request; the result holds the page rows and the server's total count.
                SimpleResponseData dataObj = BizNetworkHelp.getInstance().postHttp(realUrl, params, AuntInfo.class, true);
                int totalCount = 0;
                if (dataObj != null && dataObj.dataList != null) {
                    list = dataObj.dataList;
                    totalCount = dataObj.totalCount;
                    if (dataObj != null) setDataTotal(totalCount);
                }

                // 排除需要过滤的阿姨(按id或身份证号)
                if (list != null && filterAuntIds != null && filterAuntIds.size() != 0) {
                    int initSize = list.size();
                    List<AuntInfo> tempList = new ArrayList<>(list.size());
                    for (AuntInfo auntInfo : list) {
                        boolean containsFlag = false;
                        for (String id : filterAuntIds) {
                            // An entry matches either the aunt id or a non-empty ID card number.
                            if (auntInfo.id.equals(id)
                                    || auntInfo.identity != null
                                    && !TextUtils.isEmpty(auntInfo.identity.idcard)
                                    && auntInfo.identity.idcard.equals(id)) {
                                containsFlag = true;
                                break;
                            }
                        }
                        if (!containsFlag) tempList.add(auntInfo);
                    }
                    list.clear();
                    list.addAll(tempList);
                    addOffsetSize(initSize - list.size());
                }
                // Copied into a final local so the lambda can capture it.
                int finalTotalCount = totalCount;
                UIUtils.runInMainThread(() -> showSearchResultInfo(finalTotalCount));
                // Clears the in-progress flag that doSearch set, so the next search can start a
                // refresh; a key typed meanwhile is searched now.
                mSearchFlag = false;
                if (!TextUtils.equals(searchKey, mSearchKey)) UIUtils.runInMainThread(() -> doSearch(mSearchKey.toString()));
                return list;
            }

            @Override
            protected int getListBGColor() {
                return UIUtils.getColor(com.bm001.arena.basis.R.color.page_bg);
            }
        };

        // Runs before the list is attached so any preselected aunts are already in mChooseAuntList
        // when items draw their check state.
        queryAuntByIds();
        rlBodyContainer.addView(mAuntListHolder.getRootView());
    }

    /**
     * In multi mode, seeds the selection with id-only placeholders so check states and the count
     * appear at once, then fetches the full records asynchronously by idList and companyId. If the
     * request fails or returns no rows, the placeholders stay as the selection.
     */
    private void queryAuntByIds() {
        if (selectedAuntIds != null && selectedAuntIds.size() != 0 && isMulitChooseMode()) {
            mTvChooseOkBtn.setEnabled(true);
            mChooseAuntList = new ArrayList<>(selectedAuntIds.size());
            for (String auntId : selectedAuntIds) {
                AuntInfo auntInfo = new AuntInfo();
                auntInfo.id = auntId;
                mChooseAuntList.add(auntInfo);
                mChooseAuntPreListAdapter.updateData(mChooseAuntList);
            }

            JSONObject params = new JSONObject();
            params.put("idList", selectedAuntIds);
            params.put("companyId", ConfigConstant.getInstance().mCompanyId);

            String realUrl = "/b/aunt/list";
            String data = params.toJSONString();
            BizNetworkHelp.getInstance().postAsyncHttp(realUrl, data, AuntInfo.class, new BizNetworkHelp.HttpCallBack() {
                @Override
                public void onSuccess(SimpleResponseData dataObj) {
                    if (dataObj != null && dataObj.dataList != null) {
                        List<AuntInfo> list = dataObj.dataList;
                        if (list.size() != 0) {
                            // Replaces the placeholders on the main thread, since the adapter is
                            // touched.
                            UIUtils.runInMainThread(() -> {
                                mChooseAuntList.clear();
                                mChooseAuntList.addAll(list);
                                mChooseAuntPreListAdapter.updateData(mChooseAuntList);
                            });
                        }
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * Shows the filter result line, e.g. "(info)的匹配结果：25个", when a filter is active. A non-empty
     * fixedFilterParamInfo wins and hides that line even when a filter is present.
     */
    private void showSearchResultInfo(int totalCount) {
        // A false tag means the user closed the row, so it is never shown again.
        if (!(boolean) mITVCloseMatchResult.getTag()) return;
        if (mFilterParamJson != null) {
            if (needCloseMatchResultBtn) mITVCloseMatchResult.setVisibility(View.VISIBLE);
            mLlMatchResultContainer.setVisibility(View.VISIBLE);
            mTvMatchResult.setText(String.format("(%s)的匹配结果：%d个", filterParamInfo, totalCount));
        }
        if (!TextUtils.isEmpty(fixedFilterParamInfo)) {
            mLlMatchResultContainer.setVisibility(View.GONE);
            mTvMatchFiexdHint.setVisibility(View.VISIBLE);
            mTvMatchFiexdHint.setText(fixedFilterParamInfo);
        }
    }

    /**
     * External mode searches on every change. Otherwise a search starts when the key gets shorter,
     * changes length, goes from empty to non-empty, or is cleared. A same-length edit, such as
     * "ab" becoming "ac", starts none; the search button covers that case.
     */
    private void searchInputTextChanged() {
        String key = mEtInput.getText().toString();
        if (isOutDataSource()) {
            doSearch(key);
        } else if (TextUtils.isEmpty(key) == false && TextUtils.isEmpty(mSearchKey) == false && key.length() < mSearchKey.length()) {
            doSearch(key);
        } else if (TextUtils.isEmpty(key) == false && (TextUtils.isEmpty(mSearchKey) || key.length() != mSearchKey.length())) {
            doSearch(key);
        } else if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(mSearchKey)) {
            doSearch(key);
        }
    }

    /**
     * External mode keeps rows whose name, identity name, auntPhone and phone joined together
     * contain the key; e.g. key "张" keeps "张三". Server mode reloads from the first page, and
     * doLoadMoreTask clears the flag when that load ends.
     */
    private void doSearch(String searchKey) {
        // The key is stored even while a search is running; that load searches it again when it
        // ends.
        mSearchKey = searchKey;
        if (mSearchFlag) return;

        mSearchFlag = true;
        if (isOutDataSource()) {
            List<AuntInfo> tempList = new ArrayList<>(mAuntListDataSource.size());
            for (AuntInfo auntInfo : mAuntListDataSource) {
                String temp = auntInfo.auntName;
                if (auntInfo.identity != null) temp = temp + auntInfo.identity.name;
                temp = temp + auntInfo.auntPhone;
                temp = temp + auntInfo.phone;
                if (temp.indexOf(searchKey) != -1) {
                    tempList.add(auntInfo);
                }
            }
            mAuntListData.clear();
            mAuntListData.addAll(tempList);

            // The holder's own data is cleared and reset so the adapter shows only the filtered
            // rows.
            mAuntListHolder.getData().clear();
            mAuntListHolder.setData(tempList);
            mAuntListHolder.refreshAdapter();
            mSearchFlag = false;
            return;
        }

        mAuntListHolder.autoRefreshList(false, true);
    }

    /**
     * Sets up the horizontal strip of chosen aunts; tapping an item removes it from the selection.
     */
    private void initChooseAuntPreList() {
        RecyclerView rvChooseAuntList = findViewById(R.id.rv_choose_aunt_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(UIUtils.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvChooseAuntList.setLayoutManager(layoutManager);

        mChooseAuntList = new ArrayList<>(0);
        mChooseAuntPreListAdapter = new RecyclerViewAdapter(mChooseAuntList, false, null, 0, null) {
            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                BaseViewHolder baseViewHolder = new AuntChoosePreListItemHolder(parent);
                baseViewHolder.mHolderRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AuntInfo auntInfo = (AuntInfo) baseViewHolder.data;
                        removeChooseAunt(auntInfo);
                    }
                });
                return baseViewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder customHolder) {
                return null;
            }
        };
        rvChooseAuntList.setAdapter(mChooseAuntPreListAdapter);
    }

    private void removeChooseAunt(AuntInfo auntInfo) {
        // Matching is by id only. The list refresh redraws item check states, showSearchHint
        // updates the count on the OK button, which is disabled once nobody is chosen.
        List<AuntInfo> tempList = new ArrayList<>(mChooseAuntList.size());
        for (AuntInfo item : mChooseAuntList) {
            if (!item.id.equals(auntInfo.id)) tempList.add(item);
        }
        mChooseAuntList.clear();
        mChooseAuntList.addAll(tempList);

        mChooseAuntPreListAdapter.updateData(mChooseAuntList);
        mAuntListHolder.refreshAdapter();
        showSearchHint();
        if (isMulitChooseMode() && !REQUEST_ROUTE_AUNT_FILTER.equals(requestPageRoute)) mTvChooseOkBtn.setEnabled(!mChooseAuntList.isEmpty());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.bm001.arena.basis.R.id.iv_page_back) {
            // Back always returns RESULT_CANCELED, dropping any picks.
            this.setResult(RESULT_CANCELED);
            this.finish();
        } else if (id == R.id.tv_ok_btn) {
            // This route closes with no result set here; other routes return the selection.
            if (REQUEST_ROUTE_AUNT_FILTER.equals(requestPageRoute)) {
                finish();
            } else {
                chooseFinish();
            }
        } else if (id == R.id.tv_search_btn) {
            String key = mEtInput.getText().toString();
            // Tapping search with the same key as the last search does nothing; an empty key still
            // searches.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mSearchKey) && key.equals(mSearchKey)) {
                return;
            }
            doSearch(key);
        } else if (id == R.id.ll_add_aunt_btn) {
            // 打开添加家政员页面
            AuntEditActivity.open(null, false, () -> {
                mOpenAddAuntPage = true;
            });
        } else if (id == R.id.ift_close_match_result) {
            // The false tag stops showSearchResultInfo; dropping the filter and reloading then
            // brings the unfiltered list.
            if ((boolean) mITVCloseMatchResult.getTag()) mITVCloseMatchResult.setTag(false);
            mLlMatchResultContainer.setVisibility(View.GONE);
            if (mFilterParamJson != null) {
                mFilterParamJson.clear();
                mFilterParamJson = null;
                mAuntListHolder.autoRefreshList(false, true);
            }
        }
    }

    /**
     * Copies id into auntId and the identity name and ID card into top-level fields on each chosen
     * record, then returns the list as the JSON extra "AuntList" with RESULT_OK.
     */
    private void chooseFinish() {
        Intent intent = new Intent();
        for (AuntInfo info : mChooseAuntList) {
            if (!TextUtils.isEmpty(info.id)) info.auntId = info.id;
            if (info.identity != null) {
                info.auntName = info.identity.name;
                info.idcard = info.identity.idcard;
            }
        }
        intent.putExtra("AuntList", JSON.toJSONString(mChooseAuntList));
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void chooseAunt(AuntInfo auntInfo) {
        if (checkFields != null && checkFields.size() != 0) {
            for (String checkField : checkFields) {
                switch (checkField) {
                    case AUNT_CHOOSE_CHECK_FIELD_MOBILE:
                        if (TextUtils.isEmpty(auntInfo.phone)) {
                            UIUtils.showToastShort(String.format("此%s无手机号码信息，请先完善！", mAuntCallName));
                            return;
                        }
                        break;
                    case AUNT_CHOOSE_CHECK_FIELD_IDCARD:
                        if (auntInfo.identity == null
                                || TextUtils.isEmpty(auntInfo.identity.idcard)) {
                            UIUtils.showToastShort(String.format("此%s无身份证信息，请先完善！", mAuntCallName));
                            return;
                        }
                        break;
                }
            }
        }

        if (isMulitChooseMode()) {
            if (existChooseList(auntInfo.id, null)) {
                removeChooseAunt(auntInfo);
                return;
            }

            if (selectedMaxCount != 0 && mChooseAuntList.size() >= selectedMaxCount) {
                UIUtils.showToastShort(String.format("最多选择%s个%s哦", selectedMaxCount, mAuntCallName));
                return;
            }

            mChooseAuntList.add(auntInfo);
            mChooseAuntPreListAdapter.updateData(mChooseAuntList);

            mAuntListHolder.refreshAdapter();
            showSearchHint();
            mTvChooseOkBtn.setEnabled(mChooseAuntList.size() > 0);
        } else {
            mChooseAuntList.clear();
            mChooseAuntList.add(auntInfo);
            chooseFinish();
        }
    }

    @Override
    public boolean existChooseList(String auntId, String idCard) {
        if (mChooseAuntList.size() == 0) return false;
        int existCount = 0;

        for (AuntInfo chooseAuntInfo : mChooseAuntList) {
            boolean idtityFlag = false;
            if (!TextUtils.isEmpty(auntId) && chooseAuntInfo.id.equals(auntId)) {
                idtityFlag = true;
            } else if (!TextUtils.isEmpty(idCard) && chooseAuntInfo.identity != null) {
                idtityFlag = idCard.equals(chooseAuntInfo.identity.idcard);
            }
            if (idtityFlag) existCount++;
        }
        return existCount != 0;
    }

    @Override
    public boolean isMulitChooseMode() {
        return mode == 3;
    }

    @Override
    public boolean showChooseIcon() {
        return showChooseIcon;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showAddAuntBtn && mOpenAddAuntPage) {
            mAuntListHolder.autoRefreshList(false, true);
        }
    }

    /**
     * Replaces the search parameters and reloads from the first page; the next getSortField call
     * reads the new value.
     */
    public void configSearchParam(JSONObject searchParam) {
        mSearchParamJson = searchParam;
        mAuntListHolder.autoRefreshList(false, true);
    }

    @Override
    public String getSortField() {
        if (mSearchParamJson != null) {
            try {
                JSONArray arr = mSearchParamJson.getJSONArray("sortInfos");
                String field = arr.getJSONObject(0).getString("field");
                return field;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Moves focus to the input container so the text box loses it, then hides the soft keyboard.
     */
    public void hideIME() {
        mLlInputContainer.requestFocus();
        mLlInputContainer.setFocusable(true);
        UIUtils.hideIME(mEtInput);
    }
}
