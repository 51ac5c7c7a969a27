/*
 * Hosts a two-tab feedback screen: one tab lets the user write feedback, pick a type and attach up
 * to three photos, and the other lists their latest feedback records. The activity swaps both
 * fragments into one container and forwards activity results to the feedback fragment through a
 * listener that the fragment registers. A submit runs in stages on a deferred manager: collect the
 * chosen image paths, compress them, upload them if any remain, then post the text, type, city
 * code and any returned picture URLs. A rejected post shows a result panel owned by the activity,
 * whose button can retry through the fragment; success opens the record screen.
 */
package com.syrifen.cloudcard.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.service.H5Service;
import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.HttpCallBack;
import com.syrifen.cloudcard.api.PerfectClickListener;
import com.syrifen.cloudcard.api.mpaas.Log;
import com.syrifen.cloudcard.ui.activity.FeedRecordActivity;
import com.syrifen.cloudcard.ui.adapter.FeedRecordAdapter;
import com.syrifen.cloudcard.ui.adapter.PhotoListAdapter;
import com.syrifen.cloudcard.ui.base.CloudCardBaseActivity;
import com.syrifen.cloudcard.ui.base.CloudCardBaseFragment;
import com.syrifen.cloudcard.ui.bean.FeedRecordEnitity;
import com.syrifen.cloudcard.ui.bean.PhotoUpLoadEnitity;
import com.syrifen.cloudcard.ui.luban.Luban;
import com.syrifen.cloudcard.ui.util.AddRequestUtil;
import com.syrifen.cloudcard.ui.util.HiddenSoftKeyboard;
import com.syrifen.cloudcard.ui.util.LimitEmojiUtil;
import com.syrifen.cloudcard.ui.util.MyDeferredManager;
import com.syrifen.cloudcard.ui.util.ToastUtil;
import com.syrifen.cloudcard.ui.widget.CustomGridLayoutManager;
import com.syrifen.cloudcard.ui.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.jdeferred.DeferredManager;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends CloudCardBaseActivity {
    private static final int MAX_IMG_BYTE = 200 * 1024; //图像压缩的大小上限值
    /**
     * Both fragments are created once and reused on every tab switch. A replace removes the other
     * fragment's view, so the feedback fragment rebuilds its views and listeners in
     * onActivityCreated each time it comes back.
     */
    private FeedbackFragment feedbackFragment = new FeedbackFragment();
    private HistoryFragment historyFragment = new HistoryFragment();
    private TextView tvSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        showContentView();
        // initView must run before initListener, because initListener attaches a click handler to
        // tvSure, which is only assigned in initView.
        initView();
        initListener();
    }

    private void initListener() {
        // The back button is looked up inside the included title bar and wired only if that layout
        // contains it.
        if (getView(R.id.include).findViewById(R.id.rl_back) != null) {
            getView(R.id.include).findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        getView(R.id.layout_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });

        getView(R.id.layout_item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });

        // One button serves two roles, chosen by its label. "重新提交" is only set by the fragment's
        // failure handlers, and in that case the panel is hidden and the same fragment submits
        // again. Any other label just hides the panel and switches to the history tab.
        getView(R.id.tv_commit_again).setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (((TextView) getView(R.id.tv_commit_again)).getText().toString().trim().equals("重新提交")) {
                    getView(R.id.rl_commit_result).setVisibility(View.GONE);
                    feedbackFragment.feedCommit();
                } else {
                    getView(R.id.rl_commit_result).setVisibility(View.GONE);
                    changeTab(2);
                }
            }
        });

        // The title bar action opens the full record screen as a separate activity, unlike tab 2,
        // which shows a single page inside this screen.
        tvSure.setOnClickListener(new PerfectClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(FeedbackActivity.this, FeedRecordActivity.class));
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void changeTab(int position) {
        if (position == 1) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.framelayout, feedbackFragment);
            ft.commit();

            ((TextView) getView(R.id.tv_feed)).setTextColor(ContextCompat.getColor(this, R.color.text_chose));
            getView(R.id.iv_feed).setVisibility(View.VISIBLE);
            ((TextView) getView(R.id.tv_feed_record)).setTextColor(ContextCompat.getColor(this, R.color.text_no_chose));
            getView(R.id.iv_feed_record).setVisibility(View.INVISIBLE);
        } else {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.framelayout, historyFragment);
            ft.commit();

            ((TextView) getView(R.id.tv_feed)).setTextColor(ContextCompat.getColor(this, R.color.text_no_chose));
            getView(R.id.iv_feed).setVisibility(View.INVISIBLE);
            ((TextView) getView(R.id.tv_feed_record)).setTextColor(ContextCompat.getColor(this, R.color.text_chose));
            getView(R.id.iv_feed_record).setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        // The shared title bar's right-hand text view is turned into the record-screen shortcut.
        // The feedback tab is committed as the initial content.
        tvSure = (TextView) getView(R.id.include).findViewById(R.id.tvSure);
        tvSure.setVisibility(View.VISIBLE);
        tvSure.setText("反馈记录");
        tvSure.setTextColor(ContextCompat.getColor(this, R.color.actionsheet_blue));
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.framelayout, feedbackFragment);
        ft.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The activity's default dispatch is not called here. Whether each touch reaches the views
        // depends entirely on the boolean from HiddenSoftKeyboard, so a change to that helper
        // affects all input on this screen.
        return HiddenSoftKeyboard.hiddenSoftKeyboard(ev, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded unchanged to the single registered listener. The feedback fragment
        // treats code 1 as a gallery pick and code 2 as a camera capture. With no listener
        // registered, the result is only logged.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Activity===", "result0");
        if (onFragmentResultListener != null) {
            Log.d("Activity===", "result");
            onFragmentResultListener.OnFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * There is a single listener slot, so the most recent registration replaces any earlier one.
     */
    public interface OnFragmentResultListener {
        void OnFragmentResult(int requestCode, int resultCode, Intent data);
    }

    private OnFragmentResultListener onFragmentResultListener;

    /**
     * This method is private but still callable from FeedbackFragment, because that class is
     * nested in this activity.
     */
    private void setOnFragmentResultListener(OnFragmentResultListener onFragmentResultListener) {
        this.onFragmentResultListener = onFragmentResultListener;
    }

    //反馈记录Fragment: the newest page of the user's feedback, in the record screen's layout without its title bar
    public static class HistoryFragment extends CloudCardBaseFragment {
        /**
         * The records layout is reused for this tab.
         */
        @Override
        public int setContent() {
            return R.layout.fragment_feedback_history;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The layout's own title bar is hidden, because the activity already shows one.
            getView(R.id.include).setVisibility(View.GONE);
            final XRecyclerView records = getView(R.id.recyclerView_feed_record);
            records.setLayoutManager(new LinearLayoutManager(getContext()));
            // Refresh and load-more are both off, so this tab only ever shows the single page
            // fetched below.
            records.setPullRefreshEnabled(false);
            records.setLoadingMoreEnabled(false);
            final FeedRecordAdapter adapter = new FeedRecordAdapter();
            records.setAdapter(adapter);
            dm.when(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // The request asks for page 1 with 10 items. The current time in milliseconds
                    // is passed as the call's second argument.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("size", "10");
                    map.put("page", "1");
                    return API.getRestApi().feedRecord(map, String.valueOf(System.currentTimeMillis()));
                }
            }).done(new DoneCallback<String>() {
                @Override
                public void onDone(final String result) {
                    // The result is applied on the UI thread, because the adapter and views must
                    // be touched there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The response must be a JSON object whose "list" field holds an
                                // array of record objects. A parse failure, a missing field or any
                                // other exception in this block switches the fragment to its error
                                // view instead.
                                adapter.addAll(getContext(), JSONArray.parseArray(JSONObject.parseObject(result).getString("list"), FeedRecordEnitity.class));
                                adapter.notifyDataSetChanged();
                                // The empty-state view is shown only when the parsed list left the
                                // adapter with no data.
                                getView(R.id.ll_empty_refresh).setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                                showContentView();
                            } catch (Exception e) {
                                showError();
                            }
                        }
                    });
                }
            }).fail(new FailCallback<Throwable>() {
                @Override
                public void onFail(Throwable result) {
                    // getActivity() returns null once the fragment is detached, so the error view
                    // is only posted while an activity is still attached.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showError();
                            }
                        });
                    }
                }
            });
        }
    }

    //意见反馈Fragment
    public static class FeedbackFragment extends CloudCardBaseFragment {
        private int num;
        /**
         * This holds the image path last reported by the photo adapter. cameraChoose reads it as
         * the file the camera wrote, rather than reading anything from the result intent.
         */
        private String picPath = "";
        private PhotoUpLoadEnitity photoUpLoadEnitity;
        /**
         * One deferred manager runs every background step of a submit: compression, the upload
         * request and the final post.
         */
        private DeferredManager dm = MyDeferredManager.getInstance(1);
        /**
         * This is the feedback category sent as "type". The radio listener sets 1 for suggestion,
         * 2 for error and 0 for any other button. It starts at 1 until the user picks a button.
         */
        private Byte type = 1;
        private PhotoListAdapter photoListAdapter;
        private XRecyclerView recyclerViewPhoto;
        /**
         * This is the working list of photo slots. An entry of type "0" is the add-photo
         * placeholder, and any other type holds a picked image path. The placeholder sits last and
         * is present only while there are fewer than three real photos.
         */
        List<PhotoUpLoadEnitity> list;
        private List<String> filePathList;
        /**
         * This flag blocks a second submit while one is in progress. feedCommit sets it, and every
         * failure path and onPause clear it.
         */
        private boolean isCommit = false;
        /**
         * The progress dialog is created lazily and then reused across the compression, upload and
         * commit stages.
         */
        private ProgressDialog progressDialog;
        /**
         * This field holds the compressed files of the current submit. The upload callback's
         * onStart sends this field, so it must be filled before upLoadPhoto queues the request.
         */
        private ArrayList<File> files;
        private RadioGroup radioGroup;
        private LinearLayout linearLayout;

        @Override
        public int setContent() {
            return R.layout.fragment_report;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            showContentView();
            // The views must be built first, because the listeners below use photoListAdapter and
            // radioGroup, which are assigned in initFragmentView.
            initFragmentView();
            initFragmentListener();
        }

        private void initFragmentListener() {
            ((EditText) getView(R.id.et_input)).addTextChangedListener(new TextWatcher() {
                private CharSequence wordNum;//记录输入的字数
                private int selectionStart;
                private int selectionEnd;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The latest text is kept so that afterTextChanged can check its length.
                    wordNum = s;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ((TextView) getView(R.id.tv_input_len)).setText("(" + s.length() + "/100)");
                    selectionStart = ((EditText) getView(R.id.et_input)).getSelectionStart();
                    selectionEnd = ((EditText) getView(R.id.et_input)).getSelectionEnd();

                    // For input past 100 characters, the character just before the cursor is
                    // removed. For example, typing a 101st character at the end puts the cursor at
                    // 101 and deletes the range 100 to 101. setText then fires this watcher again,
                    // but the text is now 100 long, so no further deletion happens.
                    if (wordNum.length() > 100) {  //如果输入的字数超过了限制的大小，则删除多出来的字符
                        s.delete(selectionStart - 1, selectionEnd);
                        int temSelection = selectionEnd;
                        ((EditText) getView(R.id.et_input)).setText(s);
                        ((EditText) getView(R.id.et_input)).setSelection(temSelection);
                    }
                }
            });

            getView(R.id.btn_commit).setOnClickListener(new PerfectClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // A tap while a submit is running only shows a toast and does not start a
                    // second submit.
                    if (!isCommit) {
                        feedCommit();
                    } else {
                        ToastUtil.getInstance(getContext(), "正在提交").showToast();
                    }
                }
            });

            ((FeedbackActivity) getContext()).setOnFragmentResultListener(new OnFragmentResultListener() {
                @Override
                public void OnFragmentResult(int requestCode, int resultCode, Intent data) {
                    Log.i("result==", "==fragment");
                    if (requestCode == 1) {
                        Log.i("CODE_PICK==", "1");
                        photoChoose(resultCode, data);
                    } else if (requestCode == 2) {
                        Log.i("CODE_PICK==", "2");
                        cameraChoose(resultCode, data);
                    }
                }
            });

            // The adapter reports its photo count for the label. It also reports the path that
            // cameraChoose later treats as the captured picture.
            photoListAdapter.setOnPhotoNumChangeListener(new PhotoListAdapter.OnPhotoNumChangeListener() {
                @Override
                public void photoNum(int num) {
                    ((TextView) getView(R.id.tv_photo_num)).setText("(" + num + "/3)");
                }

                @Override
                public void getImagePath(String imagePath) {
                    picPath = imagePath;
                }
            });


            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioButton_suggest) {
                        type = 1;
                    } else if (checkedId == R.id.radioButton_error) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                }
            });
        }

        private void h5Test() {
            Bundle params = new Bundle();
            params.putString("url", "https://www.baidu.com/");
            H5Bundle bundle = new H5Bundle();
            bundle.setParams(params);
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            h5Service.startPage(LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp(), bundle);
        }

        /**
         * feedCommit is public so that the activity's retry button can call it. It checks that the
         * trimmed text has at least 5 characters and that a network is present. Either check
         * failing shows a toast and returns without setting isCommit. Otherwise, the off-thread
         * chain below takes over.
         */
        public void feedCommit() {
            try {
                num = 0;
                // num and filePathList are reset on every attempt, so a retry does not add paths
                // to those from the previous submit.
                filePathList = new ArrayList<>();
                String content = ((EditText) getView(R.id.et_input)).getText().toString().trim();
                if (content.length() < 5) {
                    Toast.makeText(getContext(), "意见反馈最少5个字！", Toast.LENGTH_LONG).show();
                } else if (!isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), "没有网络连接", Toast.LENGTH_SHORT).show();
                } else {
                    isCommit = true;
                    files = new ArrayList<>();

                    dm.when(new Callable<List<File>>() {
                        @Override
                        public List<File> call() throws Exception {

                            // Only entries that are not placeholders are collected from the
                            // adapter's current data. For example, two photos plus a placeholder
                            // give two paths.
                            for (int i = 0; i < photoListAdapter.getData().size(); i++) {
                                if (!photoListAdapter.getData().get(i).getType().equals("0")) {
                                    filePathList.add(photoListAdapter.getData().get(i).getImagePath());
                                }
                            }
                            // The dialog is shown on the UI thread, while compression continues on
                            // the background thread that runs this callable.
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
                                        progressDialog.show();
                                    }
                                }
                            });
                            // The collected paths are compressed with Luban, using 500 as the
                            // ignoreBy setting. The resulting files are appended to the shared
                            // files field and also returned.
                            files.addAll(Luban.with(getContext()).load(filePathList).ignoreBy(500).get());

                            return files;
                        }
                    }).done(new DoneCallback<List<File>>() {
                        @Override
                        public void onDone(final List<File> files) {
                            // With no photos, the post goes straight out with a null path array,
                            // so pic_url_list is left out of the payload.
                            if (files.size() != 0) {
                                upLoadPhoto(num, files);
                            } else {
                                commitRequest(null);
                            }
                        }
                    }).fail(new FailCallback<Throwable>() {
                        @Override
                        public void onFail(final Throwable result) {
                            // If compression throws, the original, uncompressed files are uploaded
                            // instead. These come from the non-placeholder entries of list, which
                            // setAdapter keeps equal to what the adapter shows.
                            files = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                if (!list.get(i).getType().equals("0")) {
                                    filePathList.add(list.get(i).getImagePath());
                                    File file = new File(list.get(i).getImagePath());
                                    files.add(file);
                                }
                            }

                            upLoadPhoto(num, files);
                        }
                    });
                }
            } catch (Exception e) {
                // Only exceptions thrown while starting the chain reach this block, and they
                // release the submit lock.
                e.printStackTrace();
                isCommit = false;
            }
        }

        /**
         * This callback is shared by every queued request. Callback id 1 is the photo upload:
         * onStart performs the blocking upload call, and its return value is handed to onNext or
         * onError.
         */
        private HttpCallBack callback = new HttpCallBack() {
            @Override
            public Object onStart(int aCallbackId) {
                String result = null;
                switch (aCallbackId) {
                    case 1:
                        String picPath = ((EditText) getView(R.id.et_input)).getText().toString().trim();
                        JSONObject jsonObject = new JSONObject();
                        // The upload sends the files field with an empty JSON object, and it
                        // returns the server's reply as a string.
                        result = API.getRestApi().uploadFile(jsonObject, files);
                        break;
                }
                return result;
            }

            @Override
            public void onError(final int aCallbackId, Throwable error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only id 1 is handled. A failed upload dismisses the dialog, shows a
                        // toast and unlocks submitting, so the user can try again.
                        if (aCallbackId == 1) {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "图片上传失败！", Toast.LENGTH_SHORT).show();
                            isCommit = false;
                        }
                    }
                });
            }

            @Override
            public void onNext(final int aCallbackId, final Object object) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (aCallbackId == 1) {
                            Log.d("=====", object.toString());
                            // "NO_DATA" and "FAIL" are the two special replies. Both end the
                            // submit, but only "FAIL" tells the user. Any other reply must be a
                            // JSON array of strings.
                            if (object.toString().equals("NO_DATA")) {
                                progressDialog.dismiss();
                                isCommit = false;
                            } else if (object.toString().equals("FAIL")) {
                                progressDialog.dismiss();
                                isCommit = false;
                                Toast.makeText(getContext(), "图片上传失败！", Toast.LENGTH_SHORT).show();
                            } else {
                                // Each array element is cast to String, so a non-string element
                                // throws at this point. For example, a reply of ["u1","u2"]
                                // becomes a two-element array that is passed on as pic_url_list.
                                JSONArray jsonArray = JSONArray.parseArray((String) object);
                                String[] strings = new String[jsonArray.size()];
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    strings[i] = (String) jsonArray.get(i);
                                }
                                Toast.makeText(getContext(), "上传图片成功！", Toast.LENGTH_SHORT).show();
                                commitRequest(strings);
                            }
                        }
                    }
                });
            }
        };

        private void upLoadPhoto(int num, List files) {
            // The upload is queued as request id 1 on the shared deferred manager, and that id is
            // what the callback's switches match on.
            AddRequestUtil.getInstance().addRequest(dm, 1, callback);
        }

        private void commitRequest(String[] path) {
            // The text is read again here, on the calling thread, before the background work
            // starts, so what gets posted is the field's content at this moment.
            final String content = ((EditText) getView(R.id.et_input)).getText().toString().trim();

            dm.when(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After an upload, the open dialog is kept and only its message
                            // changes. If no dialog is showing, for example when there were no
                            // photos and compression finished quickly, a new one is created.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.setMessage("正在提交");
                            } else {
                                progressDialog = new ProgressDialog(getContext());
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setMessage("正在提交……");
                                progressDialog.show();
                            }
                        }
                    });

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("content", content);
                    // The payload carries content, type and city_code, plus pic_url_list only when
                    // uploaded picture URLs exist.
                    jsonObject.put("type", type);
                    jsonObject.put("city_code", API.getRestApi().getCityCode());
                    if (path != null) {
                        jsonObject.put("pic_url_list", path);
                    }
                    return API.getRestApi().commitFeed(jsonObject);
                }
            }).done(new DoneCallback<String>() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onDone(final String result) {
                    // Only the exact string "SUCCESS" counts as success. Any other non-null reply
                    // shows the failure panel. A null reply takes neither branch, so the dialog
                    // and isCommit stay as they are until onPause clears them.
                    if (result != null) {
                        Log.i("result==", result);
                        if (result.equals("SUCCESS")) {
                            Activity activity = getActivity();
                            Log.i("success==", result);
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @TargetApi(16)
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        // On success, the record screen is opened. This also
                                        // pauses this fragment, and onPause then unlocks
                                        // submitting.
                                        startActivity(new Intent(getActivity(), FeedRecordActivity.class));
                                    }
                                });
                            }
                        } else {
                            Log.i("error==", result);
                            isCommit = false;
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @TargetApi(16)
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        ((FeedbackActivity) getContext()).getView(R.id.rl_commit_result).setVisibility(View.VISIBLE);
                                        ((ImageView) ((FeedbackActivity) getContext()).getView(R.id.iv_commit_state)).setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.lose));
                                        ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_state)).setText("提交失败");
                                        ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_result)).setText("提交反馈失败");
                                        ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_result2)).setText("烦请重新对我们提出宝贵意见。");
                                        ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_again)).setText("重新提交");
                                    }
                                });
                            }
                        }
                    }
                }
            }).fail(new FailCallback<Throwable>() {
                @TargetApi(16)
                @Override
                public void onFail(Throwable result) {
                    // A thrown error uses the same panel as a rejected reply. Only the second line
                    // of text differs, telling the user the cause is unknown.
                    Log.e(TAG, "onFail == ", result);
                    isCommit = false;
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                ((FeedbackActivity) getContext()).getView(R.id.rl_commit_result).setVisibility(View.VISIBLE);
                                ((ImageView) ((FeedbackActivity) getContext()).getView(R.id.iv_commit_state)).setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.lose));
                                ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_state)).setText("提交失败");
                                ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_result)).setText("未知错误，提交失败");
                                ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_result2)).setText("烦请重新对我们提出宝贵意见。");
                                ((TextView) ((FeedbackActivity) getContext()).getView(R.id.tv_commit_again)).setText("重新提交");
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onPause() {
            super.onPause();
            // Leaving the fragment dismisses any dialog and unlocks submitting. This includes
            // switching tabs and opening the record screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }
            isCommit = false;
        }

        private void initFragmentView() {
            // This builds a three-column photo grid with scrolling and paging turned off, so the
            // grid is sized inside the page rather than scrolling on its own.
            radioGroup = (RadioGroup) getView(R.id.radioGroup_feed);
            recyclerViewPhoto = (XRecyclerView) getView(R.id.recyclerView_photo);
            recyclerViewPhoto.setPullRefreshEnabled(false);
            recyclerViewPhoto.setLoadingMoreEnabled(false);
            recyclerViewPhoto.clearHeader();
            ((EditText) getView(R.id.et_input)).setFilters(LimitEmojiUtil.emojiNumFilters(1000));
            recyclerViewPhoto.setNestedScrollingEnabled(false);
            recyclerViewPhoto.setHasFixedSize(false);
            recyclerViewPhoto.setItemAnimator(new DefaultItemAnimator());
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
            layoutManager.setScrollEnabled(false);
            recyclerViewPhoto.setLayoutManager(layoutManager);
            photoListAdapter = new PhotoListAdapter();
            recyclerViewPhoto.setAdapter(photoListAdapter);
            // The slot list starts with just the add placeholder, so the label reads "(0/3)".
            list = new ArrayList<PhotoUpLoadEnitity>();
            photoUpLoadEnitity = new PhotoUpLoadEnitity();
            photoUpLoadEnitity.setType("0");
            list.add(photoUpLoadEnitity);
            setAdapter(list);
        }

        private void setAdapter(List<PhotoUpLoadEnitity> list) {
            // Only non-placeholder entries are counted, and the adapter's data is replaced with
            // the given list. For example, two photos plus a placeholder show "(2/3)".
            int num = 0;
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getType().equals("0")) {
                    num++;
                }
            }
            ((TextView) getView(R.id.tv_photo_num)).setText("(" + num + "/3)");

            photoListAdapter.clear();
            photoListAdapter.addAll(getContext(), list);
            photoListAdapter.notifyDataSetChanged();
        }


        @TargetApi(Build.VERSION_CODES.KITKAT)
        private void cameraChoose(int resultCode, Intent data) {
            Log.e("cameraChoose==", "000");
            // Only a completed capture is handled. The photo is taken to be at picPath, and its
            // parent directories are created if they are missing.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    File picture = new File(picPath);
                    if (!picture.getParentFile().exists()) {
                        picture.getParentFile().mkdirs();
                    }
                    FileProvider.getUriForFile(getContext(), "com.syrifen.cloudcard", picture);
                    list.clear();
                    list.addAll(photoListAdapter.getData());
                    // The last entry is dropped because it is expected to be the placeholder,
                    // which only exists while there are fewer than three photos. The new photo
                    // then takes its place. For example, [p, add] becomes [p] and then [p, new].
                    // With 2 photos, the count is under 3, so a fresh placeholder is appended,
                    // giving [p, new, add].
                    list.remove(list.size() - 1);

                    photoUpLoadEnitity = new PhotoUpLoadEnitity();
                    photoUpLoadEnitity.setType("1");
                    photoUpLoadEnitity.setImagePath(picture.getAbsolutePath());
                    list.add(photoUpLoadEnitity);
                    int num = 0;
                    for (int i = 0; i < list.size(); i++) {
                        if (!list.get(i).getType().equals("0")) {
                            num++;
                        }
                    }
                    if (num < 3) {
                        photoUpLoadEnitity = new PhotoUpLoadEnitity();
                        photoUpLoadEnitity.setType("0");
                        photoUpLoadEnitity.setImagePath("");
                        list.add(photoUpLoadEnitity);
                    }
                    setAdapter(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void photoChoose(int resultCode, Intent data) {
            try {
                Log.e("photoChoose==", "000");
                // A gallery result replaces all current slots, including earlier camera shots,
                // with the full selection from "select_result". Three paths give three photos and
                // no placeholder. Fewer than three get a placeholder at the end. A missing intent
                // or extra throws inside the try and is only printed.
                if (resultCode == Activity.RESULT_OK) {
                    list.clear();
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    for (int i = 0; i < paths.size(); i++) {
                        Log.e("path==", paths.get(i));
                        photoUpLoadEnitity = new PhotoUpLoadEnitity();
                        photoUpLoadEnitity.setType("1");
                        photoUpLoadEnitity.setImagePath(paths.get(i));
                        list.add(photoUpLoadEnitity);
                    }
                    if (list.size() < 3) {
                        photoUpLoadEnitity = new PhotoUpLoadEnitity();
                        photoUpLoadEnitity.setType("0");
                        photoUpLoadEnitity.setImagePath("");
                        list.add(photoUpLoadEnitity);
                        Log.e("list.size==", list.size() + "==");
                    }
                    setAdapter(list);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
