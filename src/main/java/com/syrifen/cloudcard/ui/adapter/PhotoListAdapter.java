/*
 * RecyclerView adapter for a photo upload grid, where each entry is either an add slot (type "0")
 * or a stored photo. Tapping an add slot opens a bottom dialog that leads to the multi-image
 * selector or to the camera. Both are launched from the host Activity with CODE_PICK or
 * CODE_PHOTO, so their results arrive in that Activity's onActivityResult. Tapping a photo opens a
 * full-screen preview, and its delete icon removes the entry, keeps an add slot available and
 * reports the new photo count. The context must be an Activity because it is cast to one
 * throughout, and one dialog field is shared by every holder.
 */
package com.syrifen.cloudcard.ui.adapter;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alipay.android.hackbyte.ClassVerifier;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.ShowImageActivity;
import com.syrifen.cloudcard.ui.activity.MultiImageSelector;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewAdapter;
import com.syrifen.cloudcard.ui.base.BaseRecyclerViewHolder;
import com.syrifen.cloudcard.ui.bean.PhotoUpLoadEnitity;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.cloudcard.ui.widget.ChoosePicFromDialog;
import com.syrifen.cloudcard.ui.widget.CustomDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoListAdapter extends BaseRecyclerViewAdapter<PhotoUpLoadEnitity> {

    /*pickPhoto requestCode*/
    public static final int CODE_PICK =1;
    /*takePhoto requestCode*/
    public static final int CODE_PHOTO =2;

    /**
     * Request code used when pickImage finds READ_EXTERNAL_STORAGE missing. The grant result goes
     * to the host Activity's onRequestPermissionsResult, and this adapter does not reopen the
     * picker afterwards, so the user has to tap again.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    /**
     * This value has two roles: pickImage receives it as the maximum number of images the selector
     * allows, and chooseCamera uses it as the request code for the combined storage and camera
     * permission request.
     */
    private static final int STORAGE = 3;


    /**
     * Both flags are re-read from the system at the start of each chooseCamera call. Only
     * hasCameraPermission decides whether the camera is launched.
     */
    private boolean hasCameraPermission;
    private boolean hasStoragePermission;
    /**
     * Created on the first tap of any add slot and then reused. Its callbacks were built inside
     * the holder that created it, so later taps from other holders still call chooseCamera and
     * pickImage on that first holder.
     */
    private ChoosePicFromDialog dialog;

    /**
     * Must be set before the user deletes a photo or starts the camera, because both paths call it
     * without a null check.
     */
    OnPhotoNumChangeListener onPhotoNumChangeListener;

    public PhotoListAdapter() {
        if (Boolean.FALSE) {
            Log.v("hackbyte ", ClassVerifier.class.toString());
        }
    }

    /**
     * viewType 1 selects the small layout. Both layouts must contain iv_photo_upload and
     * iv_photo_upload_delete, since every bind looks up those ids.
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolder(parent, R.layout.photo_small_list_item);
        } else {
            return new ViewHolder(parent, R.layout.photo_list_item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is worked out per entry, so small and default cells can appear in the same
        // list.
        PhotoUpLoadEnitity photoUpLoadEnitity = getData().get(position);

        if (photoUpLoadEnitity.getPhotoSize() == 1) { //PhotoSize: 1 small, otherwise default
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Binds a single entry. It also holds the picker and camera flows, because they need its
     * getContext() and the adapter's data.
     */
    private class ViewHolder extends BaseRecyclerViewHolder<PhotoUpLoadEnitity> {

        public ViewHolder(ViewGroup viewGroup, int viewId) {
            super(viewGroup, viewId);
            if (Boolean.FALSE) {
                Log.v("hackbyte ", ClassVerifier.class.toString());
            }
        }

        /**
         * Holders are recycled between add slots and photos, so the delete icon's background is
         * reset on every bind. setBackground needs API 16.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(final PhotoUpLoadEnitity object, final int position) {
            ((ImageView)getView(R.id.iv_photo_upload_delete)).setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.delete));
            // getType() must not be null, or equals throws here.
            if(object.getType().equals("0") ){   //type "0": add photo, otherwise show photo
                getView(R.id.iv_photo_upload_delete).setVisibility(View.GONE);
                getView(R.id.iv_photo_upload).setVisibility(View.VISIBLE);
                // If the path cannot be loaded, the add icon is shown as the error drawable.
                Glide.with(getContext()).load(object.getImagePath())
                        .asBitmap()
                        .error(R.mipmap.addto)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into((ImageView)getView(R.id.iv_photo_upload));

                getView(R.id.iv_photo_upload).setOnClickListener(new PerfectClickListener() {
                    {
                        if (Boolean.FALSE) {
                            Log.v("hackbyte ", ClassVerifier.class.toString());
                        }
                    }

                    @Override
                    protected void onNoDoubleClick(View v) {
                        Log.i("click==","000");
                        // The dialog is built once only, so the listener set here is never
                        // replaced.
                        if(dialog == null){
                            dialog = new ChoosePicFromDialog((Activity) getContext(),Gravity.BOTTOM);
                            dialog.setOnClickListener(new ChoosePicFromDialog.OnClickListener() {
                                {
                                    if (Boolean.FALSE) {
                                        Log.v("hackbyte ", ClassVerifier.class.toString());
                                    }
                                }

                                @Override
                                public void cameraClick(ChoosePicFromDialog dialog) {
                                    chooseCamera();
                                }

                                @Override
                                public void picClick(ChoosePicFromDialog dialog) {
                                    pickImage(STORAGE, object);
                                }

                            });
                        }
                        dialog.show();
                    }
                });

            }else{
                Log.i("show==","photo");
                // Photo cells show the background shape while loading and again if the load fails.
                Glide.with(getContext()).load(object.getImagePath())
                        .asBitmap()
                        .error(R.drawable.shape_img_background)
                        .placeholder(R.drawable.shape_img_background)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into((ImageView)getView(R.id.iv_photo_upload));

                // Entries flagged isDeleteGone keep no delete icon, so the user cannot remove
                // them.
                if(object.isDeleteGone()){
                    getView(R.id.iv_photo_upload_delete).setVisibility(View.GONE);
                }else{
                    getView(R.id.iv_photo_upload_delete).setVisibility(View.VISIBLE);
                }

                getView(R.id.iv_photo_upload_delete).setOnClickListener(new View.OnClickListener() {
                    {
                        if (Boolean.FALSE) {
                            Log.v("hackbyte ", ClassVerifier.class.toString());
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Counts photo entries before removal. A null path is still counted,
                        // stored as "", so only the number of entries matters here.
                        List<String> photoNum = new ArrayList<String>();
                        for(int i = 0 ; i<getData().size() ; i++){
                            if(!getData().get(i).getType().equals("0")){
                                if(getData().get(i).getImagePath() != null){
                                    photoNum.add(getData().get(i).getImagePath());
                                }else {
                                    photoNum.add("");
                                }
                            }
                        }
                        // Worked example: with 3 photos, removing one and appending a new type "0"
                        // entry with an empty path gives 2 photos plus an add slot. With 2 photos
                        // plus a slot, only the removal is needed.
                        if(photoNum.size() <3){ //fewer than 3 photos: an add slot is already there
                            // The position was captured when this holder was last bound.
                            // notifyDataSetChanged below rebinds every visible holder, which
                            // refreshes those captured positions after items shift.
                            remove(position);
                        }else {
                            remove(position);
                            PhotoUpLoadEnitity  enitity = new PhotoUpLoadEnitity();
                            enitity.setImagePath("");
                            enitity.setType("0");
                            add(enitity);
                        }
                        notifyDataSetChanged();
                        // Recounts after the removal. For example, deleting one of 3 photos
                        // reports 2 to the listener.
                        int num = 0 ;
                        for(int i = 0 ; i<getData().size() ; i++){
                            if(!getData().get(i).getType().equals("0")){
                                num++;
                            }
                        }
                        onPhotoNumChangeListener.photoNum(num);
                    }
                });
                // Opens the preview with the path in the "images" extra. The shared-element name
                // "translate" must match the transition name of the receiving view, or no shared
                // animation runs.
                getView(R.id.iv_photo_upload).setOnClickListener(new View.OnClickListener() {
                            {
                                if (Boolean.FALSE) {
                                    Log.v("hackbyte ", ClassVerifier.class.toString());
                                }
                            }

                            @Override
                            public void onClick(View v) {
                        try{
                            Intent intent = new Intent(getContext(), ShowImageActivity.class);
                            intent.putExtra("images",object.getImagePath());
                            //use shared element transition
                            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                    (Activity) getContext(),
                                    getView(R.id.iv_photo_upload),
                                    "translate");
                            // A context that is not an Activity fails the cast; that failure is
                            // caught below and shown as a toast.
                            ActivityCompat.startActivity((Activity) getContext(), intent, compat.toBundle());

                        }catch (Exception e){
                            ToastUtil.getInstance(getContext(),"未知异常！").showToast();
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

        /**
         * If the read permission is missing, it asks for it and returns without opening the
         * selector. Otherwise it passes the paths of the current photos as origin, with the count
         * capped at maxImgCount.
         */
        private void pickImage(int maxImgCount , PhotoUpLoadEnitity object) {
            try {
                // READ_EXTERNAL_STORAGE was added in API Level 16
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            "浏览图片需要您提供浏览存储的权限",
                            REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                } else {
                    Log.e("photo==","000");
                    // Unlike the delete handler, a null path is added here as null, not as "".
                    ArrayList<String> photoNum = new ArrayList<String>();
                    for(int i = 0 ; i<getData().size() ; i++){
                        if(!getData().get(i).getType().equals("0")){
                            photoNum.add(getData().get(i).getImagePath());
                        }
                    }
                    // The selector's own camera tile is turned off because the camera has its own
                    // route through chooseCamera. The result comes back to the Activity with
                    // CODE_PICK.
                    MultiImageSelector.create(getContext())
                            .showCamera(false)
                            .count(maxImgCount)
                            .multi() // multi mode
                            .origin(photoNum)
                            .start((Activity) getContext(), CODE_PICK);
                }
            }catch (Exception e){
                ToastUtil.getInstance(getContext() , "未知异常！").showToast();
                Log.e("===Exception==",e.toString());
                e.printStackTrace();
            }
        }

        /**
         * When the system reports that a rationale should be shown, usually after an earlier
         * denial, a dialog explains the need first, and only its positive button sends the
         * request. Otherwise the request is sent straight away.
         */
        private void requestPermission(final String permission, String rationale, final int requestCode) {
            try{
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), permission)) {
                    CustomDialog customDialog = new CustomDialog(getContext(), R.style.Dialog, R.layout.custom_small_dialog);
                    customDialog.setTitle("权限拒绝");
                    customDialog.setMessage(rationale);
                    customDialog.setNegativeButton("拒绝", null);
                    customDialog.setPositiveButton("好", new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                Log.v("hackbyte ", ClassVerifier.class.toString());
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions((Activity) getContext(),
                                    new String[]{permission},
                                    requestCode);
                        }
                    });
                    customDialog.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) getContext(),
                            new String[]{permission},
                            requestCode);
                }
            }catch (Exception e){
                ToastUtil.getInstance(getContext() , "未知异常！").showToast();
                e.printStackTrace();
            }
        }

        /**
         * Returns the external storage root only while the media is mounted, and null otherwise.
         */
        private String getSDCardPath(){
            boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if(exist){
                return Environment.getExternalStorageDirectory().toString();
            }
            return null;
        }

        /**
         * Takes a photo with the camera.
         */
        private void chooseCamera() {
            // requestPermissions is asynchronous, so this call keeps going with the flags read
            // before the request. On a first tap without camera permission, the prompt appears and
            // the no-camera toast shows too, so the user has to tap again after granting.
            try{
                Log.e("take==","000");
                hasStoragePermission=ContextCompat.checkSelfPermission(getContext(),Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                hasCameraPermission=ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                // Below API 23, permissions are granted at install, so no runtime request is made.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!hasStoragePermission || !hasCameraPermission) {
                        ActivityCompat.requestPermissions((Activity) getContext() , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA}, STORAGE);
                    }
                }
                if (hasCameraPermission) {
                    //file to store the photo
                    String fileName = "feed"+System.currentTimeMillis();
                    String newPath = getSDCardPath()+File.separator+"images/"+fileName+".jpg";
                    File file = new File(newPath);
                    // The parent folder is created if needed, and any existing file is replaced
                    // with a fresh empty one so the camera writes to a known path.
                    if(!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    if (file.exists()){
                        file.delete();
                    }
                    try {
                        file.createNewFile();
                    } catch (IOException e) {

                    }
                    // This authority must match a FileProvider declared in the manifest whose
                    // paths include this folder. If not, getUriForFile throws
                    // IllegalArgumentException, which the outer catch turns into a toast.
                    String authorities = "com.syrifen.cloudcard";
                    Uri imageUri = FileProvider.getUriForFile(getContext(), authorities, file);
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                   // The path is handed to the listener before the launch, because when
                   // EXTRA_OUTPUT is set the camera result may not include the image. The host
                   // must keep this path to read the photo when CODE_PHOTO returns.
                   onPhotoNumChangeListener.getImagePath(file.getAbsolutePath());

                    ((Activity) getContext()).startActivityForResult(intentCamera, CODE_PHOTO);
                } else {
                    ToastUtil.getInstance(getContext() ,
                            "没有访问相机的权限,请确认该权限已被允许").showToast();
                }
            }catch (Exception e){
                ToastUtil.getInstance(getContext() , "未知异常！").showToast();
                e.printStackTrace();
            }
        }

    }

    /**
     * photoNum receives the photo count after a delete, with add slots excluded. getImagePath
     * receives the camera's output file path before the camera starts.
     */
    public interface OnPhotoNumChangeListener{
        Class sInjector = Boolean.TRUE.booleanValue() ? String.class : ClassVerifier.class;

        void photoNum(int num);
        void getImagePath(String imagePath);
    }

    public void setOnPhotoNumChangeListener(OnPhotoNumChangeListener onPhotoNumChangeListener){
        this.onPhotoNumChangeListener = onPhotoNumChangeListener;
    }

}
