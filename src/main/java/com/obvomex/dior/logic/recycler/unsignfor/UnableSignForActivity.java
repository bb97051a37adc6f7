/*
 * Collects a reason and optional photos from the user and submits an "unable to sign for" report
 * for one order through RecyclerOrderPresenter. Photos come from the camera or the gallery and are
 * added to mImagerUrl, the list shown by GrideImageAdapter. The last entry of that list is a
 * placeholder tile, so new photos are inserted just before it. Each photo is uploaded with UpYun
 * as soon as it is added, and its bean is moved to SUCCESS or FAIL. On submit, only remote URLs
 * from SUCCESS entries are sent. handleMessage reacts to the presenter's success message. The
 * list, the remark and the pending camera file are saved and restored across recreation.
 */
package com.obvomex.dior.logic.recycler.unsignfor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briletia.common.util.Dog;
import cn.briletia.common.widget.MyToast;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.dialog.CommonDialog;
import com.obvomex.dior.dialog.SelectImageDialog;
import com.obvomex.dior.eventbus.RecycleValuationEventBus;
import com.obvomex.dior.logic.GrideImageAdapter;
import com.obvomex.dior.logic.UpLoadImageBean;
import com.obvomex.dior.logic.UploadState;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;
import com.obvomex.dior.logic.recycler.RecyclerOrderPresenter;
import com.obvomex.dior.logic.recycler.RecyclerSuccessActivity;
import com.obvomex.dior.logic.recycler.bean.RecycleBean;
import com.obvomex.dior.utils.HermesFileUtil;
import com.obvomex.dior.utils.UpYun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 无法签收界面
 */
public class UnableSignForActivity extends MVPBaseActivity<RecyclerOrderPresenter> implements SelectImageDialog.CallBack, IView {
    /**
     * Intent extra key under which start() passes the order id.
     */
    public static String ORDER_ID = "order_id";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static int REQUEST_CAMERA = 100;
    private static int REQUEST_PHOTOS = 101;
    /**
     * Content or file URI handed to the camera app as its output target.
     */
    private Uri mPhotoUri;
    /**
     * File the camera writes into, read again in onActivityResult because the camera result
     * carries no image data when EXTRA_OUTPUT is set.
     */
    private File mCameraPhotoFile;
    /**
     * Becomes null if the activity is started without the ORDER_ID extra, since getStringExtra
     * returns null for a missing key.
     */
    private String mOrderID = "";
    @BindView(R.id.et_remarks)
    EditText mEditRemarks;
    @BindView(R.id.recycler_view_add_image)
    RecyclerView mRecyclerViewAddImage;
    @BindView(R.id.tv_sign_for)
    TextView mTextSignFor;
    @BindView(R.id.tv_remarks_count)
    TextView mTextRemarksCount;
    /**
     * Beans displayed by the grid; new photos are always inserted at size() - 1, which keeps the
     * placeholder bean added in initData at the end.
     */
    private ArrayList<UpLoadImageBean> mImagerUrl = new ArrayList<>();
    private GrideImageAdapter mImageAdapter;
    private UpYun mUpYunManager;
    /**
     * Set to false once the user chooses to continue despite failed uploads; nothing in this class
     * sets it back, so the warning is skipped for later submits too.
     */
    private boolean showUpLoadHint = true;

    /**
     * Entry point for callers; the order id travels as the ORDER_ID extra.
     */
    public static void start(Context context, String orderID) {

        Intent intent = new Intent(context, UnableSignForActivity.class);
        intent.putExtra(ORDER_ID, orderID);
        context.startActivity(intent);
    }


    @Override
    protected RecyclerOrderPresenter getPresenter() {
        return new RecyclerOrderPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_unable_signfor;
    }

    @Override
    protected void initData() {
        mUpYunManager = new UpYun(this);
        Intent intent = getIntent();
        if (intent != null) {
            mOrderID = intent.getStringExtra(ORDER_ID);
        }
        mImageAdapter = new GrideImageAdapter(this, 20);
        mImageAdapter.setOnOperationListener(new GrideImageAdapter.OnOperationListener() {
            @Override
            public void onAddClick() {
                selectPhoto();
            }

            @Override
            public void onDeleteClick(int position) {
                // Drops the bean at the tapped position and redraws; an upload still running for
                // it finds no match later and its result is ignored.
                mImagerUrl.remove(position);
                mImageAdapter.upDate(mImagerUrl);
            }

            @Override
            public void onRetroyClick(int position) {
                // Guards against a stale position; retry reuses the bean's stored path, which is
                // still the local file after a failure because onFail does not overwrite it.
                if(mImagerUrl.size()> position){
                    final String imagePath = mImagerUrl.get(position).getImageUrl();
                    upLoadImage(imagePath, position);
                }
            }
        });
        // Four columns per row, laid out top to bottom.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerViewAddImage.setLayoutManager(manager);
        mRecyclerViewAddImage.setAdapter(mImageAdapter);
        // Runs only when the list is still empty, so a single DEAFULT bean becomes the trailing
        // "add" tile.
        if (mImagerUrl.size() <= 0) {       //如果没有图片，用一张默认图片占位
            UpLoadImageBean bean = new UpLoadImageBean();
            bean.setUpLoadStatus(UploadState.DEAFULT.ordinal()); //设置为默认图片
            mImagerUrl.add(bean);
        }
        mImageAdapter.upDate(mImagerUrl);
    }

    @Override
    protected void initView() {
        setTitle("无法签收");
        mEditRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 100, for example "(12 / 100)" after twelve
                // characters, and "(0 / 100)" once the text is cleared.
                if (!TextUtils.isEmpty(s)) {
                    mTextRemarksCount.setText("(" + s.length() + " / 100)");
                } else {
                    mTextRemarksCount.setText("(0 / 100)");
                }
            }
        });
    }

    @OnClick({R.id.tv_sign_for})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sign_for:
                unSignFor();
                break;
        }
    }

    /**
     * 提交无法签收原因
     */
    private void unSignFor() {
        // An empty remark stops the submit with a toast; nothing else is checked before building
        // the request.
        String remark = mEditRemarks.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            MyToast.makeText(this, "请填写无法签收原因").show();
        } else {
            RecycleBean recycleBean = new RecycleBean();
            recycleBean.setOrder_id(mOrderID);
            recycleBean.setIs_unable_in_stock(true);
            recycleBean.setRemark(remark);
            boolean isShowUpLoadHintDialog = false;
            //此处为上传的网络图片
            if (mImagerUrl.size() > 0) {
                List<String> imageList = new ArrayList<>();
                // Stops at size() - 1 so the trailing placeholder is skipped; with [A, B,
                // placeholder] only A and B are checked, and any without a URL or not in SUCCESS
                // state sets the warning flag.
                for (int i = 0; i < mImagerUrl.size() - 1; i++) {  //添加网络图片，需要提交给后台服务器
                    UpLoadImageBean feedBackImageBean = mImagerUrl.get(i);
                    if (feedBackImageBean != null && !TextUtils.isEmpty(feedBackImageBean.getImageUrl())
                            && feedBackImageBean.getUpLoadStatus() == UploadState.SUCCESS.ordinal()) {
                        imageList.add(feedBackImageBean.getImageUrl());
                    } else {
                        isShowUpLoadHintDialog = true;
                    }
                }
                //弹出提示
                if (showUpLoadHint && isShowUpLoadHintDialog) {
                    final CommonDialog commonDialog = new CommonDialog();
                    commonDialog.setShowImage(false)
                            .setCancenText("重新上传")
                            .setConfirmText("继续发表")
                            .setTextDec("图片未上传成功，是否继续发表？")
                            .setOnConfirmClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    commonDialog.dismiss();
                                    showUpLoadHint = false;
                                    unSignFor();
                                }
                            }).setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.show(getSupportFragmentManager(), "call_dialog");
                    // Returns without posting; the request is sent only from the confirm path or
                    // on a later tap.
                    return;
                }
                // Image URLs are attached only when the list is non-empty, and they contain
                // successful uploads only.
                recycleBean.setImage_urls(imageList);
            }

            Message message = Message.obtain(this);
            recycleBean.setOrder_id(mOrderID);
            recycleBean.setIs_unable_in_stock(true);
            // The same remark text is also sent as the failure reason.
            recycleBean.setFail_reason(mEditRemarks.getText().toString());
            message.obj = recycleBean;
            // Hands the bean to the presenter; its outcome comes back through handleMessage.
            mPresenter.postSignFor(message);
        }
    }

    /**
     * 弹出对话框选择拍照还是选择相片
     */
    private void selectPhoto() {
        SelectImageDialog dialog = new SelectImageDialog();
        dialog.setCallBack(this);
        dialog.show(getSupportFragmentManager(), "selectImageDialog");
    }

    @Override
    public void selectCamera() {
        try {
            mCameraPhotoFile = HermesFileUtil.createCameraFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //Android 7.0 及以上使用FileProvider的方式
                mPhotoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraPhotoFile);
            } else {
                mPhotoUri = Uri.fromFile(mCameraPhotoFile);
            }
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);   //授予读取 URI 的权限
            // Makes the camera save the full image to mCameraPhotoFile instead of returning a
            // thumbnail.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(openCameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            // Any failure to create the file or start the camera is only printed, and no photo is
            // added.
            e.printStackTrace();
        }

    }

    @Override
    public void selectPhotos() {
        // Opens the gallery; the chosen image's content URI comes back in the result intent's
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and leave the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                try {
                    //将图片设置给图片列表
                    UpLoadImageBean bean = new UpLoadImageBean();
                    bean.setUpLoadStatus(UploadState.PREPARE.ordinal());  //预加载
                    bean.setImageUrl(mCameraPhotoFile.getAbsolutePath()); //设置本地相片地址
                    // With only the placeholder, size is 1 and the photo goes to index 0, giving
                    // [photo, placeholder]; the upload then targets index 0.
                    int position = mImagerUrl.size() - 1;  //默认图片就在最后一张
                    mImagerUrl.add(position, bean);  //将图片添加到list中
                    mImageAdapter.upDate(mImagerUrl);
                    upLoadImage(mCameraPhotoFile.getAbsolutePath(), position);
                    //通知系统添加图片路径到通知库
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(mCameraPhotoFile));
                    sendBroadcast(localIntent);
                } catch (Exception e) {
                }
            } else if (requestCode == REQUEST_PHOTOS) {  //获取相册图片的地址
                // Resolves the picked content URI to a file path through the MediaStore DATA
                // column, reading the first row of the query.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String filePath = actualimagecursor.getString(actual_image_column_index);
                //将图片设置给图片列表
                UpLoadImageBean bean = new UpLoadImageBean();
                bean.setUpLoadStatus(UploadState.PREPARE.ordinal());  //预加载
                bean.setImageUrl(filePath); //设置本地相片地址
                int position = mImagerUrl.size() - 1;  //默认图片就在最后一张
                mImagerUrl.add(position, bean);  //将图片添加到list中
                mImageAdapter.upDate(mImagerUrl);
                upLoadImage(filePath, position);
            }
        }
    }

    /**
     * 异步上传图片，并根据结果更新列表中对应位置的上传状态
     *
     * @param uri
     * @param position
     */
    private void upLoadImage(String uri, final int position) {
        // The result goes to the bean the upload was started for, wherever it now is.
        final UpLoadImageBean target = mImagerUrl.get(position);
        // The upload runs asynchronously, so the list may have changed by the time a callback
        // arrives.
        mUpYunManager.writeFileAsync(uri, new UpYun.UpYunCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                // A negative index means the bean was removed meanwhile, so the result is dropped.
                int index = mImagerUrl.indexOf(target);
                if(index >= 0){
                    UpLoadImageBean bean = mImagerUrl.get(index); //得到上传的图片对象
                    bean.setImageUrl(url);//设置图片上传后的地址
                    bean.setUpLoadStatus(UploadState.SUCCESS.ordinal()); //设置上传状态
                    mImagerUrl.set(index, bean);
                    mImageAdapter.upDate(mImagerUrl);
                }

            }

            @Override
            public void onFail(String message) {
                // On failure only the state changes; the local path stays in the bean so a retry
                // can upload the same file again.
                int index = mImagerUrl.indexOf(target);
                if(index >= 0){
                    UpLoadImageBean bean = mImagerUrl.get(index); //得到上传的图片对象
                    bean.setUpLoadStatus(UploadState.FAIL.ordinal()); //设置上传状态
                    mImagerUrl.set(index, bean);
                    mImageAdapter.upDate(mImagerUrl);
                }
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void handleMessage(Message message) {
        if (message != null) {
            switch (message.what) {
                // After a successful submit, refresh events are posted for the RECYCLED and
                // REFUNDING order stages, then the success screen is opened with this flow's title
                // and message.
                case RecyclerOrderPresenter.POST_RECYCLE_SUCCESS:
                    //回收提交成功后，设置消息是刷新已回收和待退款页面
                    EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.RECYCLED.value()));
                    EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.REFUNDING.value()));
                    RecyclerSuccessActivity.start(this, "无法签收", "我们已收到您的反馈，客服稍后会与您沟通~", false);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole list, placeholder included, is saved so the grid comes back with the same
        // entries and states.
        outState.putSerializable(SAVE_INSTANCE_ADD_IMAGE, mImagerUrl);
        outState.putString(SAVE_INSTANCE_REMARK, mEditRemarks.getText().toString());
        outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, mCameraPhotoFile); // the camera may outlive this instance
        Dog.d("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Dog.d("onRestoreInstanceState");
        ArrayList<UpLoadImageBean> upLoadImageBeanArrayList = (ArrayList<UpLoadImageBean>) savedInstanceState.getSerializable(SAVE_INSTANCE_ADD_IMAGE);
        // Refills the existing list in place rather than replacing it, so the field keeps pointing
        // at the same list object.
        mImagerUrl.clear();
        mImagerUrl.addAll(upLoadImageBeanArrayList);
        if (mImageAdapter != null)
            mImageAdapter.upDate(mImagerUrl);
        String remark = savedInstanceState.getString(SAVE_INSTANCE_REMARK);
        mEditRemarks.setText(remark);
        // Restores the file the camera was told to write into, so a camera result delivered to the
        // recreated activity can still find the photo.
        mCameraPhotoFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
    }

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    public static String SAVE_INSTANCE_REMARK = "save_instance_remark";
    public static String SAVE_INSTANCE_ADD_IMAGE = "save_instance_add_image";
    public static String SAVE_INSTANCE_CAMERA_FILE = "save_instance_camera_file";
}
