/*
 * Lets the user pick or shoot images through PictureSelector and can upload the chosen image
 * through HttpUtil, reporting back through caller-supplied listeners. Every pick and take method
 * first checks a runtime permission. If it is missing, the method shows an explanation dialog and,
 * on confirm, requests the permission with one of the REQUEST_CODE constants. The picker does not
 * open in that call; a later call after the grant does. The upload variants chain a pick or take
 * to an upload: onUploadStart, then success with the server URL, then onUploadComplete from the
 * HTTP complete callback. A login-required response offers a dialog leading to LoginActivity.
 */
package com.belbenor.jilianshe.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belbenor.jilianshe.LoginActivity;
import com.belbenor.jilianshe.http.HttpCallBackImp;
import com.belbenor.jilianshe.http.HttpUtil;
import com.belbenor.jilianshe.http.entity.UploadEntity;
import com.belbenor.jilianshe.http.entity.UploadWrapEntity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoUtils {


    /**
     * Receives the single chosen image. It is called only when the picker result is non-empty.
     */
    public interface Listner{
        public  void success(LocalMedia localMedia);

    }

    /**
     * onUploadStart runs before the upload is sent. success runs from the HTTP success callback
     * with the file URL. onUploadComplete runs from the HTTP complete callback.
     */
    public interface UploadListner{
        public  void onUploadStart();
        public void success(String fileUrl);
        public  void onUploadComplete();

    }


    /**
     * Checks only READ_EXTERNAL_STORAGE but requests both storage permissions. With permission,
     * opens the image-only gallery limited to one item. Cancelling the picker calls nothing on the
     * listener.
     */
    public static void pickOnePhoto(Activity activity,Listner listner){
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            DialogUtils.showDialog(activity, "相册功能需您的授权", "为了便于您能够正常使用发布贴子、回复贴子、意见反馈等功能,在使用上传照片/图片/视频等操作前，需要您授权系统给APP调用", "开始授权", new DialogUtils.Listener() {
                @Override
                public void onConfirm() {
                    // Code 100 lets the activity's permission-result handler recognise this
                    // request.
                    ActivityCompat.requestPermissions(activity,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_READ_EXTERNAL_STORAGE);

                }

                @Override
                public void onCancel() {

                }
            });

        }else{

            PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(1)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            // Guards against an empty result so the listener is never called
                            // without an image.
                            if(result.size()>0){
                                listner.success(result.get(0));
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        }


    }

    /**
     * maxNum caps how many images may be chosen. The result list is passed to the listener as is,
     * without the emptiness check that pickOnePhoto makes.
     */
    public static void pickMultiPhoto(int maxNum, Activity activity,MultiListner multiListner){
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            DialogUtils.showDialog(activity, "相册功能需您的授权", "为了便于您能够正常使用发布贴子、回复贴子、意见反馈等功能,在使用上传照片/图片/视频等操作前，需要您授权系统给APP调用", "开始授权", new DialogUtils.Listener() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(activity,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_READ_EXTERNAL_STORAGE);

                }

                @Override
                public void onCancel() {

                }
            });

        }else{

            PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setMaxSelectNum(maxNum)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {

                            multiListner.success(result);

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        }


    }


    /**
     * Receives all images chosen in one multi-select.
     */
    public interface MultiListner{
        public void success(List<LocalMedia>  localMediaList);

    }


    /**
     * Checks only CAMERA but requests camera and both storage permissions under code 101. The
     * camera picker is opened without an image engine, unlike the gallery calls.
     */
    public static void takeOnePhoto(Activity activity, Listner listner){

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            DialogUtils.showDialog(activity, "拍照功能需要您的授权", "为了便于您能够正常使用发布贴子、回复贴子、意见反馈等功能,在使用上传照片/图片/视频等操作前，需要您授权系统给APP调用", "开始授权", new DialogUtils.Listener() {
                @Override
                public void onConfirm() {
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_CAMERA);

                }

                @Override
                public void onCancel() {

                }
            });
        }else{

            PictureSelector.create(activity)
                    .openCamera(SelectMimeType.ofImage())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            if(result.size()>0){
                                listner.success(result.get(0));
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }




    /**
     * Uploads the picked file by its real path. The URL is read from the wrapper's data object
     * through getUrl.
     */
    public static void pickAndUpload(Activity activity,UploadListner uploadListner){

        pickOnePhoto(activity, new Listner() {
            @Override
            public void success(LocalMedia localMedia) {
                uploadListner.onUploadStart();
                String localPath = localMedia.getRealPath();
                HttpUtil.uploadFile(activity, localPath, new HttpCallBackImp<UploadWrapEntity>() {
                    @Override
                    public void success(UploadWrapEntity uploadEntity) {
                        super.success(uploadEntity);
                        uploadListner.success(uploadEntity.getData().getUrl());

                    }

                    @Override
                    public void login() {
                        super.login();


                        DialogUtils.showDialog(activity, "温馨提示", "此操作需要登录", "前往登录", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                LoginActivity.forward(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                    }




                    @Override
                    public void complete() {
                        super.complete();
                        uploadListner.onUploadComplete();
                    }
                });
            }
        });

    }


    /**
     * Starts one upload per chosen image, all at once without waiting for each other. success
     * fires once per finished upload with getFullurl, so results arrive one URL at a time in
     * completion order. If the list is empty, onUploadStart fires but no upload runs and
     * onUploadComplete is never called.
     */
    public static void pickAndUploadMulti(Activity activity,int maxNum,UploadListner uploadListner){

        pickMultiPhoto(maxNum, activity, new MultiListner() {
            @Override
            public void success(List<LocalMedia> localMediaList) {

                uploadListner.onUploadStart();

                // counts finished uploads so completion is reported once, after the last one
                final int[] count = {0};
                List<String> urlList = new ArrayList<>();
                for(LocalMedia  localMedia:localMediaList){
                    String localPath = localMedia.getRealPath();
                    HttpUtil.uploadFile(activity, localPath, new HttpCallBackImp<UploadWrapEntity>() {
                        @Override
                        public void success(UploadWrapEntity uploadEntity) {
                            super.success(uploadEntity);
                            uploadListner.success(uploadEntity.getData().getFullurl());

                        }

                        @Override
                        public void login() {
                            super.login();


                            DialogUtils.showDialog(activity, "温馨提示", "此操作需要登录", "前往登录", new DialogUtils.Listener() {
                                @Override
                                public void onConfirm() {
                                    LoginActivity.forward(activity);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });


                        }




                        @Override
                        public void complete() {
                            super.complete();
                            // The counter lives in a one-element array because the anonymous
                            // callback can only capture effectively final locals. With 3 images,
                            // the complete calls raise it to 1, 2 and 3, and only the third
                            // reaches onUploadComplete.
                            count[0]++;
                            if(count[0] ==localMediaList.size() ){
                                uploadListner.onUploadComplete();
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * Same flow as pickAndUpload, but sends the file through uploadFileForChat. Its UploadEntity
     * carries the URL directly, not under a data wrapper.
     */
    public static void pickAndUploadForChat(Activity activity,UploadListner uploadListner){

        pickOnePhoto(activity, new Listner() {
            @Override
            public void success(LocalMedia localMedia) {
                uploadListner.onUploadStart();
                String localPath = localMedia.getRealPath();
                HttpUtil.uploadFileForChat(activity, localPath, new HttpCallBackImp<UploadEntity>() {
                    @Override
                    public void success(UploadEntity uploadEntity) {
                        super.success(uploadEntity);
                        uploadListner.success(uploadEntity.getUrl());

                    }

                    @Override
                    public void login() {
                        super.login();


                        DialogUtils.showDialog(activity, "温馨提示", "此操作需要登录", "前往登录", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                LoginActivity.forward(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                    }




                    @Override
                    public void complete() {
                        super.complete();
                        uploadListner.onUploadComplete();
                    }
                });
            }
        });

    }

    /**
     * Same upload path and URL field as pickAndUpload, but the image comes from the camera through
     * takeOnePhoto.
     */
    public static void takeAndUpload(Activity activity,UploadListner uploadListner){
        takeOnePhoto(activity, new Listner() {
            @Override
            public void success(LocalMedia localMedia) {

                uploadListner.onUploadStart();
                String localPath = localMedia.getRealPath();
                HttpUtil.uploadFile(activity, localPath, new HttpCallBackImp<UploadWrapEntity>() {
                    @Override
                    public void success(UploadWrapEntity uploadEntity) {
                        super.success(uploadEntity);
                        uploadListner.success(uploadEntity.getData().getUrl());

                    }

                    @Override
                    public void login() {
                        super.login();


                        DialogUtils.showDialog(activity, "温馨提示", "此操作需要登录", "前往登录", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                LoginActivity.forward(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                    }




                    @Override
                    public void complete() {
                        super.complete();
                        uploadListner.onUploadComplete();
                    }
                });

            }
        });
    }

    /**
     * Camera counterpart of pickAndUploadForChat: it uses uploadFileForChat and reads getUrl
     * straight from UploadEntity.
     */
    public static void takeAndUploadForChat(Activity activity,UploadListner uploadListner){
        takeOnePhoto(activity, new Listner() {
            @Override
            public void success(LocalMedia localMedia) {

                uploadListner.onUploadStart();
                String localPath = localMedia.getRealPath();
                HttpUtil.uploadFileForChat(activity, localPath, new HttpCallBackImp<UploadEntity>() {
                    @Override
                    public void success(UploadEntity uploadEntity) {
                        super.success(uploadEntity);
                        uploadListner.success(uploadEntity.getUrl());

                    }

                    @Override
                    public void login() {
                        super.login();


                        DialogUtils.showDialog(activity, "温馨提示", "此操作需要登录", "前往登录", new DialogUtils.Listener() {
                            @Override
                            public void onConfirm() {
                                LoginActivity.forward(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                    }




                    @Override
                    public void complete() {
                        super.complete();
                        uploadListner.onUploadComplete();
                    }
                });

            }
        });
    }



    /**
     * An activity's onRequestPermissionsResult must compare against these values: 100 for
     * storage-only requests and 101 for the camera request.
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 100;
    public static final int REQUEST_CODE_CAMERA=101;
}
