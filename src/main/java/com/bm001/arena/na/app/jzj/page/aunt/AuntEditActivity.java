/*
 * Adds or edits one aunt through a row of step tabs over a shared form area. initForm builds one
 * AuntEditFormHolder and one tab per form group, and wraps each group's save with validation and
 * media upload. For an edit it then loads the aunt before showing step 0. Every successful step
 * save goes through onStepSaved, which copies the returned aunt into all groups and records
 * mSaved. finish then runs the callback that open passed in. mCurrentStep stays -1 until the first
 * showStep, and the back key, goStep and the bottom button all act on the group at that index.
 */
package com.bm001.arena.na.app.jzj.page.aunt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.net.SimpleResponseData;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.page.common.bean.AuntInfo;
import com.bm001.arena.na.app.jzj.R;
import com.bm001.arena.na.app.jzj.page.aunt.edit.AuntEditFormDataConfigHelper;
import com.bm001.arena.na.app.jzj.page.aunt.edit.bean.FormMediaItem;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.AuntEditFormHolder;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormGroupItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemData;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.FormItemTypeEnum;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormGroupSaveCallback;
import com.bm001.arena.na.app.jzj.page.aunt.edit.form.IFormSave;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.service.media.MediaSupportHelper;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加 / 编辑家政员: 五步表单 (身份, 求职信息, 个人资料, 人力, 照片), 每步单独保存.
 * 离开有修改的一步时提示保存; 一步保存后把返回的家政员填入所有步骤 (新增时第一步保存后才有 id).
 */
@Route(path = "/jzj/AuntEdit")
public class AuntEditActivity extends ArenaBaseActivity {

    /**
     * open 传入的回调: 本次打开保存过家政员时, 关闭页面后执行
     */
    private static Runnable sSaveCallback;

    /**
     * Empty for a new aunt until the first save returns an id; from then on it decides whether
     * onResume reloads.
     */
    private String mAuntId;
    /**
     * Taken from the static field in onCreate so that each page instance owns its own callback.
     */
    private Runnable mSaveCallback;
    /**
     * Set once any step save returns data; finish runs mSaveCallback only when this is true.
     */
    private boolean mSaved;

    /**
     * Null until the form config is ready; the click handlers and onResume check it before use.
     */
    private List<FormGroupItemData> mGroupList;
    /**
     * Kept in the same order as mGroupList, so the step index selects both the holder and the
     * group.
     */
    private final List<AuntEditFormHolder> mFormHolderList = new ArrayList<>(5);
    private final List<TextView> mStepViewList = new ArrayList<>(5);
    private int mCurrentStep = -1;

    private LinearLayout mLlStepContainer;
    private FrameLayout mFlFormContainer;
    private ScrollView mSvBody;
    private TextView mTvPageBtn;

    /**
     * @param auntId   编辑的家政员, null 为新增
     * @param b        两个调用方都传 false, 页面不使用
     * @param callback 保存过家政员并关闭页面后执行, 可为 null
     */
    public static void open(String auntId, boolean b, Runnable callback) {
        // Stored statically because a Runnable cannot travel in the route extras; onCreate takes
        // it and clears it.
        sSaveCallback = callback;
        // 从当前页面打开 (没有时 ARouter 用应用的 Context)
        ARouter.getInstance().build("/jzj/AuntEdit").withString("auntId", auntId).navigation(ArenaBaseActivity.getForegroundActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aunt_edit);
        mSaveCallback = sSaveCallback;
        // Cleared right away so that a later open without a callback does not reuse this one.
        sSaveCallback = null;
        mAuntId = getIntent().getStringExtra("auntId");

        configTitleAndBackBtn(TextUtils.isEmpty(mAuntId) ? "添加家政员" : "编辑家政员");
        findViewById(com.bm001.arena.basis.R.id.iv_page_back).setOnClickListener(v -> onBackPressed());
        mLlStepContainer = findViewById(R.id.ll_step_container);
        mFlFormContainer = findViewById(R.id.fl_form_container);
        mSvBody = findViewById(R.id.sv_body);
        mTvPageBtn = findViewById(R.id.tv_page_btn);
        mTvPageBtn.setOnClickListener(v -> saveCurrentStep());

        // initForm runs only after the form data check calls back.
        AuntEditFormDataConfigHelper.checkFormData(this::initForm);
    }

    private void initForm() {
        // If the page is already finishing when the form data check calls back, no views are
        // built.
        if (isFinishing()) {
            return;
        }
        mGroupList = AuntEditFormDataConfigHelper.init(TextUtils.isEmpty(mAuntId));
        for (int i = 0; i < mGroupList.size(); i++) {
            FormGroupItemData groupData = mGroupList.get(i);
            AuntEditFormHolder formHolder = new AuntEditFormHolder(this, groupData);
            mFormHolderList.add(formHolder);
            // Must come after the holder is built, since the wrapper validates through that
            // holder.
            wrapSave(groupData, formHolder);

            final int step = i;
            TextView tvStep = new TextView(this);
            tvStep.setText(groupData.name);
            tvStep.setGravity(Gravity.CENTER);
            tvStep.setOnClickListener(v -> goStep(step));
            // Zero width with weight 1 gives every tab an equal share of the row, for example five
            // tabs at one fifth each.
            mLlStepContainer.addView(tvStep, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mStepViewList.add(tvStep);
        }

        if (TextUtils.isEmpty(mAuntId)) {
            showStep(0);
        } else {
            // For an edit, no step is shown until the aunt has loaded, so the form never appears
            // empty; if loading fails, no step is shown.
            loadAunt(info -> {
                fullAuntInfo(info);
                showStep(0);
            });
        }
    }

    /**
     * 保存前先检查本步显示中的各项, 再上传本地照片/视频, 然后按原保存方式提交
     */
    private void wrapSave(FormGroupItemData groupData, AuntEditFormHolder formHolder) {
        // The original save is captured before groupData.formSave is replaced, so the wrapper
        // calls it and not itself.
        final IFormSave formSave = groupData.formSave;
        groupData.formSave = (saveGroupData, callback) -> {
            // When validation fails the callback is never called, so the step stays as it is and
            // no save data reaches onStepSaved.
            if (!formHolder.checkDataValid()) {
                return;
            }
            uploadMedia(saveGroupData, () -> formSave.save(saveGroupData, callback));
        };
    }

    /**
     * Collects this step's media items, uploads any local files on the long-running pool, writes
     * the returned URLs back into the items, and then calls next on the main thread only if every
     * upload worked. Uploads run one by one and stop at the first null URL; files already uploaded
     * keep their new URL and lose needUpload, so a retry sends only the rest.
     */
    private void uploadMedia(FormGroupItemData groupData, Runnable next) {
        final List<FormMediaItem> mediaList = new ArrayList<>();
        final List<FormItemData> headPhotoList = new ArrayList<>();
        final List<FormItemData> mediaItemList = new ArrayList<>();
        for (FormItemData itemData : groupData.mFormItemDataList) {
            // Items whose getter is missing are skipped completely: they are neither uploaded nor
            // refreshed.
            if (itemData.formType == FormItemTypeEnum.photo_or_video && itemData.formItemGetValue != null) {
                mediaItemList.add(itemData);
                // 取值同时把网格中的照片同步到 dataObj
                itemData.formItemGetValue.getFormItemValue();
                if (itemData.dataObj instanceof List) {
                    for (FormMediaItem item : (List<FormMediaItem>) itemData.dataObj) {
                        // The trailing add button and items already on the server are left out.
                        if (item.needUpload && !item.isAddBtn) {
                            mediaList.add(item);
                        }
                    }
                }
            } else if (itemData.formType == FormItemTypeEnum.head_photo && !TextUtils.isEmpty(itemData.value) && !itemData.value.startsWith("http")) {
                headPhotoList.add(itemData);
                mediaItemList.add(itemData);
            }
        }
        // With nothing to upload the save goes on at once, with no progress dialog.
        if (mediaList.isEmpty() && headPhotoList.isEmpty()) {
            next.run();
            return;
        }
        MessageManager.showProgressDialog("上传中...");
        ThreadManager.getLongPool().execute(() -> {
            boolean success = true;
            for (FormMediaItem item : mediaList) {
                String url = MediaSupportHelper.uploadFile(item.url);
                if (url == null) {
                    success = false;
                    break;
                }
                item.url = url;
                item.needUpload = false;
            }
            for (FormItemData itemData : headPhotoList) {
                // Once a media upload has failed, no head photo is uploaded and the loop stops at
                // the first one.
                String url = success ? MediaSupportHelper.uploadFile(itemData.value) : null;
                if (url == null) {
                    success = false;
                    break;
                }
                itemData.value = url;
            }
            final boolean finalSuccess = success;
            UIUtils.runInMainThread(() -> {
                MessageManager.closeProgressDialog();
                // Refreshed on success and on failure alike, so the form shows whichever URLs were
                // already written back.
                for (FormItemData itemData : mediaItemList) {
                    if (itemData.formItemRefreshData != null) {
                        itemData.formItemRefreshData.refreshFormData();
                    }
                }
                if (finalSuccess) {
                    next.run();
                } else {
                    UIUtils.showToastShort("上传失败，请重试");
                }
            });
        });
    }

    private interface IAuntLoadCallback {
        void loaded(AuntInfo auntInfo);
    }

    private void loadAunt(IAuntLoadCallback callback) {
        Map<String, Object> param = new HashMap<>(1);
        // The single request parameter is the current mAuntId, so this also works after a new aunt
        // has got an id.
        param.put("id", mAuntId);
        MessageManager.showProgressDialog("加载中...");
        BizNetworkHelp.getInstance().postAsyncHttp("/b/aunt/queryAuntDetail", param, AuntInfo.class, new BizNetworkHelp.HttpCallBack<AuntInfo>() {
            @Override
            public void onSuccess(SimpleResponseData<AuntInfo> response) {
                MessageManager.closeProgressDialog();
                if (response != null && response.isSuccess() && response.data != null) {
                    // Only a reply that reports success and carries data reaches the callback,
                    // which is posted to the main thread; otherwise the server message, or a
                    // default text, is shown.
                    UIUtils.runInMainThread(() -> callback.loaded(response.data));
                } else {
                    UIUtils.showToastShort(response != null && !TextUtils.isEmpty(response.msg) ? response.msg : "加载家政员信息失败");
                }
            }

            @Override
            public void onFailure() {
                MessageManager.closeProgressDialog();
                UIUtils.showToastShort("加载家政员信息失败");
            }
        });
    }

    /**
     * 把家政员填入所有步骤
     */
    private void fullAuntInfo(AuntInfo auntInfo) {
        // Taking the id from the saved aunt turns a new aunt into an edit; later saves and
        // onResume reloads use it.
        mAuntId = auntInfo.id;
        for (FormGroupItemData groupData : mGroupList) {
            // Every group is filled, not only the current one, so steps not yet shown also get
            // fields the server set, such as the id.
            groupData.formGroupFullData.fullData("auntInfo", auntInfo);
        }
    }

    /**
     * 一步保存成功: 返回的家政员填入所有步骤; 新增的家政员从此按编辑处理
     */
    private void onStepSaved(JSONObject data) {
        // A null result means nothing was saved, so mSaved and the forms stay as they are.
        if (data == null) {
            return;
        }
        mSaved = true;
        // After any successful save the first group no longer counts as new, so onBackPressed
        // checks for unsaved changes instead of leaving directly.
        mGroupList.get(0).isSave = false;
        // The JSON round trip turns the reply into an AuntInfo with the same field mapping that
        // fullData expects.
        fullAuntInfo(JSON.parseObject(data.toJSONString(), AuntInfo.class));
    }

    private void showStep(int step) {
        mCurrentStep = step;
        FormGroupItemData groupData = mGroupList.get(step);
        // Only one holder's view is attached at a time; the holders keep their state while they
        // are detached.
        mFlFormContainer.removeAllViews();
        mFlFormContainer.addView(mFormHolderList.get(step).getRootView());
        mSvBody.scrollTo(0, 0);
        for (int i = 0; i < mStepViewList.size(); i++) {
            TextView tvStep = mStepViewList.get(i);
            tvStep.setSelected(i == step);
            // The tab at the given step is highlighted; all others get the plain text colour.
            tvStep.setTextColor(UIUtils.getColor(i == step ? R.color.aunt_edit_main : R.color.aunt_edit_text));
        }
        mTvPageBtn.setText(groupData.pageBtnName);
    }

    /**
     * 切换步骤前检查当前步骤有无未保存的修改
     */
    private void goStep(int step) {
        // A tap on the current tab, or any tap before the groups exist, does nothing.
        if (mGroupList == null || step == mCurrentStep) {
            return;
        }
        FormGroupItemData groupData = mGroupList.get(mCurrentStep);
        // The switch happens only when checkSave calls back; what is done with unsaved edits is
        // left to the group's handler.
        groupData.formGroupCheckSave.checkSave(groupData, false, data -> {
            onStepSaved(data);
            showStep(step);
        });
    }

    private void saveCurrentStep() {
        if (mGroupList == null) {
            return;
        }
        FormGroupItemData groupData = mGroupList.get(mCurrentStep);
        groupData.formSave.save(groupData, data -> {
            onStepSaved(data);
            // With five groups, saving step 2 moves on to step 3, and saving step 4 (the last)
            // closes the page.
            if (mCurrentStep < mGroupList.size() - 1) {
                showStep(mCurrentStep + 1);
            } else {
                // finish then runs the open callback, because this save has just set mSaved.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 新增的家政员还没保存身份时直接离开
        if (mGroupList == null || mCurrentStep < 0 || mGroupList.get(0).isSave) {
            finish();
            return;
        }
        FormGroupItemData groupData = mGroupList.get(mCurrentStep);
        IFormGroupSaveCallback leave = data -> {
            onStepSaved(data);
            finish();
        };
        // The page closes only when checkSave calls back; otherwise the user stays on the current
        // step.
        groupData.formGroupCheckSave.checkSave(groupData, false, leave);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从档期表回来: 刷新 "档期设置"
        if (mGroupList != null && !TextUtils.isEmpty(mAuntId) && BusDataOperationHandler.getInstance().existDataModifgFlag("schedulingList")) {
            loadAunt(this::refreshScheduleLabel);
        }
    }

    /**
     * Only items whose field is "existSchedule" change, in every group, and each one is redrawn
     * through its own refresh hook.
     */
    private void refreshScheduleLabel(AuntInfo auntInfo) {
        for (FormGroupItemData groupData : mGroupList) {
            for (FormItemData itemData : groupData.mFormItemDataList) {
                if ("existSchedule".equals(itemData.field)) {
                    // The label is derived from the boolean: true gives "已设置", false gives "未设置".
                    itemData.value = auntInfo.existSchedule ? "已设置" : "未设置";
                    if (itemData.formItemRefreshData != null) {
                        itemData.formItemRefreshData.refreshFormData();
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The callback is cleared before it runs, so a second finish call cannot run it twice.
        if (mSaved && mSaveCallback != null) {
            Runnable callback = mSaveCallback;
            mSaveCallback = null;
            callback.run();
        }
    }
}
