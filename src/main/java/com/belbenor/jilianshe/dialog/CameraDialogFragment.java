/*
 * Offers gallery or camera as an image source, uploads the chosen images through PhotoUtils and
 * passes the result string to Listener. The window is set up once in onCreateView and the buttons
 * are wired once in onStart. Both buttons show loading_progress while an upload runs. The gallery
 * path closes the dialog when PhotoUtils reports completion, while the camera path closes it on
 * success.
 */
package com.belbenor.jilianshe.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belbenor.jilianshe.R;
import com.belbenor.jilianshe.utils.PhotoUtils;

import java.lang.ref.WeakReference;

public class CameraDialogFragment extends DialogFragment {

    private Context mContext;
    private View mRootView;
    private int mInsideType = 0;
    /**
     * The pick count handed to the gallery picker, which stays 1 unless the two-argument
     * constructor sets it.
     */
    private int mPickNum = 1;
    private String postImg;
    private View btn_photo;//相册
    private View btn_camera;//拍照
    private View loading_progress;
    private Handler mHandler;
    /**
     * May be null, because the no-argument constructor and the default path leave it unset, so
     * each call to it is guarded.
     */
    private Listener mListener;
    private final WeakReference<CameraDialogFragment> weakReference = new WeakReference<>(this);
    /**
     * Guards initView so that onStart, which runs again whenever the dialog returns to the
     * foreground, does not re-wire the buttons.
     */
    private boolean isInitView = false;

    public CameraDialogFragment() {
    }

    public CameraDialogFragment(int pickNum, Listener listener) {
        mListener = listener;
        mPickNum = pickNum;
    }

    public CameraDialogFragment(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogFragmentNoPaddingStyle);
        // Allows the dialog to be cancelled, for example with the back key.
        setCancelable(true);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.dialog_camera, container, false);
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // mInsideType stays 0 in this class, so the dialog sits at the bottom with
            // BottomDialogAnimation.
            if (mInsideType == 0) {
                lp.gravity = Gravity.BOTTOM;
                lp.windowAnimations = R.style.BottomDialogAnimation;
            }
            if (mInsideType == 1) {
                lp.gravity = Gravity.TOP;

            }
            window.setAttributes(lp);
        }
        return mRootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isInitView) {
            initView();
        }
    }

    private void initView() {
        isInitView = true;
        loading_progress = mRootView.findViewById(R.id.loading_progress);
        btn_photo = mRootView.findViewById(R.id.btn_photo);
        btn_camera = mRootView.findViewById(R.id.btn_camera);
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes mPickNum as the pick count, and the spinner appears only once PhotoUtils
                // calls onUploadStart.
                PhotoUtils.pickAndUploadMulti(getActivity(), mPickNum, new PhotoUtils.UploadListner() {
                    @Override
                    public void success(String data) {
                        if (mListener != null) {
                            mListener.onUploadSucess(data);
                        }
                    }

                    @Override
                    public void onUploadStart() {
                        loading_progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUploadComplete() {
                        // Dismisses before hiding the spinner, and does so whether or not success
                        // was called.
                        dismiss();
                        loading_progress.setVisibility(View.GONE);
                    }
                });
            }
        });
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the gallery path, the spinner shows as soon as the button is tapped,
                // before takeAndUpload is called.
                loading_progress.setVisibility(View.VISIBLE);
                PhotoUtils.takeAndUpload(getActivity(), new PhotoUtils.UploadListner() {
                    @Override
                    public void success(String data) {
                        // Closes on success only, because onUploadComplete below just hides the
                        // spinner; a camera upload that ends without success therefore leaves the
                        // dialog open.
                        dismiss();
                        if (mListener != null) {
                            mListener.onUploadSucess(data);
                        }
                    }

                    @Override
                    public void onUploadStart() {
                        loading_progress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUploadComplete() {
                        loading_progress.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public interface Listener {
        /**
         * Receives the string PhotoUtils passes to success, unchanged.
         */
        void onUploadSucess(String imgUrls);
    }
}
