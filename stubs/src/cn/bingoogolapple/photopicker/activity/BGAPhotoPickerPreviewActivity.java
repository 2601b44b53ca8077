// Stand-in for BGA PhotoPicker's picker preview screen (library not served): pages through photos, toggles each in the selection (up to the maximum) and returns it.
package cn.bingoogolapple.photopicker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class BGAPhotoPickerPreviewActivity extends BGAPhotoPreviewActivity {
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";

    private ArrayList<String> mSelected;
    private ArrayList<String> mResult;
    private int mMaxChooseCount;
    private CheckBox mCheck;
    private TextView mConfirm;

    @Override
    protected void addBarViews(LinearLayout topBar) {
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
        mSelected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        mResult = new ArrayList<>(mSelected);
        mMaxChooseCount = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        mCheck = new CheckBox(this);
        mCheck.setText("选择");
        mCheck.setTextColor(Color.WHITE);
        mCheck.setOnClickListener(v -> toggle(mPhotos.get(mPager.getCurrentItem())));
        topBar.addView(mCheck);
        mConfirm = barText("");
        mConfirm.setOnClickListener(v -> {
            mResult = mSelected;
            finish();
        });
        topBar.addView(mConfirm);
    }

    private void toggle(String photo) {
        if (!mSelected.remove(photo)) {
            if (mSelected.size() >= mMaxChooseCount) {
                Toast.makeText(this, "最多只能选择" + mMaxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                mSelected.add(photo);
            }
        }
        onPageShown(mPager.getCurrentItem());
    }

    @Override
    protected void onPageShown(int position) {
        super.onPageShown(position);
        mCheck.setChecked(!mPhotos.isEmpty() && mSelected.contains(mPhotos.get(position)));
        mConfirm.setText("完成(" + mSelected.size() + "/" + mMaxChooseCount + ")");
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, mResult));
        super.finish();
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerPreviewActivity.class);
        }

        public IntentBuilder previewPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, photos);
            return this;
        }

        public IntentBuilder selectedPhotos(ArrayList<String> photos) {
            mIntent.putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, photos);
            return this;
        }

        public IntentBuilder maxChooseCount(int count) {
            mIntent.putExtra(EXTRA_MAX_CHOOSE_COUNT, count);
            return this;
        }

        public IntentBuilder currentPosition(int position) {
            mIntent.putExtra(EXTRA_CURRENT_POSITION, position);
            return this;
        }

        public IntentBuilder isFromTakePhoto(boolean isFromTakePhoto) {
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
