// Stand-in for BigImageViewPager (cc.shinichi.library): opens a full-screen pager of the image list at the given index.
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cc.shinichi.library.view.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview {

    public enum LoadStrategy {
        Default, AlwaysOrigin, AlwaysThumb, NetworkAuto, Auto
    }

    private static final ImagePreview sInstance = new ImagePreview();

    private Context mContext;
    private int mIndex;
    private List<String> mImageList = new ArrayList<>();
    private LoadStrategy mLoadStrategy = LoadStrategy.Default;
    private boolean mEnableClickClose = true;

    public static ImagePreview getInstance() {
        return sInstance;
    }

    public ImagePreview setContext(Context context) {
        mContext = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        mIndex = index;
        return this;
    }

    public ImagePreview setImageList(List<String> imageList) {
        mImageList = imageList == null ? new ArrayList<>() : new ArrayList<>(imageList);
        return this;
    }

    /**
     * This stub only stores the load strategy, and the preview page never reads it; the library
     * uses it to choose between thumbnail and original images.
     */
    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        mLoadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        mEnableClickClose = enableClickClose;
        return this;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isEnableClickClose() {
        return mEnableClickClose;
    }

    /** 打开预览页；context 不是 Activity、列表为空或下标越界时抛出异常 */
    public void start() {
        if (!(mContext instanceof Activity)) {
            throw new IllegalArgumentException("context must be an Activity");
        }
        if (mImageList.isEmpty()) {
            throw new IllegalArgumentException("image list is empty");
        }
        if (mIndex < 0 || mIndex >= mImageList.size()) {
            throw new IllegalArgumentException("index out of range: " + mIndex);
        }
        mContext.startActivity(new Intent(mContext, ImagePreviewActivity.class));
    }
}
