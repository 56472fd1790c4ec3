/*
 * Collects a user's real name, ID number, loan use, job class and three ID photos, and submits
 * them to the server in two steps. On start it requests the form data (stored text and spinner
 * options) and any photo keys already on file. Replies come back through MyHandler, sorted by the
 * four request codes. Tapping a photo slot opens a camera or album sheet, then a crop, and the
 * cropped file is kept in imageList under side code 1, 2 or 3. Send posts the text as type 1; only
 * a 200 reply starts sendImage, which uploads the photos to Qiniu and posts their keys as type 2,
 * and a 200 reply to that closes the screen.
 */
package com.example.m9qb.main.registered.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.m9qb.BaseActivity;
import com.example.m9qb.BaseData2;
import com.example.m9qb.MyApplication;
import com.example.m9qb.R;
import com.example.m9qb.listener.PermissionListener;
import com.example.m9qb.main.registered.adapter.SinnerAdapter2;
import com.example.m9qb.main.registered.bean.UserIDImageBean;
import com.example.m9qb.main.registered.bean.UserInfoBean;
import com.example.m9qb.net.CallUrls;
import com.example.m9qb.net.Http;
import com.example.m9qb.util.FileUtils;
import com.example.m9qb.util.ImageTools;
import com.example.m9qb.util.QiNiuUpImageUtil;
import com.example.m9qb.util.UIUtils;
import com.example.m9qb.util.config.SystemParams;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交个人认证资料
 */
@ContentView(R.layout.activity_certi_fication)
public class PersonalInformationActivity extends BaseActivity {

    private static final String TAG = PersonalInformationActivity.class.getSimpleName();
    /**
     * Photo slots: hand is the hand-held photo (side code 3), Heads the front (1), tails the back
     * (2). onActivityResult compares these same objects by identity to pick the side code.
     */
    @ViewInject(R.id.hand)
    private ImageView hand;
    @ViewInject(R.id.Heads)
    private ImageView Heads;
    @ViewInject(R.id.tails)
    private ImageView tails;
    @ViewInject(R.id.user_name)
    private EditText user_name;
    @ViewInject(R.id.user_id)
    private EditText user_id;
    @ViewInject(R.id.send)
    private TextView send;
    /**
     * spinner_dkyt holds the loan-use options and spinner_zylb the job classes, both filled from
     * entries 2 and 3 of the form reply.
     */
    @ViewInject(R.id.spinner_dkyt)
    private Spinner spinner_dkyt;
    @ViewInject(R.id.spinner_zylb)
    private Spinner spinner_zylb;

    /**
     * 是否已提交过资料（修改信息模式）
     */
    private boolean isImage = false;


    /**
     * isface, noface and hands hold stored photo keys, which are sent again for any side that is
     * not re-uploaded. name, idcard, dk and zy hold the loaded text and the first spinner options,
     * and send compares against them to spot an unchanged form.
     */
    private String isface = "", noface = "", hands = "", name = "", idcard = "", dk = "", zy = "";

    //请求第一个接口的Code（个人信息搜集框架信息）
    private static final int PROCESSINFO_CODE = 1;
    //请求第二个接口的Code（提交个人信息）
    private static final int PROCESSSUBMISS_CODE = 2;
    //请求第三个接口的Code（获取个人信息照片）
    private static final int PIC_FORM_CODE = 3;
    //请求第四个接口的Code（提交身份证照片）
    private static final int SUBMIT_IMAGE_CODE = 4;

    /**
     * Every Http.post in this class passes this handler, and the code given at the call decides
     * which case below parses msg.obj.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Static nested, so it holds no implicit reference to the activity; the outer instance is
     * reached only through the weak reference.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a weak reference is held so that pending network replies do not keep a finished
            // activity alive. Once the activity has been collected, get() returns null, and once it
            // is destroyed Glide refuses to load into it.
            PersonalInformationActivity activity = (PersonalInformationActivity) weakReference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case PROCESSINFO_CODE:
                    //第一个接口
                    if (msg != null && msg.obj != null) {
                        // The cast relies on Http.post having been given UserInfoBean.class for
                        // this same code; the other cases pair their classes the same way.
                        final UserInfoBean baseData = (UserInfoBean) msg.obj;
                        activity.setUserInfo(baseData);
                    }
                    break;

                case PROCESSSUBMISS_CODE:
                    //第二个接口（提交个人信息）
                    if (msg != null && msg.obj != null) {
                        final BaseData2 baseData = (BaseData2) msg.obj;
                        // Only ret 200 goes on to the photo upload; any other ret shows the server
                        // message and leaves the form as it is for another try.
                        if (baseData.getRet() == 200) {
                            //提交成功，上传图片
                            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                                return;
                            }
                            activity.sendImage();
                        } else {
                            //否则提示
                            activity.Toast(baseData.getMsg());
                        }
                    }
                    break;

                case PIC_FORM_CODE:
                    //第三个接口
                    if (msg != null && msg.obj != null) {
                        final UserIDImageBean baseData = (UserIDImageBean) msg.obj;
                        //设置个人信息照片
                        if (baseData != null) {
                            // Each non-empty key switches to edit mode, keeps the key for
                            // resubmission and shows the stored picture from the URL
                            // QiNiuUpImageUtil builds from it. A side with no key keeps its
                            // placeholder and its empty field.
                            if (!TextUtils.isEmpty(baseData.getData().getPic_face())) {
                                activity.isImage = true;
                                activity.send.setText("修改信息");
                                activity.isface = baseData.getData().getPic_face();
                                Glide.with(activity).load(QiNiuUpImageUtil.getUrl(baseData.getData().getPic_face())).into(activity.Heads);
                            }

                            if (!TextUtils.isEmpty(baseData.getData().getPic_opposite())) {
                                activity.send.setText("修改信息");
                                activity.isImage = true;
                                activity.noface = baseData.getData().getPic_opposite();
                                Glide.with(activity).load(QiNiuUpImageUtil.getUrl(baseData.getData().getPic_opposite())).into(activity.tails);
                            }

                            if (!TextUtils.isEmpty(baseData.getData().getPic_hold())) {
                                activity.send.setText("修改信息");
                                activity.isImage = true;
                                activity.hands = baseData.getData().getPic_hold();
                                Glide.with(activity).load(QiNiuUpImageUtil.getUrl(baseData.getData().getPic_hold())).into(activity.hand);
                            }
                        }
                    }

                    break;

                case SUBMIT_IMAGE_CODE:
                    //第四个接口（提交身份证照片）
                    if (msg != null && msg.obj != null) {
                        final BaseData2 baseData = (BaseData2) msg.obj;
                        // The server message shows for every reply; only ret 200 ends the screen,
                        // and it reports RESULT_CANCELED to the caller.
                        activity.Toast(baseData.getMsg());
                        if (baseData.getRet() == 200 && (activity != null && !activity.isDestroyed() && !activity.isFinishing())) {
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reads the form reply by position: entry 0 gives the name, 1 the ID number, 2 the loan-use
     * options and 3 the job classes, so the reply must hold at least four entries in that order. A
     * stored name and ID together switch to edit mode. dk and zy take the name of option 0, the
     * spinner's default position, so an untouched spinner can compare equal on send. A null or
     * empty option list leaves them as they were.
     */
    private void setUserInfo(UserInfoBean baseData) {
        //真实姓名数据
        name = baseData.getData().get(0).getValue();
        //身份证数据
        idcard = baseData.getData().get(1).getValue();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idcard)) {
            //修改信息
            this.isImage = true;
        }
        user_name.setText(name);
        user_id.setText(idcard);

        //贷款用途：将json的相关数据绑定到Adapter上
        SinnerAdapter2 adapter = new SinnerAdapter2(this, baseData.getData().get(2).getValue1());
        spinner_dkyt.setAdapter(adapter);

        //职业类别
        SinnerAdapter2 adapter1 = new SinnerAdapter2(this, baseData.getData().get(3).getValue1());
        spinner_zylb.setAdapter(adapter1);
        //默认第一

        if (baseData.getData().get(2).getValue1() != null && baseData.getData().get(2).getValue1().size() != 0) {
            dk = baseData.getData().get(2).getValue1().get(0).getName();
        }
        if (baseData.getData().get(3).getValue1() != null && baseData.getData().get(3).getValue1().size() != 0) {
            zy = baseData.getData().get(3).getValue1().get(0).getName();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the requests of the application-context Glide manager once the screen is
        // destroyed.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    @Override
    protected void initView() {
        //标题
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInformationActivity.this.finish();
            }
        });
        // Both requests go out at once, and their replies may arrive in either order. Each reply
        // sets only its own fields, and either one may switch isImage to true.
        requstData2();
        requstData();
    }

    @Override
    protected void initListener() {
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idNumber = user_id.getText().toString().trim();
                String realName = user_name.getText().toString().trim();
                // Reads the label from the selected row's view with id text; a spinner with no
                // items yet (no form response, or no options) gives an empty label.
                String dk = spinner_dkyt.getSelectedView() == null ? "" : ((TextView) spinner_dkyt.getSelectedView().findViewById(R.id.text)).getText().toString().trim();
                String zy = spinner_zylb.getSelectedView() == null ? "" : ((TextView) spinner_zylb.getSelectedView().findViewById(R.id.text)).getText().toString().trim();

                // The checks run in screen order and stop at the first empty field, so each press
                // shows only one hint.
                if (TextUtils.isEmpty(realName)) {
                    Toast("请填写姓名");
                } else if (TextUtils.isEmpty(idNumber)) {
                    Toast("请填写身份证号");
                } else if (TextUtils.isEmpty(dk)) {
                    Toast("请选择贷款用途");
                } else if (TextUtils.isEmpty(zy)) {
                    Toast("请选择职业类别");
                } else {
                    //如果有图片上传图片
                    if (isImage) {
                        // In edit mode a send is refused only when all four values equal the
                        // loaded ones and no new photo was picked. Example: same name and ID, same
                        // spinner choices, and one new back photo give imageList size 1, so the
                        // form is submitted.
                        if (realName.equals(name) && idNumber.equals(idcard) && dk.equals(PersonalInformationActivity.this.dk) && zy.equals(PersonalInformationActivity.this.zy) && imageList.size() == 0) {
                            Toast("您还没有修改信息");
                        } else {
                            // With an empty imageList the type 1 reply leads to sendImage with
                            // nothing to upload, so no photo request follows.
                            requstData(realName, idNumber, dk, zy);
                        }
                    } else {
                        // A first submission needs the three sides' photos. A side picked again
                        // replaces its entry, so three entries are three sides.
                        if (imageList.size() >= 3) {
                            // The toast shows before the request goes out; the result arrives
                            // later through the handler.
                            Toast("信息正在提交，请稍等");
                            requstData(realName, idNumber, dk, zy);
                        } else {
                            Toast("请选择身份证照片");
                        }

                    }
                }

            }
        });
        //正拍
        Heads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the tapped view lets the dialog record which slot the picked picture
                // belongs to.
                initDialog(v);
            }
        });
        //反拍
        tails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog(v);
            }
        });
        //手拍
        hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDialog(v);
            }
        });

    }

    /**
     * 七牛上传图片
     */
    private void sendImage() {
        // Keys of an earlier attempt are dropped, so this attempt's three uploads are counted.
        list.clear();

        // One upload runs for each picked side. Each completion adds the returned key with the
        // same side code to list, so list fills in completion order, not imageList order.
        for (final ImageBean imageBean : imageList) {
            QiNiuUpImageUtil.uploadImage(this, imageBean.getIamge(), new QiNiuUpImageUtil.OnFileCompleted() {
                @Override
                public void onComplete(String response) {
                    list.add(new ImageBean(response, imageBean.getFace()));
                    // In edit mode every completed upload sends the type 2 request at once, with
                    // new keys for the uploaded sides and the loaded keys for the rest. Example:
                    // with front and back picked again, the first completion sends one new key and
                    // two old ones, and the second sends both new keys. The first 200 reply
                    // finishes the screen.
                    if (isImage) {
                        if (list.size() >= 1) {
                            for (ImageBean imageBean : list) {
                                // Side code 1 is the front and 2 the back; any other code is taken
                                // as the hand-held photo.
                                if (imageBean.getFace().equals("1")) {
                                    isface = imageBean.getIamge();
                                } else if (imageBean.getFace().equals("2")) {
                                    noface = imageBean.getIamge();
                                } else {
                                    hands = imageBean.getIamge();
                                }
                            }
                            requstData2(isface, noface, hands);
                        }
                    } else {
                        // A first submission waits until all three keys are back, so the server
                        // gets one request with every side. A failed upload calls onError instead,
                        // so list never reaches 3 and nothing is sent.
                        if (list.size() == 3) {
                            for (ImageBean imageBean : list) {
                                if (imageBean.getFace().equals("1")) {
                                    isface = imageBean.getIamge();
                                } else if (imageBean.getFace().equals("2")) {
                                    noface = imageBean.getIamge();
                                } else {
                                    hands = imageBean.getIamge();
                                }
                            }
                            requstData2(isface, noface, hands);
                        }

                    }

                }

                @Override
                public void onError() {
                    // A failure only shows a toast; keys already in list stay until the next
                    // sendImage clears them.
                    Toast("图片上传失败");
                }
            });

        }
    }

    /**
     * Results of the current sendImage run, each a Qiniu key plus its side code, filled from the
     * upload callbacks.
     */
    final List<ImageBean> list = new ArrayList<>();

    /**
     * Pairs an image string with a side code (1 front, 2 back, 3 hand-held). In imageList the
     * string is the local path of the cropped picture; in list it is the key returned by the
     * upload.
     */
    static class ImageBean {
        String hands;

        public String getHands() {
            return hands;
        }

        public void setHands(String hands) {
            this.hands = hands;
        }

        String iamge, face;

        public ImageBean(String iamge, String face) {
            this.iamge = iamge;
            this.face = face;
        }

        public String getIamge() {
            return iamge;
        }

        public void setIamge(String iamge) {
            this.iamge = iamge;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }
    }

    /**
     * 当前选择图片的ImageView
     */
    private View views = null;

    /**
     * Cropped pictures waiting for upload, at most one per side, because onActivityResult removes
     * an earlier entry with the same code before adding. Entries stay after an upload, so a later
     * send uploads them again.
     */
    private List<ImageBean> imageList = new ArrayList<>();

    /**
     * 打开相机、相册
     *
     * @param view 视图中特定View
     */
    private void initDialog(final View view) {
        // Builds a bottom sheet from the gender layout and relabels its two options as camera and
        // album. views is set only when an option is picked, so cancelling keeps the previous
        // target.
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_gender, null);
        //初始化控件
        TextView tv_camera = inflate.findViewById(R.id.men);
        TextView tv_photo = inflate.findViewById(R.id.women);
        TextView tv_cancle = inflate.findViewById(R.id.cancel);
        tv_camera.setText("相机");
        tv_photo.setText("相册");

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照
                views = view;
                takePhoto(view);
                dialog.dismiss();
            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //相册
                views = view;
                takeOpenAlbum(view);
                dialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消按钮
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //将属性设置给窗体
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Stretches the sheet across the full window width at the bottom of the screen.
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框

    }

    /**
     * 请求第三个接口（获取个人信息照片）
     */
    private void requstData() {

        Map<String, String> map = new HashMap<>();
        // With no stored userID the value falls back to "0", in the map and in the signature
        // alike.
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));

        // The sign is an MD5 of the parameter name and value joined with the service string from
        // Http.getServce, so it has to be rebuilt whenever a parameter changes.
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce("Apply.pic_form")));

        Http.post(this, CallUrls.PIC_FORM, map, handler, UserIDImageBean.class, PIC_FORM_CODE);

    }


    /**
     * 提交身份证照片
     */
    private void requstData2(String isface, String unface, String hands) {

        Log.e("ImageName", isface + ":" + unface);
        Map<String, String> map = new HashMap<>();
        // The keys travel as one JSON object in datajson. A side with no key is sent as an empty
        // string, the starting value of the fields.
        map.put("pic_face", isface);
        map.put("pic_opposite", unface);
        map.put("pic_hold", hands);
        String s = new Gson().toJson(map);
        //把json数据传给后台
        Map<String, String> maps = new HashMap<>();
        // The sub_info signature covers member_id and the type but not datajson. Type 2 marks the
        // photo step; the text step uses the same form with type1.
        maps.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce2("Apply.sub_info") + "type2" + Http.getKey()));
        maps.put("type", "2");
        maps.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        maps.put("datajson", s);
        Http.post(this, CallUrls.SUB_INFO, maps, handler, BaseData2.class, SUBMIT_IMAGE_CODE);
    }

    /**
     * 提交个人信息
     */
    private void requstData(String realName, String idNumber, String dk, String zy) {

        Map<String, String> map = new HashMap<>();
        map.put("real_name", realName);
        map.put("idcard", idNumber);
        map.put("loan_use", dk);
        map.put("job_class", zy);
        String s = new Gson().toJson(map);
        //把json数据传给后台
        Map<String, String> maps = new HashMap<>();
        // Type 1 marks the text step. Its reply code leads to sendImage, so photos are uploaded
        // only after the text is accepted.
        maps.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce2("Apply.sub_info") + "type1" + Http.getKey()));
        maps.put("type", "1");
        maps.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        maps.put("datajson", s);
        Log.e("json", s);
        Http.post(this, CallUrls.SUB_INFO, maps, handler, BaseData2.class, PROCESSSUBMISS_CODE);
    }

    /**
     * 请求第一个接口（个人信息搜集框架）
     */
    private void requstData2() {

        Map<String, String> map = new HashMap<>();
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("product_id", MyApplication.getAppPackageID());

        // product_id comes from MyApplication.getAppPackageID and is signed after member_id, in
        // the same order as the name and value pairs.
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + Http.getServce("Apply.subinfo_form")));

        Http.post(this, CallUrls.SUB_INFO_FORM, map, handler, UserInfoBean.class, PROCESSINFO_CODE);
    }

    private Uri outputUri;

    /**
     * 6.0以上拍照请求权限
     *
     * @param view 视图中的某个子视图
     */
    public void takePhoto(View view) {
        // From API 23 the camera and storage-write permissions must be granted at runtime. Below
        // that the manifest grant is enough, and the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestRuntimePermission(permissions, new PermissionListener() {

                @Override
                public void onGranted() {
                    openCamera();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    UIUtils.showToast("拍照权限被拒绝了");
                }
            });
        } else {
            openCamera();
        }
    }

    /**
     * Android6.0请求读取文件权限
     * 打开系统图库，请求权限
     *
     * @param view 视图中的某个子视图
     */
    public void takeOpenAlbum(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            requestRuntimePermission(permissions, new PermissionListener() {

                @Override
                public void onGranted() {
                    openAlbum();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    UIUtils.showToast("读取权限被拒绝了");
                }
            });
        } else {
            openAlbum();
        }
    }


    /**
     * Must match the authority of a FileProvider declared for this package; otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    public static final String FILE_PROVIDER_AUTHORITY = UIUtils.getPackageName() + ".fileprovider";
    public static final int REQ_TAKE_PHOTO = 100;
    /*
     * 相册
     */
    private static final int REQ_ALBUM = 101;
    private static final int REQ_ZOOM = 102;
    /**
     * Path of the latest camera capture. It is kept across the camera round trip and deleted once
     * the crop result has been read.
     */
    private String imgPath;

    private void openCamera() {
        // A new path for each capture. The camera writes the full picture there through
        // EXTRA_OUTPUT, so the result is read from this file, not from the returned intent.
        imgPath = FileUtils.generateImgePath();
        File image = new File(imgPath);
        Uri imageUri;
        // From API 24 a file URI handed to another app raises FileUriExposedException, so a
        // content URI is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //适配7.0如果没有 FileProvider 对外共享文件有时会失败
            imageUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, image);
        } else {
            imageUri = Uri.fromFile(image);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置图片的保存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQ_TAKE_PHOTO);
    }


    /**
     * 打开相册
     */
    public void openAlbum() {
        //用Intent来启动系统相册
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        //启动图片。
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQ_ALBUM);
    }

    private PermissionListener permissionListener;

    /**
     * Asks only for the permissions not yet held, with request code 1, which
     * onRequestPermissionsResult checks; if all are held, the listener runs at once. Only the
     * latest listener is kept, so a second request made before the first answer replaces the
     * callback.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        this.permissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            permissionListener.onGranted(); //权限已被授予
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        // Any result other than RESULT_OK, such as a cancelled camera or crop, changes nothing, so
        // the slot keeps its earlier picture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_TAKE_PHOTO:
                    //拍照
                    File image = new File(imgPath);
                    // The crop writes to a fresh file, and its URI is kept in outputUri because
                    // the REQ_ZOOM case reads the result from there.
                    File out_image = new File(FileUtils.generateImgePath());
                    outputUri = Uri.fromFile(out_image);
                    // startPhotoZoom starts the crop with REQ_ZOOM, so its result comes back into
                    // this method in the REQ_ZOOM case.
                    FileUtils.startPhotoZoom(PersonalInformationActivity.this, image, out_image, REQ_ZOOM);


                    break;

                case REQ_ALBUM:
                    if (data != null) {
                        Uri originalUri = data.getData();
                        //原始图片路径  通过原始图片路径创建File对象  数据库中查找图片对象
                        String img_path = FileUtils.getImageAbsolutePath(this, originalUri);
                        File image_in = new File(img_path);
                        File image_out = new File(FileUtils.generateImgePath());
                        outputUri = Uri.fromFile(image_out);
                        // A length of 0 also covers a path that does not exist, since File.length
                        // returns 0 for a missing file.
                        if (image_in.length() != 0) {
                            FileUtils.startPhotoZoom(PersonalInformationActivity.this, image_in, image_out, REQ_ZOOM);
                        } else {
                            Toast("选择的图片有误,请重新选择");
                        }
                    }
                    break;

                case REQ_ZOOM:
                    //read the output
                    if (data != null) {
                        if (outputUri != null) {
                            // The crop output is decoded, the camera capture at imgPath is
                            // deleted, and the bitmap is saved again at quality 80; that saved
                            // path, not the crop file, goes into imageList. After an album pick,
                            // imgPath may still name an earlier capture, which is deleted here
                            // too.
                            Bitmap bitmaps = ImageTools.decodeUriAsBitmap(outputUri);
                            if (imgPath != null) {
                                File fileo = new File(imgPath);
                                if (fileo.exists()) {
                                    fileo.delete();
                                }
                            }
                            path = FileUtils.saveBitmapByQuality(bitmaps, 80);
                            ((ImageView) views).setImageBitmap(bitmaps);
                            // views was set when a dialog option was chosen, and it decides the
                            // side code of the new entry. A side picked again replaces its
                            // earlier entry in imageList.
                            for (int i = imageList.size() - 1; i >= 0; i--) {
                                // The target code is chosen by identity: tails gives 2, Heads 1,
                                // anything else 3. The loop runs backwards so that removals do not
                                // skip items. Example: imageList holding codes 1 and 3 loses its
                                // code 1 entry after a new Heads crop and then gains a new one, so
                                // it still has two entries.
                                if (imageList.get(i).getFace().equals(views == tails ? "2" : views == Heads ? "1" : "3")) {
                                    imageList.remove(i);
                                }
                            }
                            if (views == tails) {
                                //反面
                                imageList.add(new ImageBean(path, "2"));
                            }
                            if (views == Heads) {
                                //正面
                                imageList.add(new ImageBean(path, "1"));
                            }
                            if (views == hand) {
                                //手持
                                imageList.add(new ImageBean(path, "3"));
                            }
                        }
                    } else {
                        // A crop result with no intent counts as an error and leaves imageList
                        // unchanged.
                        UIUtils.showToast("选择图片发生错误，图片可能已经移位或删除");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1, the one requestRuntimePermission uses, is handled. An empty grantResults,
        // which the system gives when the request is interrupted, calls neither callback.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    // When every asked permission is granted, onGranted runs; otherwise onDenied
                    // gets only the refused ones.
                    permissionListener.onGranted();
                } else {
                    permissionListener.onDenied(deniedPermissions);
                }
            }
        }
    }
}
