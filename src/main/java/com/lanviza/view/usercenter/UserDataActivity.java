/*
 * Shows and edits the signed-in user's profile (avatar, nickname, gender and phone), all read from
 * SharedDbUitls preferences. An avatar change goes through a gallery pick (request 1), then a crop
 * activity that writes to a fixed file (request 2). That file is then decoded, shown,
 * Base64-encoded as JPEG and sent through BeanRequester under code 20020. Nickname changes come
 * back from SetNickActivity (request 3), and gender changes come from GenderPopup through
 * onPositionChanged. Each of these updates the preference and sends the same code with the user id
 * and the changed field.
 */
package com.lanviza.view.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatec.app.R;
import com.lanviza.base.BaseActivity;
import com.lanviza.bean.ResponseBean;
import com.lanviza.bean.userinfo.UpdateUserInfoReq;
import com.lanviza.lib.tools.AppUtils;
import com.lanviza.lib.tools.Base64;
import com.lanviza.lib.tools.ImageUtil;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.listener.PositionListener;
import com.lanviza.request2.BeanRequester;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UserDataActivity extends BaseActivity implements View.OnClickListener,PositionListener {

    /**
     * Fixed path on external storage that the crop activity writes into and request 2 reads back;
     * each new crop overwrites the previous file.
     */
    private static final String TEMP_PHOTO_PATH = Environment.getExternalStorageDirectory().getPath()+"/temp.jpg";
    private Uri photoUri = Uri.parse("file:///"
            + TEMP_PHOTO_PATH);

    private ImageView iconImage;
    private TextView iconText,nickNameText,genderText,phoneText;
    private View genderLayout;
    private GenderPopup genderPopup;
    /**
     * Last known gender value, passed to the popup so it opens on the current choice; updated in
     * onPositionChanged.
     */
    private int gender;

    private BeanRequester requester;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageLayoutWithTitle(R.layout.activity_user_data);
        setTitleButtonsVisible(true, false);
        setTitleText("个人资料");
        showContent();

        initViews();
    }

    private void initViews(){
        iconImage = (ImageView)findViewById(R.id.user_icon_bimg);
        // Avatar is loaded from the stored url preference.
        ImageUtil.displayGlide(activity,iconImage,SharedDbUitls.getInstance().getPreString("url"),0);

        iconText = (TextView)findViewById(R.id.user_icon_txt);
        nickNameText = (TextView)findViewById(R.id.nick_name_txt);
        genderLayout = findViewById(R.id.gender_set_lay);
        genderText = (TextView)findViewById(R.id.gender_set_txt);
        phoneText = (TextView)findViewById(R.id.phone_number_txt);

        iconText.setOnClickListener(this);
        nickNameText.setOnClickListener(this);
        genderLayout.setOnClickListener(this);


        // The phone number is shown as the display name when no user name is stored.
        if(TextUtils.isEmpty(SharedDbUitls.getInstance().getPreString("userName"))){
            nickNameText.setText(SharedDbUitls.getInstance().getPreString("cellNum"));
        }else{
            nickNameText.setText(SharedDbUitls.getInstance().getPreString("userName"));
        }

        phoneText.setText(SharedDbUitls.getInstance().getPreString("cellNum"));
        gender = SharedDbUitls.getInstance().getPreInt("sex");
        // Same mapping as onPositionChanged: 1 shows 男, 2 shows 女, and anything else shows 无.
        genderText.setText(gender == 1 ? "男" : (gender == 2 ? "女" : "无"));

        View rootView = getWindow().getDecorView();
        // The decor view serves only as the anchor for showAtLocation; the popup is created once,
        // reused for every tap, and reports back to this activity.
        genderPopup = new GenderPopup(this,rootView,this);

        requester = new BeanRequester(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.user_icon_txt:
                // Gallery pick; its result arrives in onActivityResult with request code 1.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1);
                break;
            case R.id.nick_name_txt:
                Intent nickIntent = new Intent(context,SetNickActivity.class);
                // The displayed name is passed on so the nickname screen can start from it; the
                // new name comes back as the "nick" extra under request code 3.
                nickIntent.putExtra("name",nickNameText.getText().toString());
                startActivityForResult(nickIntent,3);
                break;
            case R.id.gender_set_lay:
                genderPopup.show(gender);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent picdata) {

        // Only successful results are handled; a cancelled pick, crop or nickname edit goes to the
        // base class and changes nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Passes the picked image's Uri to startCrop, whose result returns under
                    // request code 2.
                    startCrop(picdata.getData());
                    break;
                case 2: {
                    try {
                        // The crop output is read from photoUri rather than from the result
                        // Intent, because the crop was asked not to return data.
                        InputStream in = getContentResolver().openInputStream(photoUri);
                        Bitmap bm = BitmapFactory.decodeStream(in);
                        in.close();
                        // A null decode means the file held no decodable image; throwing here
                        // skips the upload, and the catch below logs it.
                        if (bm == null) {
                            throw new FileNotFoundException(photoUri + " holds no picture");
                        }
                        iconImage.setImageBitmap(bm);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The cropped bitmap is re-encoded at quality 100, so the uploaded bytes
                        // are JPEG and match the declared file type.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                        String imgBase64 = Base64.encode(baos.toByteArray());

                        UpdateUserInfoReq req = new UpdateUserInfoReq();
                        req.setUserId(SharedDbUitls.getInstance().getPreString("userId"));
                        req.setUserName(SharedDbUitls.getInstance().getPreString("userName"));
                        // Name and sex come from the stored preferences, so the request also
                        // carries the stored name and sex values along with the photo.
                        req.setUserSex(SharedDbUitls.getInstance().getPreInt("sex"));
                        req.setPhoto(imgBase64);
                        req.setFileType("JPEG");
                        req.setFileName(AppUtils.getClientCTId());

                        requester.send("20020", req, null, ResponseBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 3:{
                    // A successful result without an Intent is ignored before the nickname extra
                    // is read.
                    if(picdata == null){
                        return;
                    }
                    String newNick = picdata.getStringExtra("nick");
                    nickNameText.setText(newNick);
                    // The preference is written before the request is built, so the new name is
                    // kept locally even if sending throws.
                    SharedDbUitls.getInstance().setPreString("userName", newNick);

                    try {
                        UpdateUserInfoReq req = new UpdateUserInfoReq();
                        req.setUserId(SharedDbUitls.getInstance().getPreString("userId"));
                        req.setUserName(newNick);
                        requester.send("20020", req, null, ResponseBean.class);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, picdata);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, picdata);
        }
    }

    /**
     * Asks an activity that handles the crop action to crop the picked image to 600 by 600, write
     * it to photoUri as JPEG and return under request code 2.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        // Devices whose manufacturer string contains this name get a separate aspect pair; all
        // other devices use 1:1.
        if(android.os.Build.MANUFACTURER.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        }
        else
        {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        // No bitmap is returned in the result; the image is written to EXTRA_OUTPUT and read back
        // from photoUri under request 2.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 2);
    }

    @Override
    public void onPositionChanged(int position) {
        genderText.setText(position == 1 ? "男" : (position == 2 ? "女" : "无"));
        SharedDbUitls.getInstance().setPreInt("sex", position);

        try {
            UpdateUserInfoReq req = new UpdateUserInfoReq();
            req.setUserId(SharedDbUitls.getInstance().getPreString("userId"));
            req.setUserSex(position);
            requester.send("20020", req, null, ResponseBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // gender is assigned in finally, so the next popup opens on this value even when
            // sending the request throws.
            gender = position;
        }
    }
}
