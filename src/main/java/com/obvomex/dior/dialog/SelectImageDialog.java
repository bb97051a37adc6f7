/*
 * Shows a full-width sheet at the bottom with camera, photo library and cancel entries. Picking a
 * source starts a runtime permission request through AndPermission and dismisses the sheet
 * straight away. Results are delivered only through the CallBack set by setCallBack, using the
 * Context captured in onAttach. On a permanent denial the user is sent to the settings page, and
 * the matching permission group is checked again on return.
 */
package com.obvomex.dior.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvomex.dior.R;
import com.obvomex.dior.utils.PermissionUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

public class SelectImageDialog extends DialogFragment implements View.OnClickListener{
    private View mView;
    private TextView mCamera;
    private TextView mPhotos;
    private TextView mCancel;
    private CallBack mCallBack;
    private Context mContext;
    /**
     * Source codes passed to checkPermission and captured by its lambdas to pick which callback
     * method to call.
     */
    private int TYPE_CAMERA = 1;
    private int TYPE_PHOTOS = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the denial and settings callbacks, which may run after the dialog has been
        // dismissed.
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.fullScreenDialog);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The window animation makes the sheet slide up from the bottom edge.
        window.setWindowAnimations(R.style.share_dialog_slideup);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_select_image_layout, container, false);
        initView();

        return mView;
    }

    private void initView() {
        mCamera = mView.findViewById(R.id.tv_camera);
        mPhotos = mView.findViewById(R.id.tv_select_photos);
        mCancel = mView.findViewById(R.id.tv_cancel);
        mCamera.setOnClickListener(this);
        mPhotos.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        switch (res){
            case R.id.tv_camera:
                checkPermission(TYPE_CAMERA);
                // Dismissing right after starting the request is possible because the outcome goes
                // to mCallBack, not to this dialog's views.
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_select_photos:
                checkPermission(TYPE_PHOTOS);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void checkPermission(int type){
        String[] permission = new String[3];
        if (type == TYPE_CAMERA){
            permission = new String[]{Permission.CAMERA};
        }else if (type == TYPE_PHOTOS){
            // The photo library requests both storage permissions together.
            permission = new String[]{Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE};
        }
        AndPermission
                .with(getContext())
                .runtime()
                .permission(permission)
                .onGranted(permissions -> {
                    // The grant handler dispatches on the captured type; with no callback set, a
                    // grant has no visible effect.
                    if (type == TYPE_CAMERA){
                        if (mCallBack != null){
                            mCallBack.selectCamera();
                        }
                    }else if (type == TYPE_PHOTOS){
                        if (mCallBack != null){
                            mCallBack.selectPhotos();
                        }
                    }
                })
                .onDenied(permissions -> {
                    // Permanently denied: send the user to the settings page and re-check on return
                    if (AndPermission.hasAlwaysDeniedPermission(mContext, permissions)) {
                        PermissionUtils.jumpToSetting(mContext, permissions, new Setting.Action() {
                            @Override
                            public void onAction() {
                                // After returning from settings, the group matching the requested
                                // type is checked again; if it is still not granted, no callback
                                // is invoked.
                                if (AndPermission.hasPermissions(mContext, Permission.Group.CAMERA) && type == TYPE_CAMERA) {
                                    if (mCallBack != null){
                                        mCallBack.selectCamera();
                                    }
                                }else if ( AndPermission.hasPermissions(mContext, Permission.Group.STORAGE) && type == TYPE_PHOTOS){
                                    if (mCallBack != null){
                                        mCallBack.selectPhotos();
                                    }
                                }
                            }
                        });

                    }
                })
                .start();
    }

    /**
     * Implemented by the host to open the camera or the photo picker; these methods are invoked
     * only once the needed permissions are held.
     */
    public interface CallBack {
        void selectCamera();
        void selectPhotos();
    }

    /**
     * Should be set before the user taps an entry, since a null callback silently drops the
     * result.
     */
    public void setCallBack(CallBack callBack){
        mCallBack = callBack;
    }
}
