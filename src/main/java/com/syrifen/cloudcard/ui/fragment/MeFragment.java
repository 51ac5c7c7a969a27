/*
 * Drives the user's profile tab: it shows the masked phone number, the avatar and the
 * unread-message badge, and sends taps on each row to other screens, asking logged-out users to
 * log in first. It also runs the avatar change flow. That flow starts with an avatar tap, which
 * opens a camera-or-gallery chooser. The activity result then locates the picture and opens a crop
 * screen under request code 1003. Two chained requests follow through one shared callback: request
 * 2 uploads the cropped file, and request 3 submits the returned path as the avatar. The progress
 * dialog, the cropped file path and the upload list are fields shared between these steps, so each
 * step relies on the one before it having set them.
 */
package com.syrifen.cloudcard.ui.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.HttpCallBack;
import com.syrifen.cloudcard.biz.rest.MyRestApplication;
import com.syrifen.cloudcard.ui.ActivityRouter;
import com.syrifen.cloudcard.ui.FeedbackActivity;
import com.syrifen.cloudcard.ui.MessageCenterActivity;
import com.syrifen.cloudcard.ui.R;
import com.syrifen.cloudcard.ui.SettingActivity;
import com.syrifen.cloudcard.ui.activity.CardPackageActivity;
import com.syrifen.cloudcard.ui.activity.CropImgActivity;
import com.syrifen.cloudcard.ui.activity.OrderListActivity;
import com.syrifen.cloudcard.ui.base.BaseFragment;
import com.syrifen.cloudcard.ui.util.AddRequestUtil;
import com.syrifen.cloudcard.ui.util.ImgLoadUtil;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.cloudcard.ui.widget.ChoosePicFromDialog;
import com.syrifen.cloudcard.ui.widget.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Registers itself in onCreateView as the click listener for every tappable row, so all tap
 * handling goes through the id checks in onClick.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the crop
     * screen uses 1003.
     */
    public static final int CODE_PICK = 1;
    public static final int CODE_PHOTO = 2;
    public static final int CODE_LOGIN = 102;
    /**
     * Request code handed to requestPermission when the gallery needs read access; the camera path
     * asks for storage and camera together under STORAGE.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private static final int STORAGE = 3;
    /**
     * Server-side image paths parsed from a successful upload; request 3 sends only the first
     * element as avatar_uri.
     */
    private String[] images;
    /**
     * Upload list built fresh in onActivityResult with exactly one file, the cropped picture;
     * request 2 reads it.
     */
    private ArrayList<File> files;
    /**
     * Path of the cropped file; it is deleted once request 2 finishes, whether it ends in success,
     * FAIL, NO_DATA or an error.
     */
    private String picDeletePath = "";
    private static final int MAX_IMG_BYTE = 200 * 1024;
    /**
     * Absolute path of the file the camera was told to write into, kept so cameraChoose can hand
     * it to the crop screen after the camera returns.
     */
    private String picPath = "";
    /**
     * Permission snapshots taken at the start of each chooseCamera call; they are not updated when
     * the user answers the permission prompt.
     */
    private boolean hasStoragePermission;
    private boolean hasCameraPermission;
    /**
     * Chooser built on the first logged-in avatar tap and reused afterwards, so its camera and
     * gallery listeners are attached only once.
     */
    private ChoosePicFromDialog dialog;
    /**
     * Shared by requests 2 and 3: a successful upload leaves it showing, so the avatar submission
     * can reuse it with a new message.
     */
    private ProgressDialog progressDialog;
    private ImageView ivAvthor;
    TextView mTextViewPhone;
    private TextView tvMessage;
    /**
     * Debounce flag, set on the first tap so later taps are ignored until onResume, the chooser's
     * dismiss listener or the profile branch clears it.
     */
    private boolean isOnceClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_app_bg);
        tvMessage = (TextView) view.findViewById(R.id.tv_message_count);
        // appTheme comes from the base class; without it the header keeps its layout background.
        // Color.parseColor throws IllegalArgumentException on a malformed color string.
        if(appTheme != null){
            imageView.setBackgroundColor(Color.parseColor(appTheme.getAppColor()));
        }

        view.findViewById(R.id.layout_item_cards).setOnClickListener(this);
        view.findViewById(R.id.iv_message).setOnClickListener(this);
        view.findViewById(R.id.layout_item_news).setOnClickListener(this);
        view.findViewById(R.id.layout_item_order).setOnClickListener(this);
        view.findViewById(R.id.layout_item_setup).setOnClickListener(this);
        view.findViewById(R.id.layout_my_profile).setOnClickListener(this);
        ivAvthor = (ImageView) view.findViewById(R.id.iv_author);
        ivAvthor.setOnClickListener(this);
        mTextViewPhone = (TextView) view.findViewById(R.id.tv_phone);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Branches that open another screen do not clear the flag themselves; coming back to this
        // fragment runs onResume, which clears it.
        if(!isOnceClick) {
            isOnceClick = true;
            int id = v.getId();
            if (id == R.id.iv_message) {//消息中心
                if (!API.getRestApi().isLogin()) {
                    ActivityRouter.startLogin(getActivity());
                } else {
                    startActivity(new Intent(getContext(), MessageCenterActivity.class));
                }
            } else if (id == R.id.layout_my_profile) {
                // The profile row has no action, so the flag is released at once to keep other
                // taps working.
                isOnceClick = false;
            } else if (id == R.id.layout_item_cards) {
                if (!API.getRestApi().isLogin()) {
                    ActivityRouter.startLogin(getActivity());
                } else {
                    startActivity(new Intent(getContext(), CardPackageActivity.class));
                }
            } else if (id == R.id.layout_item_news) {
                if (!API.getRestApi().isLogin()) {
                    ActivityRouter.startLogin(getActivity());
                } else {
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                }
            } else if (id == R.id.layout_item_order) {
                if (!API.getRestApi().isLogin()) {
                    ActivityRouter.startLogin(getActivity());
                } else {
                    startActivity(new Intent(getContext(), OrderListActivity.class));
                }
            } else if (id == R.id.layout_item_setup) {
                // Settings is the only destination that opens without a login check.
                startActivity(new Intent(getContext(), SettingActivity.class));
            } else if (id == R.id.iv_author) {
                if (!API.getRestApi().isLogin()) {
                    ActivityRouter.startLogin(getActivity());
                } else {
                    if (dialog == null) {
                        // The context is cast to Activity, so the fragment must be hosted by an
                        // Activity when the avatar is tapped.
                        dialog = new ChoosePicFromDialog((Activity) getContext(), Gravity.BOTTOM);
                        dialog.setOnClickListener(new ChoosePicFromDialog.OnClickListener() {
                            @Override
                            public void cameraClick(ChoosePicFromDialog dialog) {
                                chooseCamera();
                            }

                            @Override
                            public void picClick(ChoosePicFromDialog dialog) {
                                pickImage(CODE_PICK);
                            }
                        });
                    }
                    dialog.show();
                    // Set again on every show. This listener releases the debounce flag after a
                    // camera or gallery choice and after a plain cancel, when no new screen opens.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isOnceClick = false;
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        isOnceClick = false;
        if (API.getRestApi().getUserName() != null) {
            String phone = API.getRestApi().getUserName();
            // Names of 11 or more characters keep indices 0-2 and 7-10, so 13812345678 becomes
            // 138****5678. Anything after the eleventh character is dropped, and shorter names are
            // shown unmasked.
            if(phone.length()>=11){
                phone = phone.substring(0,3)+"****"+phone.substring(7,11);
                mTextViewPhone.setText(phone);
            }
            else{
                mTextViewPhone.setText(API.getRestApi().getUserName());
            }
        } else {
            mTextViewPhone.setText("");
        }

        // Both branches go through displayCircle with icon_author as the placeholder; the
        // no-avatar case passes an empty url to that helper.
        if (API.getRestApi().getAvatar() != null) {
            String avatar = API.getRestApi().getAvatar();
            ImgLoadUtil.displayCircle(ivAvthor,avatar,R.mipmap.icon_author);
        } else {
            ImgLoadUtil.displayCircle(ivAvthor,"",R.mipmap.icon_author);
        }

        // The badge is refreshed through request 1 every time the tab resumes, but only for
        // logged-in users; otherwise it keeps whatever state it last showed.
        if (API.getRestApi().isLogin()) {
            initData();
        }

    }

    /**
     * One callback serves all three requests, and the what code picks the step: 1 fetches user
     * info for the badge, 2 uploads the cropped file, 3 submits the avatar path. Every view change
     * is posted with runOnUiThread, so it runs on the UI thread whichever thread calls these
     * methods.
     */
    private HttpCallBack callback = new HttpCallBack() {
        @Override
        public Object onStart(int what) {
            Object result = null;
            if (what == 1) {
                result = API.getRestApi().getuserinfo1(null);
            } else if (what == 2) {
                JSONObject jsonObject = new JSONObject();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setMessage("正在上传图片");
                            progressDialog.show();
                        } else {
                            progressDialog.setMessage("正在上传图片");
                            progressDialog.show();
                        }
                    }
                });
                // uploadFile gets the files list built in onActivityResult, with the empty
                // JSONObject alongside; the dialog is requested before this call starts.
                result = API.getRestApi().uploadFile(jsonObject, files);
            } else if (what == 3) {
                JSONObject jsonObject = new JSONObject();
                // images must already hold the upload result; uploadAvatar sets it just before
                // queuing this request.
                jsonObject.put("avatar_uri", images[0]);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // If the upload's dialog is still showing, only its message changes;
                        // otherwise a fresh dialog is created that cannot be canceled.
                        if (progressDialog == null||!progressDialog.isShowing()) {
                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setMessage("正在提交……");
                            progressDialog.show();
                        } else {
                            progressDialog.setMessage("正在提交");
                        }
                    }
                });
                result = API.getRestApi().uploadAvatar(jsonObject);
            }
            return result;
        }

        @Override
        public void onNext(int what, final Object object) {
            // A null result is ignored for every code.
            if (object != null) {
                if (what == 1) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (object != null) {
                                String msgCount = "";
                                try {
                                    // If the cast or the lookup throws, msgCount stays empty and
                                    // the badge is hidden below; the badge also hides for 0.
                                    msgCount = ((JSONObject) object).getString("msg_count");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (msgCount.equals("") || msgCount.equals("0")) {
                                    tvMessage.setVisibility(View.GONE);
                                } else {
                                    tvMessage.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    });

                } else if (what == 2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("=====", object.toString());
                            // Request 2 answers with NO_DATA, FAIL, or a JSON array string of
                            // stored image paths; for example ['a.jpg'] becomes image = {'a.jpg'}.
                            // Only the array case keeps the dialog open and goes on to request 3.
                            if (object.toString().equals("NO_DATA")) {
                                progressDialog.dismiss();
                            } else if (object.toString().equals("FAIL")) {
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), "图片上传失败！", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray jsonArray = JSONArray.parseArray((String) object);
                                String[] image = new String[jsonArray.size()];
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    image[i] = (String) jsonArray.get(i);
                                }
                                Toast.makeText(getContext(), "上传图片成功！", Toast.LENGTH_SHORT).show();
                                uploadAvatar(image);
                            }
                            // The cropped temp file is removed whatever the outcome.
                            if (picDeletePath != null && !picDeletePath.equals("")) {
                                File file = new File(picDeletePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    });
                } else if (what == 3) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed before the result is checked, so the later
                            // dismiss calls repeat it; the FAIL toast still shows because the
                            // field stays non-null.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (object != null) {
                                if (object.toString().equals("NO_DATA")) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                } else if (object.toString().equals("FAIL")) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getContext(), "头像提交失败！", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On success the server's answer is saved as the avatar and
                                    // persisted with store, then read back to redraw the round
                                    // avatar without waiting for onResume.
                                    API.getRestApi().saveAvatar(object.toString());
                                    API.getRestApi().store();
                                    if (API.getRestApi().getAvatar() != null) {
                                        String avatar = API.getRestApi().getAvatar();
                                        ImgLoadUtil.displayCircle(ivAvthor,avatar,R.mipmap.icon_author);
                                    }
                                }

                            }
                        }
                    });

                }
            }
        }

        @Override
        public void onError(int what, Throwable throwable) {
            // Errors mirror onNext: 1 hides the badge, 2 deletes the cropped file and closes the
            // dialog, 3 closes the dialog; 2 and 3 also show a failure toast.
            if (what == 1) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvMessage.setVisibility(View.GONE);
                    }
                });

            } else if (what == 2) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (picDeletePath != null && !picDeletePath.equals("")) {
                            File file = new File(picDeletePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "图片上传失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (what == 3) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getContext(), "头像提交失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }


        }
    };

    /**
     * dm comes from the base class and is passed through unchanged; the number given here is the
     * what code the shared callback receives.
     */
    private void initData() {
        AddRequestUtil.getInstance().addRequest(dm, 1, callback);
    }

    private void upLoadPhoto() {
        AddRequestUtil.getInstance().addRequest(dm, 2, callback);
    }

    /**
     * Stores the paths in the field first, because request 3 reads images[0] in onStart and gets
     * no argument.
     */
    private void uploadAvatar(String[] image) {
        images = image;
        AddRequestUtil.getInstance().addRequest(dm, 3, callback);
    }

    /**
     * Returns null when the lookup throws; the flags ask for configuration and signature data, but
     * the caller here reads only packageName.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS | PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Supplies the FileProvider authority for the camera file; any failure, including a null
     * PackageInfo, yields an empty string.
     */
    private static String getAppPackageName() {
        String s = "";

        try {
            Context context = MyRestApplication.getInstance().getApplicationContext();
            context.getPackageName();
            PackageInfo packageInfo = getPackageInfo(context);
            s = packageInfo.packageName;
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 创建一个图片存储路径
     */
    private void chooseCamera() {
        try {
            Log.e("take==", "000");
            // Both permissions are read before any request. requestPermissions only shows the
            // prompt and returns, so when the camera permission is missing the toast below still
            // shows and the user must tap again after granting it.
            hasStoragePermission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            hasCameraPermission = ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            // Below API 23 the flags reflect install-time grants, so no runtime request is made.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!hasStoragePermission || !hasCameraPermission) {
                    ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, STORAGE);
                }
            }
            if (hasCameraPermission) {
                //保存到内存卡中。
                String picName = "Author" + System.currentTimeMillis();
                String path = getSDCardPath() + File.separator + "images/" + picName + ".jpg";
                File file = new File(path);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (file.exists()) {
                    file.delete();
                }
                // The empty file is created up front so the camera app writes into a file that
                // already exists; an IOException here is ignored.
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
                String authorities = getAppPackageName();
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // provider's configured paths; the outer catch turns that into the unknown-error
                // toast.
                Uri imageUri = FileProvider.getUriForFile(getContext(), authorities, file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Saved before launching because the camera result does not carry the path back;
                // cameraChoose reads this field.
                picPath = file.getAbsolutePath();
                startActivityForResult(intent, CODE_PHOTO);
            } else {
                ToastUtil.getInstance(getContext(), "没有访问相机的权限,请确认该权限已被允许").showToast();
            }
        } catch (Exception e) {
            ToastUtil.getInstance(getContext(), "未知异常！").showToast();
            e.printStackTrace();
        }
    }

    /**
     * 打开系统图库并获取所选的照片
     *
     * @param requestCode 请求码
     */

    private void pickImage(int requestCode) {
        try {
            // READ_EXTERNAL_STORAGE exists only from API 16, so older devices skip the check and
            // open the picker directly.
            if (Build.VERSION.SDK_INT >= 16 && ContextCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        "浏览图片需要您提供浏览存储的权限",
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                // outputImage.jpg is recreated empty on each pick and offered as EXTRA_OUTPUT with
                // the scale and crop extras, but the result handler reads the picked item from
                // data.getData(), not from this file.
                File file = new File(Environment.getExternalStorageDirectory(), "outputImage.jpg");
                if (file.exists()) {
                    file.delete();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                }
                Uri imageUri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra("scale", true);
                intent.putExtra("crop", true);
                intent.setType("image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, CODE_PICK);
            }
        } catch (Exception e) {
            ToastUtil.getInstance(getContext(), "未知异常！").showToast();
            e.printStackTrace();
        }
    }

    /**
     * Shows the custom rationale dialog only when the system says a rationale is due; its positive
     * button repeats the request with the same code, and the negative button has no listener.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), permission)) {
                //做一个自定义的弹框
                CustomDialog customDialog = new CustomDialog(getContext(), R.style.Dialog, R.layout.custom_small_dialog);
                customDialog.setTitle("权限拒绝");
                customDialog.setMessage(rationale);
                customDialog.setNegativeButton("拒绝", null);
                customDialog.setPositiveButton("好", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions((Activity) getContext(),
                                new String[]{permission}, requestCode);
                    }
                });
                customDialog.show();
            } else {
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{permission}, requestCode);
            }
        } catch (Exception e) {
            ToastUtil.getInstance(getContext(), "未知异常！").showToast();
            e.printStackTrace();
        }
    }

    /**
     * 回调方法
     */


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results for the camera and the picker are ignored. Request code 1003
        // is the crop screen, which reports success with RESULT_CROPPED and the cropped file in
        // "imagePath".
        switch (requestCode) {
            case CODE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    cameraChoose(resultCode, data);
                }
                break;
            case CODE_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    handleImageOnKitkat(data);
                }
                break;
            case 1003:
                if (resultCode == CropImgActivity.RESULT_CROPPED) {
                    // The crop screen's result extra replaces the original picture path; request 2
                    // uploads this path, and the file is deleted later.
                    picDeletePath = data.getStringExtra("imagePath");
                    files = new ArrayList<>();
                    files.add(new File(picDeletePath));
                    upLoadPhoto();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the saved picPath and ignores data, because with EXTRA_OUTPUT the camera writes into
     * that file; the parent directory is recreated if it has gone.
     */
    private void cameraChoose(int resultCode, Intent data) {
        Log.i("cameraChoose==", "000");
        if (resultCode == Activity.RESULT_OK) {
            try {
                String picPath = this.picPath;
                File file = new File(picPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                FileProvider.getUriForFile(getContext(), "com.syrifen.cloudcard", file);
                Intent intent = new Intent(getContext(), CropImgActivity.class);
                intent.putExtra("imagePath", picPath);
                // The crop result comes back to onActivityResult under request code 1003.
                startActivityForResult(intent, 1003);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when external storage is not mounted, for example when it has been removed or
     * is shared.
     */
    private String getSDCardPath() {
        String sdcardPath = null;
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            sdcardPath = sdcardDir.toString();
        }
        return sdcardPath;
    }


    /**
     * TargetApi(19) only suppresses API-level lint warnings for the DocumentsContract calls; it
     * adds no runtime check.
     */
    @TargetApi(19)
    private void handleImageOnKitkat(Intent data) {
        String imagePath = null;
        try {
            Uri uri = data.getData();
            // The picked URI is turned into a filesystem path in one of three ways, each going
            // through getImagePath.
            if (DocumentsContract.isDocumentUri(getContext(), uri)) {
                //如果是document类型的Uri，则通过document id处理
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media document ids take the form type:number, so image:42 gives id 42 and
                    // the selection _id=42 against the external images table.
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // Download document ids are parsed as a long and appended to the public
                    // downloads URI. A non-numeric id throws NumberFormatException, which is
                    // caught below and only logged, so no crop screen opens. Other document
                    // authorities leave imagePath null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                //如果是content类型的Uri

                imagePath = getImagePath(uri, null);
            } else {
                // The string "file" is a marker that getImagePath tests to convert the URI
                // directly, whatever the query returns.
                imagePath = getImagePath(uri, "file");
            }
            Intent intent = new Intent(getContext(), CropImgActivity.class);
            intent.putExtra("imagePath", imagePath);
            startActivityForResult(intent, 1003);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance(getActivity(), "暂不支持此路径共享图片").showToast();
        }
    }

    /**
     * Queries the resolver and takes the DATA column of the first row, or null if there is no
     * cursor or no row; the cursor is closed in finally even when reading fails.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过Uri和selection来获取真实的图片路径
        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        //file类型的Uri，直接通过Uri获取文件路径
        if (selection != null && selection.contains("file")) {
            File file = null;
            try {
                // new File(URI) throws IllegalArgumentException for a URI that is not an absolute,
                // hierarchical file URI; that exception is not caught here and reaches the general
                // catch in handleImageOnKitkat.
                file = new File(new URI(uri.toString()));
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return null;
            }

            Toast.makeText(getActivity(), "选择文件成功", Toast.LENGTH_SHORT).show();

            // The file Uri already names the real file, so its absolute path is used as is.
            path = file.getAbsolutePath();

            return path;
        }
        return path;
    }

    /**
     * Decodes the whole file at full size on the calling thread. decodeFile returns null when it
     * cannot decode, and a null bitmap clears the view; a null path only shows a toast.
     */
    private void displayImage(String imagePath) {
        if (imagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            ivAvthor.setImageBitmap(bitmap);
        } else {
            Toast.makeText(getContext(), "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }


}
