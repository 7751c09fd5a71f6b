/*
 * Checks the user-data screen reached from the user-center tab. The nickname is edited in
 * SetNickActivity and its result is fed back by hand; the gender is picked from a popup; the
 * avatar goes through a system pick, then a crop that writes a JPEG file, and is then uploaded.
 * Every change is awaited on the ShopServer user, and the reopened user center is checked for the
 * new name, sex and a red avatar. The NATIVE graphics mode is what lets bitmaps really be encoded,
 * decoded and drawn, so pixel colours can be compared.
 */
package com.lanviza.view.usercenter;

import static com.lanviza.view.mine.UserCenterFragmentTest.PHONE;
import static com.lanviza.view.mine.UserCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanviza.TestSupport;
import com.lanviza.lib.tools.SharedDbUitls;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.mine.UserCenterFragmentTest;
import com.teltatec.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import stubs.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {

    /** The colour in the middle of a drawable as drawn. */
    private static int centre(Drawable drawable) {
        // Setting bounds to 8x8 draws any drawable across the whole bitmap whatever its own size,
        // so pixel (4,4) is its centre.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    private static boolean isRed(int colour) {
        // A loose range instead of an exact Color.RED lets the colour survive JPEG compression and
        // scaling.
        return Color.red(colour) > 200 && Color.green(colour) < 60;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nameGenderAndAvatarAreSavedAndShownInUserCenter() throws Exception {
        ShopServer server = TestSupport.server();
        ShopServer.User user = server.addUser(PHONE, "secret1");
        user.userName = "小明";
        // Sex 2 is shown as "女" and sex 1 as "男", as the assertions below check.
        user.sex = 2;
        TestSupport.logIn(PHONE, "secret1");
        // The tab starts UserDataActivity through the application, so the started intent is read
        // from the application's shadow.
        UserCenterFragmentTest.userCenter().findViewById(R.id.user_icon_img).performClick();
        Intent toData = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDataActivity.class.getName(), toData.getComponent().getClassName());
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class, toData).setup().get();
        ShadowActivity shadow = shadowOf(data);
        assertEquals("小明", text(data.findViewById(R.id.nick_name_txt)));
        assertEquals(PHONE, text(data.findViewById(R.id.phone_number_txt)));
        assertEquals("女", text(data.findViewById(R.id.gender_set_txt)));

        data.findViewById(R.id.nick_name_txt).performClick();
        Intent toNick = shadow.getNextStartedActivity();
        SetNickActivity nick = Robolectric.buildActivity(SetNickActivity.class, toNick).setup().get();
        EditText edit = nick.findViewById(R.id.nick_name_edt);
        assertEquals("小明", edit.getText().toString());
        edit.setText("大明");
        nick.findViewById(R.id.save_btn).performClick();
        // Robolectric does not pass a finished activity's result back on its own; handing it over
        // here is what makes the data screen send the new name.
        shadow.receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        TestSupport.waitFor(() -> "大明".equals(user.userName));

        data.findViewById(R.id.gender_set_lay).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.gender_boy_lay).performClick();
        // After choosing and closing, the server holds sex 1, the popup is gone and the label is
        // updated.
        popup.getContentView().findViewById(R.id.cancle_txt).performClick();
        TestSupport.waitFor(() -> user.sex == 1);
        assertFalse(popup.isShowing());
        assertEquals("男", text(data.findViewById(R.id.gender_set_txt)));

        data.findViewById(R.id.user_icon_txt).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A picked image leads straight to a crop request on the same Uri.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // the crop app writes its picture where EXTRA_OUTPUT says
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The folder in EXTRA_OUTPUT may not exist yet, so it is created before the file is
        // written.
        out.getParentFile().mkdirs();
        // A plain red 40x30 picture, so the upload can be recognised by its size and colour.
        Bitmap cropped = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        try (FileOutputStream file = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // The result intent is empty: the activity reads the crop from the file it named, not from
        // the intent.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestSupport.waitFor(() -> user.photo.endsWith(".jpg"));
        // Uploading the photo does not overwrite the name and sex changed earlier.
        assertEquals("大明", user.userName);
        assertEquals(1, user.sex);
        byte[] jpeg;
        // The photo is fetched back from the URL the server stored.
        try (InputStream in = new URL(user.photo).openStream()) {
            jpeg = in.readAllBytes();
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the server received a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The width is still 40 and the centre pixel (20, 15) is red, so the crop reached the
        // server without being resized.
        assertEquals(40, uploaded.getWidth());
        assertTrue(isRed(uploaded.getPixel(20, 15)));

        AppTabActivity tabs = UserCenterFragmentTest.userCenter();
        // The reopened user center saves the server's photo URL under "url"; the image itself
        // loads asynchronously, so its centre colour is awaited.
        TestSupport.waitFor(() -> user.photo.equals(SharedDbUitls.getInstance().getPreString("url")));
        assertEquals("大明", text(tabs.findViewById(R.id.nick_name_txt)));
        assertEquals(1, SharedDbUitls.getInstance().getPreInt("sex"));
        ImageView icon = tabs.findViewById(R.id.user_icon_img);
        TestSupport.waitFor(() -> icon.getDrawable() != null && isRed(centre(icon.getDrawable())));
    }

    @Test
    public void nicknameNeedsTwoCharactersAfterTrimming() {
        SetNickActivity nick = Robolectric.buildActivity(SetNickActivity.class,
                new Intent().putExtra("name", "小明")).setup().get();
        EditText edit = nick.findViewById(R.id.nick_name_edt);
        View clear = nick.findViewById(R.id.edit_clear_img);
        // The clear icon shows only while there is text, and clicking it empties the field and
        // hides the icon.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        nick.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入昵称", TestSupport.lastToast());
        // Only spaces count as empty after trimming.
        edit.setText("   ");
        nick.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入昵称", TestSupport.lastToast());
        // Trimmed to "a", which is one character and below the 2-16 range, so the screen stays
        // open.
        edit.setText(" a ");
        nick.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入2-16个", TestSupport.lastToast());
        assertFalse(nick.isFinishing());
        // Trimmed to "ab", two characters, so it is accepted and the trimmed text is returned as
        // "nick".
        edit.setText(" ab ");
        nick.findViewById(R.id.save_btn).performClick();
        assertTrue(nick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        assertEquals("ab", shadowOf(nick).getResultIntent().getStringExtra("nick"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmptyCropDoesNotCrash() throws Exception {
        // A server is set up even with no login, so requests the screen makes have something to
        // answer them.
        TestSupport.server();
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        data.findViewById(R.id.user_icon_txt).performClick();
        Intent pick = shadowOf(data).getNextStartedActivity();
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(data).getNextStartedActivity();
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        out.getParentFile().mkdirs();
        // A zero-byte file stands where the crop picture would be.
        new FileOutputStream(out).close();
        shadowOf(data).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // the empty file is passed over as a missing one: no crash
    }
}
