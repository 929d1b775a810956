/*
 * Starts camera capture, gallery picking and multi-image selection with fixed request codes, and
 * uploads a list of image paths one by one. The camera helpers return the target file path so the
 * caller can read the photo when the result with CAMERA_RESULT_CODE arrives; the pick helpers
 * answer with PHOTO_RESULT_CODE. uploadImages shows the loading dialog and starts uploadImage at
 * index 0. Each upload's success or error callback then starts the next index until every image
 * has succeeded or failed, and the consumer receives the successful results.
 */
package com.fenmerex.fenmerex.ui.dialog.uploadPci;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.tordefen.lib_common.base.BaseActivity;
import com.tordefen.lib_common.model.UploadFileInfo;
import com.tordefen.lib_common.util.FileUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.ToastUtil;
import com.fenmerex.fenmerex.ui.image.MyMultiImageSelectorActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadPciUitl {
    public static final String CAMERA_PATH = "CAMERA_PATH";
    /**
     * The caller's onActivityResult must compare against these request codes to tell camera
     * results from picker results.
     */
    public static final int CAMERA_RESULT_CODE = 1001;
    public static final int PHOTO_RESULT_CODE = 1002;

    /**
     * 调用系统相机拍照
     *
     * @return 获取的图片在sd卡中的路径
     */
    public static String openSysCamera(AppCompatActivity activity) {
        // The millisecond timestamp gives each capture a new file name, so a second photo does not
        // overwrite the first.
        String path = FileUtil.getInstance().getExternalCacheDir(activity, "images/") + "/" + System.currentTimeMillis() + ".png";
        File fileUri = new File(path);
        Uri imageUri = Uri.fromFile(fileUri);
        Intent intentCamera = new Intent();
        // android api 24后相机权限需要
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(activity, "com.fenmerex.fenmerex", fileUri);
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intentCamera, CAMERA_RESULT_CODE);
        return path;
    }
    /**
     * 调用系统相机拍照
     *
     * @return 获取的图片在sd卡中的路径
     */
    public static String openSysCamera(Fragment fragment) {
        String path = FileUtil.getInstance().getFileDir(fragment.getActivity(), "images/") + System.currentTimeMillis() + ".png";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        cameraIntent.putExtra("noFaceDetection", true);
        if (Build.VERSION.SDK_INT >= 24) {
            // setFlags replaces any flags already on the intent rather than adding to them.
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(fragment.getActivity(), "com.fenmerex.fenmerex.fileProvider", new File(path));
            // Overwrites the file URI stored earlier under the same extra key.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }
        fragment.startActivityForResult(cameraIntent, CAMERA_RESULT_CODE);
        return path;
    }


    /**
     * 用系统的方法打开选取图片
     */
    public static void openSysPhoto(AppCompatActivity activity) {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        activity.startActivityForResult(intentToPickPic, PHOTO_RESULT_CODE);
    }

    //打开多图选择
    public static void openSysPhoto(BaseActivity activity, int maxSelectCount, boolean showCamera) {
        // Opens the app's own selector activity rather than a system picker, and the result comes
        // back under PHOTO_RESULT_CODE.
        Intent intent = new Intent(activity, MyMultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxSelectCount);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);

        activity.startActivityForResult(intent, PHOTO_RESULT_CODE);
    }
    /**
     * 用系统的方法打开选取图片
     */
    public static void openSysPhoto(Fragment fragment) {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        fragment.startActivityForResult(intentToPickPic, PHOTO_RESULT_CODE);
    }

    /**
     * 多图片上传
     */
    @SuppressLint("CheckResult")
    public static void uploadImages(final BaseActivity activity, final String bucketName, final ArrayList<String> images, final Consumer<List<UploadFileInfo<String>>> consumer) {
        // A null or empty list does nothing: no loading dialog is shown and the consumer is never
        // called.
        if (images != null && images.size() > 0) {
            activity.showLoadingDialog();
            // Every step of the recursion shares these two lists, which hold the successful
            // results and the error messages.
            final List<UploadFileInfo<String>> uploadFileInfos = new ArrayList<>();
            final List<String> uploadFileErrorInfos = new ArrayList<>();
            uploadImage(activity, images, 0, bucketName, uploadFileInfos, uploadFileErrorInfos, consumer);
        }
    }

    /**
     * 图片上传，逐张递归上传，全部结束后回调
     */
    @SuppressLint("CheckResult")
    private static void uploadImage(final BaseActivity activity, final ArrayList<String> images, final int index, final String bucketName, final List<UploadFileInfo<String>> uploadFileInfos, final List<String> uploadFileErrorInfos, final Consumer<List<UploadFileInfo<String>>> consumer) {
        // Only one upload is in flight at a time, since the next index starts from inside this
        // upload's callbacks.
        new UploadFile().upLoadFile(activity, images.get(index), bucketName)
                .compose(activity.<UploadFileInfo>applySchedulers())
                .subscribe(new Consumer<UploadFileInfo>() {
                    @Override
                    public void accept(UploadFileInfo uploadFileInfo) throws Exception {
                        uploadFileInfos.add(uploadFileInfo);
                        // The upload is finished when successes plus failures equal the image
                        // count. Take 3 images where the first fails: errors are 1 and successes
                        // 0, and 0 is not 2, so index 1 runs. It succeeds, 1 is not 2, and index 2
                        // runs. It succeeds, 2 equals 2, so the consumer gets 2 results and a
                        // toast reports 1 failure.
                        if (uploadFileInfos.size() == images.size() - uploadFileErrorInfos.size()) {
                            activity.dismissLoadingDialog();
                            // Delivers the list to the consumer synchronously on the current
                            // thread.
                            Observable.just(uploadFileInfos)
                                    .subscribe(consumer);
                            if (uploadFileInfos.size() != images.size()) {
                                ToastUtil.showShortToastCenter("有" + uploadFileErrorInfos.size() + "张图片上传失败");
                            }
                        } else {
                            uploadImage(activity, images, index + 1, bucketName, uploadFileInfos, uploadFileErrorInfos, consumer);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i("th=========" + throwable.getMessage());
                        // The failure is counted through its message, so the same completion check
                        // works on this path, which shows a long toast instead of a short one.
                        uploadFileErrorInfos.add(throwable.getMessage());

                        if (uploadFileInfos.size() == images.size() - uploadFileErrorInfos.size()) {
                            activity.dismissLoadingDialog();
                            Observable.just(uploadFileInfos)
                                    .subscribe(consumer);
                            if (uploadFileInfos.size() != images.size()) {
                                ToastUtil.showLongToastCenter("有" + uploadFileErrorInfos.size() + "张图片上传失败");
                            }
                        } else {
                            uploadImage(activity, images, index + 1, bucketName, uploadFileInfos, uploadFileErrorInfos, consumer);
                        }
                    }
                });
    }
}
