/*
 * Shows one recycle or valuation order, loaded by its id through RecyclerOrderPresenter, and lets
 * staff act on it. The presenter's results come back through handleMessage. On a loaded detail,
 * setData picks a section by order stage: the recycle section, either with a sign-for photo grid
 * or with a read-only remark, or the valuation section, either editable, showing failure reasons,
 * or completed. The photo list mImagerUrl is shared by the grid adapter, the camera and gallery
 * results, the async uploads and the sign-for submission, and its last entry is the add
 * placeholder. That list, the remark text and the camera file are kept across re-creation through
 * the instance-state bundle.
 */
package com.obvomex.dior.logic.recycler.recyclerdedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obvomex.dior.logic.ImageListHorizontalAdapter;
import com.obvomex.dior.logic.UpLoadImageBean;
import com.obvomex.dior.logic.UploadState;
import com.obvomex.dior.logic.ValuationSaleImage;
import com.obvomex.dior.logic.bean.ExpressInfo;
import com.obvomex.dior.logic.bean.OrderLuxuryObject;
import com.obvomex.dior.logic.bean.ReceiveAddress;
import com.obvomex.dior.logic.bean.ValuationFailReasonSelection;
import com.obvomex.dior.logic.bean.ValuationFailReasonType;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderDetailBean;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;
import com.obvomex.dior.logic.picturepreview.PicturePreviewActivity;
import com.obvomex.dior.logic.recycler.RecyclerOrderPresenter;
import com.obvomex.dior.logic.recycler.RecyclerSuccessActivity;
import com.obvomex.dior.logic.recycler.adapter.ImageHorizontalAdapter;
import com.obvomex.dior.logic.recycler.bean.RecycleBean;
import com.obvomex.dior.logic.recycler.unsignfor.UnableSignForActivity;
import com.obvomex.dior.logic.valuation.ValuationSuccessActivity;
import com.obvomex.dior.logic.valuation.bean.ValuationBean;
import com.obvomex.dior.logic.valuation.unablevaluation.UnableValuationActivity;
import com.obvomex.dior.utils.AppUtils;
import com.obvomex.dior.utils.HermesFileUtil;
import com.obvomex.dior.utils.InputMethodUtil;
import com.obvomex.dior.utils.NumberFormatUtils;
import com.obvomex.dior.utils.UpYun;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the image-source dialog's callback (camera or gallery), as the IView that receives
 * presenter messages, and as the click listener for the article image strip.
 */
public class RecyclerOrderDetailActivity extends MVPBaseActivity<RecyclerOrderPresenter> implements SelectImageDialog.CallBack, IView, OnItemClickListener {

    @BindView(R.id.tv_head_order_status)
    TextView mTextOrderStatus;
    @BindView(R.id.tv_head_order_id)
    TextView mTextOrderID;
    @BindView(R.id.iv_copy)
    ImageView mCopy;
    @BindView(R.id.iv_copy_address)
    ImageView mCopyAddress;
    @BindView(R.id.ll_sign_for)
    LinearLayout mLayoutSignFor;
    @BindView(R.id.tv_sign_for)
    TextView mTextSignFor;
    @BindView(R.id.tv_unable_sign)
    TextView mTextUnableSign;
    @BindView(R.id.tv_no_valuation)
    TextView mTextNoValuation;
    @BindView(R.id.layout_valuation)
    LinearLayout mLayoutValuation;
    @BindView(R.id.layout_recycle)
    LinearLayout mLayoutRecycle;
    @BindView(R.id.et_reason)
    EditText mEditReason;
    @BindView(R.id.layout_express)
    LinearLayout mLayoutExpress;
    @BindView(R.id.ll_no_valuation)
    LinearLayout mLayoutNoValuation;
    @BindView(R.id.ll_valuation_info)
    LinearLayout mLayoutValuationInfo;
    @BindView(R.id.ll_valuation_reason)
    LinearLayout mLayoutValuationReason;
    @BindView(R.id.et_remarks)
    EditText mEditRemarks;
    @BindView(R.id.tv_remarks_count)
    TextView mTextRemarksCount;
    @BindView(R.id.tv_reason_count)
    TextView mTextReasonCount;
    @BindView(R.id.ll_recycle_bottom_button)
    LinearLayout mRecycleLayoutBottom;
    @BindView(R.id.ll_add_image)
    LinearLayout mLayoutAddImage;
    @BindView(R.id.recyclerview_add_image)
    RecyclerView mRecyclerViewAddImage;
    @BindView(R.id.ll_valuation_bottom_button)
    LinearLayout mValuationLayoutBottomButton;
    @BindView(R.id.recyclerview_article_image)
    SwipeRecyclerView mRecyclerArticleImage;
    @BindView(R.id.recycler_view_unsignfor_image)
    RecyclerView mRecyclerViewUnsignforImage;
    @BindView(R.id.tv_unable_valuation_reason)
    TextView mTextUnableValuationReason;
    @BindView(R.id.tv_valuation_reason)
    TextView mTextValuationReason;
    @BindView(R.id.tv_valuation_reason_title)
    TextView mTextValuationReasonTitle;
    @BindView(R.id.tv_sign_for_remark)
    TextView mTextSignForRemark;
    @BindView(R.id.layout_address)
    LinearLayout mLayoutAddress;
    @BindView(R.id.tv_express_status)
    TextView mTextExpressStatus;
    @BindView(R.id.tv_express_id)
    TextView mTextExpressID;
    @BindView(R.id.tv_address_name)
    TextView mTextAddressName;
    @BindView(R.id.tv_address_phone)
    TextView mTextAddressPhone;
    @BindView(R.id.tv_send_address)
    TextView mTextSendAddress;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.content_container)
    LinearLayout mContainer;
    @BindView(R.id.et_input_valuation_price)
    EditText mEditValuationPrice;
    @BindView(R.id.tv_confirm_valuation)
    TextView mTextConfirmValuation;

    /**
     * Replaced in initData by the intent extra, which is null when the extra is absent. It is used
     * for copying, for the detail request and in both submission beans.
     */
    private String mOrderID = "";
    @BindView(R.id.tv_article_type)
    TextView mTextArticleType;
    @BindView(R.id.tv_article_brand)
    TextView mTextArticleBrand;
    @BindView(R.id.tv_article_style)
    TextView mTextArticleStyle;
    @BindView(R.id.tv_clock_dial_size)
    TextView mTextClockDialSize;
    @BindView(R.id.tv_condition)
    TextView mTextCondition;
    @BindView(R.id.ll_enclosure)
    LinearLayout mLayoutEnclosure;
    @BindView(R.id.tv_enclosure)
    TextView mTextEnclosure;
    @BindView(R.id.tv_buy_time)
    TextView mTextBuyTime;
    @BindView(R.id.tv_article_remarks)
    TextView mTextArticleRemarks;
    /**
     * Adapter for the article images of the order object; item taps reach onItemClick.
     */
    private ImageListHorizontalAdapter mAdapter;
    /**
     * Null until ORDER_DETAIL_SUCCESS arrives; setData and the stage-specific helpers read it from
     * then on.
     */
    private ValuationRecycleOrderDetailBean mDetailBean;
    /**
     * Taken from mDetailBean in setData; onItemClick passes its image list to the preview screen.
     */
    private OrderLuxuryObject mOrderLuxuryObject;
    /**
     * Intent extra key written by start and read by initData.
     */
    public static String ORDER_ID = "order_id";
    public static String ORDER_STAGE = "order_stage";
    /**
     * Request codes that let onActivityResult tell a camera capture from a gallery pick.
     */
    private static int REQUEST_CAMERA = 100;
    private static int REQUEST_PHOTOS = 101;
    /**
     * Output URI handed to the camera app: a FileProvider content URI on API 24 and up, and a file
     * URI below that.
     */
    private Uri mPhotoUri;
    /**
     * File the camera writes into. onActivityResult reads it back, and it is saved in the bundle
     * so a re-created instance still knows the path.
     */
    private File mCameraPhotoFile;
    private List<ValuationSaleImage> mImageList = new ArrayList<>();
    /**
     * Sign-for photo entries. Once enableSignFor has run, the last entry is the add placeholder
     * with DEAFULT status. New photos go in just before it, and signFor skips it.
     */
    private ArrayList<UpLoadImageBean> mImagerUrl = new ArrayList<>();
    /**
     * Shows the receive images from the detail bean in a horizontal list.
     */
    private ImageHorizontalAdapter mHorizontalAdapter;
    /**
     * Created only in enableSignFor, i.e. for COMING orders, so every later use checks it for
     * null.
     */
    private GrideImageAdapter mImageAdapter;
    private UpYun mUpYunManager;
    /**
     * Starts true. After the user picks "continue" in the upload-failure dialog it becomes false,
     * and later signFor calls in this instance submit without asking again.
     */
    private boolean showUpLoadHint = true;
    /**
     * Contact name, phone and address joined by spaces in setData; the copy-address click puts it
     * on the clipboard. It stays empty when no address is shown.
     */
    private String mAddressText = "";
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    public static String SAVE_INSTANCE_ADD_IMAGE = "save_instance_add_image";
    public static String SAVE_INSTANCE_REMARK = "save_instance_remark";
    public static String SAVE_INSTANCE_CAMERA_FILE = "save_instance_camera_file";



    /**
     * The only extra set is the order id; the stage is read later from the loaded detail.
     */
    public static void start(Context context, String orderID) {
        Intent intent = new Intent(context, RecyclerOrderDetailActivity.class);
        intent.putExtra(ORDER_ID, orderID);
        context.startActivity(intent);
    }


    @Override
    protected RecyclerOrderPresenter getPresenter() {
        return new RecyclerOrderPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_recycler_order_detail;
    }

    /**
     * Reads the order id, attaches both image adapters, switches the page to its loading state and
     * asks the presenter for the detail. The answer arrives later in handleMessage.
     */
    @Override
    protected void initData() {
        mUpYunManager = new UpYun(this);
        Intent intent = getIntent();
        if (intent != null) {
            mOrderID = intent.getStringExtra(RecyclerOrderDetailActivity.ORDER_ID);
            mTextOrderID.setText("订单号：" + mOrderID);
        }
        mAdapter = new ImageListHorizontalAdapter(this);
        mRecyclerArticleImage.setAdapter(mAdapter);
        mHorizontalAdapter = new ImageHorizontalAdapter(this);
        mRecyclerViewUnsignforImage.setAdapter(mHorizontalAdapter);
        // The loading page stays until handleMessage calls showContent (through setData) or
        // showError.
        mBasePageManager.showLoading();
        // Without a presenter no request is sent, so the page keeps showing loading.
        if (mPresenter != null) {
            Message message = Message.obtain(this);
            message.str = mOrderID;
            mPresenter.requestRecycleOrderDetail(message);
        }
    }


    /**
     * Sets up the two horizontal image lists, underlines the unable-sign link, hides the keyboard
     * on scroll-view touches and wires the two character counters.
     */
    @Override
    protected void initView() {
        setTitle("订单详情页");
        initLoadView(mContainer);
        // Underline flag plus anti-aliasing makes the unable-sign text look like a link.
        mTextUnableSign.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTextUnableSign.getPaint().setAntiAlias(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerArticleImage.setLayoutManager(linearLayoutManager);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewUnsignforImage.setLayoutManager(horizontalLayoutManager);
        mRecyclerArticleImage.setOnItemClickListener(this);
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls while the
        // keyboard is hidden.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodUtil.hideSoftInput(RecyclerOrderDetailActivity.this, mEditRemarks.getWindowToken());
                return false;
            }
        });

        // Only displays the length against 100 and never trims the text. For example, 37
        // characters show "(37 / 100)", and an empty field shows "(0 / 100)".
        mEditRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mTextRemarksCount.setText("(" + s.length() + " / 100)");
                } else {
                    mTextRemarksCount.setText("(0 / 100)");
                }
            }
        });
        // Same counter as for the remarks, here for the valuation reason field.
        mEditReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mTextReasonCount.setText("(" + s.length() + " / 100)");
                } else {
                    mTextReasonCount.setText("(0 / 100)");
                }
            }
        });

    }


    /**
     * Shows the sign-for controls and builds a four-column photo grid. Adding opens the
     * image-source dialog; delete and retry act on mImagerUrl by index.
     */
    private void enableSignFor() {
        mRecycleLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutAddImage.setVisibility(View.VISIBLE);
        mLayoutSignFor.setVisibility(View.VISIBLE);
        mTextSignForRemark.setVisibility(View.GONE);
        mImageAdapter = new GrideImageAdapter(this, 20);
        mImageAdapter.setOnOperationListener(new GrideImageAdapter.OnOperationListener() {
            @Override
            public void onAddClick() {
                selectPhoto();
            }

            @Override
            public void onDeleteClick(int position) {
                // The adapter is always fed mImagerUrl, so the clicked position is also the list
                // index.
                mImagerUrl.remove(position);
                mImageAdapter.upDate(mImagerUrl);
            }

            // The bounds check guards a stale position. A failed entry still holds its local path,
            // because only onSuccess overwrites the url, so the retry re-uploads the same file.
            @Override
            public void onRetroyClick(int position) {
                if (mImagerUrl.size() > position) {
                    upLoadImage(mImagerUrl.get(position).getImageUrl(), position);
                }
            }
        });
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerViewAddImage.setLayoutManager(manager);
        mRecyclerViewAddImage.setAdapter(mImageAdapter);
        // The placeholder is added only to an empty list. A list restored from the bundle already
        // ends with one, so no second placeholder appears.
        if (mImagerUrl.size() <= 0) {
            UpLoadImageBean bean = new UpLoadImageBean();
            bean.setUpLoadStatus(UploadState.DEAFULT.ordinal());
            mImagerUrl.add(bean);
        }
        mImageAdapter.upDate(mImagerUrl);
    }

    /**
     * REFUNDING view: hides the grid and both actions and shows the receive remark from the detail
     * instead.
     */
    private void unableSignnFor() {
        mRecycleLayoutBottom.setVisibility(View.GONE);
        mLayoutAddImage.setVisibility(View.GONE);
        mLayoutSignFor.setVisibility(View.GONE);
        mTextSignForRemark.setVisibility(View.VISIBLE);
        mTextSignForRemark.setText(mDetailBean.getReceive_remark());
    }

    /**
     * The dialog answers through selectCamera or selectPhotos on this activity.
     */
    private void selectPhoto() {
        SelectImageDialog dialog = new SelectImageDialog();
        dialog.setCallBack(this);
        dialog.show(getSupportFragmentManager(), "selectImageDialog");
    }

    /**
     * Dispatches all bound clicks. The express and no-valuation cases read mDetailBean, which
     * setData fills in.
     */
    @OnClick({R.id.iv_copy, R.id.tv_sign_for, R.id.tv_unable_sign, R.id.iv_copy_address,
            R.id.layout_express, R.id.tv_confirm_valuation, R.id.ll_no_valuation})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_copy:
                AppUtils.copy("orderID", mOrderID);
                break;
            case R.id.iv_copy_address:
                AppUtils.copy("orderID", mAddressText);
                break;
            case R.id.tv_sign_for:
                signFor();
                break;
            case R.id.tv_unable_sign:
                UnableSignForActivity.start(this, mOrderID);
                break;
            case R.id.layout_express:
                // The express screen opens only when the detail carries express info; otherwise
                // the tap does nothing.
                if (mDetailBean.getExpress_info() != null) {
                    ExpressInfoActivity.start(this, mOrderID, mDetailBean.getExpress_info());
                }
                break;
            case R.id.tv_confirm_valuation:
                postValuation();
                break;
            case R.id.ll_no_valuation:
                // Opens the unable-valuation screen only when the detail offers at least one
                // failure reason; otherwise a toast is shown.
                if (mDetailBean.getValuation_fail_reason_selections() != null && mDetailBean.getValuation_fail_reason_selections().size() > 0) {
                    UnableValuationActivity.start(this, mOrderID, false, mDetailBean.getValuation_fail_reason_selections());
                } else {
                    MyToast.makeText(this, "数据错误").show();
                }
                break;
        }

    }

    /**
     * Empty input only toasts. Otherwise the entered whole number is multiplied by 100, so "25" is
     * sent as 2500, together with can_valuate true and the reason text. The result comes back as
     * POST_RECYCLE_VALUATION_SUCCESS.
     */
    private void postValuation() {
        String valuationPrice = mEditValuationPrice.getText().toString();
        if (TextUtils.isEmpty(valuationPrice)) {
            MyToast.makeText(this, "请输入估值").show();
        } else {
            ValuationBean valuationBean = new ValuationBean();
            valuationBean.setOrder_id(mOrderID);
            valuationBean.setValuation_price(Integer.parseInt(valuationPrice) * 100);
            valuationBean.setCan_valuate(true);
            valuationBean.setRemark(mEditReason.getText().toString());
            Message message = Message.obtain(this, "");
            message.obj = valuationBean;
            mPresenter.postValuation(message);
        }
    }

    /**
     * The size checks include the trailing placeholder. A size of 1 or less means no photos, and
     * sizes 2 and 3 mean one or two photos, so at least three photos (size 4 or more) are needed
     * to go on.
     */
    private void signFor() {
        if (mImagerUrl.size() <= 1) {
            MyToast.makeText(this, "请上传签收图").show();
        } else if (mImagerUrl.size() <= 3) {
            MyToast.makeText(this, "签收图至少需要三张").show();
        } else {
            List<String> imageList = new ArrayList<>();
            boolean isShowUpLoadHintDialog = false;
            // The bound size() - 1 leaves out the placeholder. Only entries with a url and SUCCESS
            // status are collected; any other entry sets the flag.
            for (int i = 0; i < mImagerUrl.size() - 1; i++) {
                UpLoadImageBean feedBackImageBean = mImagerUrl.get(i);
                if (feedBackImageBean != null && !TextUtils.isEmpty(feedBackImageBean.getImageUrl()) && feedBackImageBean.getUpLoadStatus() == UploadState.SUCCESS.ordinal()) {
                    imageList.add(feedBackImageBean.getImageUrl());
                } else {
                    isShowUpLoadHintDialog = true;
                }
            }
            // Example: four photos with one failed. The first call shows the dialog. "Continue"
            // clears showUpLoadHint and calls signFor again, which then submits the three
            // successful urls. Cancel only closes the dialog.
            if (showUpLoadHint && isShowUpLoadHintDialog) {
                CommonDialog commonDialog = new CommonDialog();
                commonDialog.setShowImage(false).setCancenText("重新上传").setConfirmText("继续发表").setTextDec("图片未上传成功，是否继续发表？")
                        .setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                commonDialog.dismiss();
                                showUpLoadHint = false;
                                signFor();
                            }
                        }).setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commonDialog.dismiss();
                    }
                });
                commonDialog.show(getSupportFragmentManager(), "call_dialog");
            } else {
                // Submission bean for a normal sign-for, with the unable flag false. Success comes
                // back as POST_RECYCLE_SUCCESS.
                RecycleBean recycleBean = new RecycleBean();
                recycleBean.setOrder_id(mOrderID);
                recycleBean.setIs_unable_in_stock(false);
                recycleBean.setImage_urls(imageList);
                recycleBean.setRemark(mEditRemarks.getText().toString());
                Message message = Message.obtain(this);
                message.obj = recycleBean;
                mPresenter.postSignFor(message);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches insert the new bean at size() - 1, just before the placeholder, which moves
        // to the end. After a re-creation the grid may not exist yet: enableSignFor shows the list
        // once the detail has loaded again.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                try {
                    UpLoadImageBean bean = new UpLoadImageBean();
                    bean.setUpLoadStatus(UploadState.PREPARE.ordinal());
                    bean.setImageUrl(mCameraPhotoFile.getAbsolutePath());
                    // The index taken before the insert is where the new bean lands, so
                    // upLoadImage picks up this bean as its target.
                    int position = mImagerUrl.size() - 1;
                    mImagerUrl.add(position, bean);
                    if (mImageAdapter != null) {
                        mImageAdapter.upDate(mImagerUrl);
                    }
                    upLoadImage(mCameraPhotoFile.getAbsolutePath(), position);
                    // The media scanner broadcast makes the new capture visible to gallery apps.
                    // Any exception in this branch is swallowed, so the photo is then simply not
                    // added.
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(mCameraPhotoFile));
                    this.sendBroadcast(localIntent);
                } catch (Exception e) {
                }
            } else if (requestCode == REQUEST_PHOTOS) {
                // Resolves the picked content URI to a file path through the DATA column of the
                // first cursor row, and then follows the same insert-and-upload steps as the
                // camera branch.
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                String filePath = actualimagecursor
                        .getString(actual_image_column_index);
                UpLoadImageBean bean = new UpLoadImageBean();
                bean.setUpLoadStatus(UploadState.PREPARE.ordinal());
                bean.setImageUrl(filePath);
                int position = mImagerUrl.size() - 1;
                mImagerUrl.add(position, bean);
                if (mImageAdapter != null) {
                    mImageAdapter.upDate(mImagerUrl);
                }
                upLoadImage(filePath, position);
            }
        }
    }


    /**
     * Creates the target file and hands its URI to the camera app. From API 24 a file URI may not
     * cross app boundaries, so a FileProvider URI under packageName + ".fileprovider" is used,
     * with read permission granted. On an exception the stack trace is printed and no camera is
     * opened.
     */
    @Override
    public void selectCamera() {
        try {
            mCameraPhotoFile = HermesFileUtil.createCameraFile();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                mPhotoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraPhotoFile);
            } else {
                mPhotoUri = Uri.fromFile(mCameraPhotoFile);
            }

            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            startActivityForResult(openCameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system picker over external images; the choice returns under REQUEST_PHOTOS.
     */
    @Override
    public void selectPhotos() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PHOTOS);
    }

    /**
     * The result is written back to the bean the upload was started for, wherever it now is; a
     * deleted bean gets nothing. A success turns the bean into a SUCCESS entry with the remote url.
     */
    private void upLoadImage(String filePath, int position) {
        // The bean is looked up again with indexOf in the callbacks instead of reusing position,
        // because deletes and inserts can shift indexes before the upload finishes.
        final UpLoadImageBean target = mImagerUrl.get(position);
        mUpYunManager.writeFileAsync(filePath, new UpYun.UpYunCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String url) {
                int index = mImagerUrl.indexOf(target);
                if (index >= 0) {
                    UpLoadImageBean bean = mImagerUrl.get(index);
                    bean.setImageUrl(url);
                    bean.setUpLoadStatus(UploadState.SUCCESS.ordinal());
                    mImagerUrl.set(index, bean);
                    if (mImageAdapter != null) {
                        mImageAdapter.upDate(mImagerUrl);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                int index = mImagerUrl.indexOf(target);
                if (index >= 0) {
                    UpLoadImageBean bean = mImagerUrl.get(index);
                    bean.setUpLoadStatus(UploadState.FAIL.ordinal());
                    mImagerUrl.set(index, bean);
                    if (mImageAdapter != null) {
                        mImageAdapter.upDate(mImagerUrl);
                    }
                }
            }
        });
    }

    /**
     * These IView callbacks do nothing; page states go through mBasePageManager instead.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Dispatches presenter results by what. Detail success fills the page, detail failure shows
     * the error page, and each submission success posts refresh events and opens a success screen.
     */
    @Override
    public void handleMessage(Message message) {
        if (message != null) {
            int what = message.what;
            if (what == RecyclerOrderPresenter.ORDER_DETAIL_SUCCESS) {
                mDetailBean = (ValuationRecycleOrderDetailBean) message.obj;
                setData();
            } else if (what == RecyclerOrderPresenter.ORDER_DETAIL_FAILED) {
                mBasePageManager.showError();
            } else if (what == RecyclerOrderPresenter.POST_RECYCLE_SUCCESS) {
                // One RecycleValuationEventBus event per stage value, so listeners for each of
                // those stages get notified.
                EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.COMING.value));
                EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.QUOTING.value));
                RecyclerSuccessActivity.start(this, "签收成功", "", true);
            } else if (what == RecyclerOrderPresenter.POST_RECYCLE_VALUATION_SUCCESS) {
                EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.QUOTING.value));
                EventBus.getDefault().post(new RecycleValuationEventBus(ValuationRecycleOrderStage.WAIT_CONFIRM.value));
                ValuationSuccessActivity.start(this, "估值成功", "感谢您提供的估值报价");
            }
        }
    }

    /**
     * A null bean changes nothing, so the page stays in its loading state. Both bottom bars are
     * hidden first so that each stage branch only reveals what applies to it.
     */
    private void setData() {
        if (mDetailBean != null) {
            mBasePageManager.showContent();
            mOrderLuxuryObject = mDetailBean.getOrder_luxury_object();
            setOrderLuxury();

            mRecycleLayoutBottom.setVisibility(View.GONE);
            mValuationLayoutBottomButton.setVisibility(View.GONE);
            // The receive-image strip appears only when the detail has a receive image list.
            if (mDetailBean.getReceive_image_urls() != null) {
                mRecyclerViewUnsignforImage.setVisibility(View.VISIBLE);
                mHorizontalAdapter.upDate(mDetailBean.getReceive_image_urls());
            } else {
                mRecyclerViewUnsignforImage.setVisibility(View.GONE);
            }
            // can_in_stock enables both sign actions and colours the unable link red when true and
            // grey when false.
            mTextSignFor.setEnabled(mDetailBean.isCan_in_stock());
            mTextUnableSign.setEnabled(mDetailBean.isCan_in_stock());
            mTextUnableSign.setTextColor(mDetailBean.isCan_in_stock() ? ContextCompat.getColor(this, R.color.color_d12920) : ContextCompat.getColor(this, R.color.bwg_CDCDCD));
            // COMING and REFUNDING open the recycle section with express info. Every other stage
            // opens the valuation section.
            if (mDetailBean.getValuation_order_stage() == ValuationRecycleOrderStage.COMING.value || mDetailBean.getValuation_order_stage() == ValuationRecycleOrderStage.REFUNDING.value) {
                mLayoutRecycle.setVisibility(View.VISIBLE);
                mLayoutValuation.setVisibility(View.GONE);
                expressInfo();
                if (mDetailBean.getValuation_order_stage() == ValuationRecycleOrderStage.REFUNDING.value) {
                    unableSignnFor();
                } else if (mDetailBean.getValuation_order_stage() == ValuationRecycleOrderStage.COMING.value) {
                    enableSignFor();
                }
            } else {
                mLayoutValuation.setVisibility(View.VISIBLE);
                mLayoutRecycle.setVisibility(View.GONE);
                // QUOTING is editable. Any other stage is read-only and shows the failure reasons
                // when the failed flag is set, or the completed price and reason otherwise.
                if (mDetailBean.getValuation_order_stage() == ValuationRecycleOrderStage.QUOTING.value) {
                    enableValuation();
                } else if (mDetailBean.isIs_valuation_failed()) {
                    unEnableValuation();
                } else {
                    valuationComplete();
                }
            }
            // Shown only when the detail allows it and carries an address. Empty parts are
            // skipped, so province "A", an empty city and detail "C" give "A C".
            if (mDetailBean.isDisplay_receive_address() && mDetailBean.getExpress_address() != null) {
                ReceiveAddress expressAddress = mDetailBean.getExpress_address();
                mLayoutAddress.setVisibility(View.VISIBLE);
                mTextAddressName.setText(expressAddress.getContact_name());
                mTextAddressPhone.setText(expressAddress.getContact_phone());
                String address = "";
                if (!TextUtils.isEmpty(expressAddress.getProvince_name())) {
                    address += expressAddress.getProvince_name() + " ";
                }
                if (!TextUtils.isEmpty(expressAddress.getCity_name())) {
                    address += expressAddress.getCity_name() + " ";
                }
                if (!TextUtils.isEmpty(expressAddress.getDetail_address())) {
                    address += expressAddress.getDetail_address();
                }
                mTextSendAddress.setText(address);
                mAddressText = expressAddress.getContact_name() + " " + expressAddress.getContact_phone() + " " + address;
            } else {
                mLayoutAddress.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Editable state: price field enabled, reason input and no-valuation option shown, submit bar
     * visible, and the reason title marked as optional.
     */
    private void enableValuation() {
        mLayoutNoValuation.setVisibility(View.VISIBLE);
        mLayoutValuationInfo.setVisibility(View.VISIBLE);
        mEditValuationPrice.setEnabled(true);
        mLayoutValuationReason.setVisibility(View.VISIBLE);
        mTextValuationReason.setVisibility(View.GONE);
        mTextUnableValuationReason.setVisibility(View.GONE);
        mValuationLayoutBottomButton.setVisibility(View.VISIBLE);
        mTextValuationReasonTitle.setText("估值理由(选填)");
    }

    /**
     * Read-only failure view. Each checked reason goes on its own line. For multi-select reasons,
     * checked sub-choices follow on a line of their own, separated by 、. A non-empty extra
     * description comes last after a line break.
     */
    private void unEnableValuation() {
        mLayoutNoValuation.setVisibility(View.GONE);
        mLayoutValuationInfo.setVisibility(View.GONE);
        mTextValuationReason.setVisibility(View.GONE);
        mTextUnableValuationReason.setVisibility(View.VISIBLE);
        mValuationLayoutBottomButton.setVisibility(View.GONE);
        StringBuilder stringBuilder = new StringBuilder();
        if (mDetailBean.getValuation_fail_reason_selections() != null && mDetailBean.getValuation_fail_reason_selections().size() > 0) {
            for (ValuationFailReasonSelection valuationFailReasonSelection : mDetailBean.getValuation_fail_reason_selections()) {
                if (valuationFailReasonSelection != null && valuationFailReasonSelection.isIs_checked()) {
                    stringBuilder.append(valuationFailReasonSelection.getReason_text());
                    stringBuilder.append("\n");
                    if (valuationFailReasonSelection.getValuation_fail_reason_type() == ValuationFailReasonType.MultiSelect.value
                            && valuationFailReasonSelection.getMulti_selections() != null && valuationFailReasonSelection.getMulti_selections().size() > 0) {
                        boolean hasSubReason = false;
                        for (int i = 0; i < valuationFailReasonSelection.getMulti_selections().size(); i++) {
                            ValuationFailReasonSelection reasonSelection = valuationFailReasonSelection.getMulti_selections().get(i);
                            if (reasonSelection != null && reasonSelection.isIs_checked()) {
                                if (reasonSelection != null && reasonSelection.isIs_checked()) {
                                    if (hasSubReason) {
                                        stringBuilder.append("、");
                                    }
                                    stringBuilder.append(reasonSelection.getReason_text());
                                    hasSubReason = true;
                                }
                            }
                        }
                        if (hasSubReason) {
                            stringBuilder.append("\n");
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(mDetailBean.getValuation_reason())) {
            stringBuilder.append("\n");
            stringBuilder.append("补充描述：" + mDetailBean.getValuation_reason());
        }
        mTextUnableValuationReason.setText(stringBuilder.toString());
    }

    /**
     * Read-only completed state. setFocusable(false) keeps the price from being edited, and the
     * reason appears as plain text instead of the input.
     */
    private void valuationComplete() {
        mLayoutNoValuation.setVisibility(View.GONE);
        mLayoutValuationInfo.setVisibility(View.VISIBLE);
        mEditValuationPrice.setFocusable(false);
        mLayoutValuationReason.setVisibility(View.GONE);
        mTextValuationReason.setVisibility(View.VISIBLE);
        mTextUnableValuationReason.setVisibility(View.GONE);
        mValuationLayoutBottomButton.setVisibility(View.GONE);
        mTextValuationReasonTitle.setText("估值理由");
        mEditValuationPrice.setText(NumberFormatUtils.formatNumber(mDetailBean.getValuation_price()));
        mTextValuationReason.setText(mDetailBean.getValuation_reason());
    }

    /**
     * Shows the express number and status text when express info exists, and hides the express row
     * otherwise.
     */
    private void expressInfo() {
        if (mDetailBean.getExpress_info() != null) {
            mLayoutExpress.setVisibility(View.VISIBLE);
            ExpressInfo express_info = mDetailBean.getExpress_info();
            mTextExpressID.setText(express_info.getExpress_no());
            mTextExpressStatus.setText(express_info.getExpress_status_text());
        } else {
            mLayoutExpress.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the article card. Each label falls back to an empty value, and the style falls back to
     * the model name. The remark is read from the detail bean, not from the order object.
     */
    private void setOrderLuxury() {
        if (mOrderLuxuryObject != null) {
            mTextOrderStatus.setText(mDetailBean.getValuation_order_stage_text());
            mTextArticleType.setText("品类：" + (!TextUtils.isEmpty(mOrderLuxuryObject.getPrimary_category_name()) ? mOrderLuxuryObject.getPrimary_category_name() : ""));
            mTextArticleBrand.setText("品牌：" + (!TextUtils.isEmpty(mOrderLuxuryObject.getBrand_name()) ? mOrderLuxuryObject.getBrand_name() : ""));
            mTextArticleStyle.setText("款式：" + (!TextUtils.isEmpty(mOrderLuxuryObject.getStyle_name()) ? mOrderLuxuryObject.getStyle_name() : mOrderLuxuryObject.getModel_name()));
            mAdapter.upDate(mOrderLuxuryObject.getOrder_valuation_images());
            // Both rows are made visible first; the checks below then set their final visibility.
            mTextCondition.setVisibility(View.VISIBLE);
            mLayoutEnclosure.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mOrderLuxuryObject.getFiness_name())) {
                mTextCondition.setVisibility(View.VISIBLE);
                mTextCondition.setText("成色：" + mOrderLuxuryObject.getFiness_name());
            } else {
                mTextCondition.setVisibility(View.GONE);
            }
            // Items are joined with a trailing 、, and the last character is cut off. For example,
            // two items "x" and "y" give "x、y".
            List<String> accessories = mOrderLuxuryObject.getAccessories();
            if (accessories != null && accessories.size() > 0) {
                mLayoutEnclosure.setVisibility(View.VISIBLE);
                String accessorie = "";
                for (String text : accessories) {
                    accessorie += (text + "、");

                }
                accessorie = accessorie.substring(0, accessorie.length() - 1);
                mTextEnclosure.setText(accessorie);
            } else {
                mLayoutEnclosure.setVisibility(View.GONE);
                mTextEnclosure.setText("无");
            }
            // Dial diameter and purchase year appear only when greater than zero; zero or less
            // hides their rows.
            if (mOrderLuxuryObject.getDial_diameter() > 0) {
                mTextClockDialSize.setVisibility(View.VISIBLE);
                mTextClockDialSize.setText("表盘直径：" + NumberFormatUtils.formatNumber(mOrderLuxuryObject.getDial_diameter()) + "毫米(mm)");
            } else {
                mTextClockDialSize.setVisibility(View.GONE);
            }
            if (mOrderLuxuryObject.getPurchase_year() > 0) {
                mTextBuyTime.setVisibility(View.VISIBLE);
                mTextBuyTime.setText("购买时间：" + mOrderLuxuryObject.getPurchase_year() + "年");
            } else {
                mTextBuyTime.setVisibility(View.GONE);
            }
            String remark = mDetailBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                mTextArticleRemarks.setVisibility(View.VISIBLE);
                mTextArticleRemarks.setText("备注：" + remark);
            } else {
                mTextArticleRemarks.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the preview on the tapped article image, using the same list the strip shows.
     */
    @Override
    public void onItemClick(View itemView, int position) {
        PicturePreviewActivity.start(this, mOrderLuxuryObject.getOrder_valuation_images(), position);
    }


    /**
     * Saves the photo entries including the placeholder, the remark text and the camera target
     * file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SAVE_INSTANCE_ADD_IMAGE, mImagerUrl);
        outState.putString(SAVE_INSTANCE_REMARK, mEditRemarks.getText().toString());
        outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, mCameraPhotoFile); // the camera may outlive this instance
        Dog.d("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }


    /**
     * Replaces the list contents in place. If the grid already exists it is refreshed; otherwise
     * enableSignFor later shows the restored list once the detail loads again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Dog.d("onRestoreInstanceState");
        ArrayList<UpLoadImageBean> upLoadImageBeanArrayList = (ArrayList<UpLoadImageBean>) savedInstanceState.getSerializable(SAVE_INSTANCE_ADD_IMAGE);
        mImagerUrl.clear();
        mImagerUrl.addAll(upLoadImageBeanArrayList);
        if (mImageAdapter!=null) {
            mImageAdapter.upDate(mImagerUrl);
        }
        String string = savedInstanceState.getString(SAVE_INSTANCE_REMARK);
        mEditRemarks.setText(string);
        mCameraPhotoFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
    }

}
