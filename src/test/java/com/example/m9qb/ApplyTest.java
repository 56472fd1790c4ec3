/*
 * Drives the application tab, the certification form and the result page against the server's test
 * data. Each refusal is checked by its toast, and each accepted step by the activity it starts or
 * by what the server ends up holding. pickPhoto answers the form's camera, album and crop intents
 * with copies of one image file.
 */
package com.example.m9qb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.m9qb.main.loan.activity.ItemDetailsActivity;
import com.example.m9qb.main.registered.activity.PersonalInformationActivity;
import com.example.m9qb.main.registered.activity.SendResultActivity;
import com.example.m9qb.util.config.SystemParams;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ApplyTest extends AppTest {


    @Test
    public void slidersNeedAnAmountAndATermBeforeApplying() {
        MainActivity activity = launch();
        activity.initFragments(2);
        View apply = shownTab(activity).getView();
        ((SeekBar) apply.findViewById(R.id.seekBar1)).setProgress(20);
        ((SeekBar) apply.findViewById(R.id.seekBar2)).setProgress(20);
        // The sliders were moved before the limit texts were awaited, and both values still read
        // 0.
        assertEquals("0", text(apply, R.id.je));
        assertEquals("0", text(apply, R.id.ts));
        idleUntil(() -> "最高5000元".equals(text(apply, R.id.zg)));
        assertEquals("最长30天", text(apply, R.id.zdts));
        apply.findViewById(R.id.send).performClick();
        // The earlier slider moves left the amount at 0, so sending asks for an amount first.
        assertEquals("请选择借款金额", toast());
        ((SeekBar) apply.findViewById(R.id.seekBar1)).setProgress(10);
        // 10 gives 500, one tenth of the 5000 ceiling.
        assertEquals("500", text(apply, R.id.je));
        apply.findViewById(R.id.send).performClick();
        assertEquals("请选择借款期限", toast());
        ((SeekBar) apply.findViewById(R.id.seekBar2)).setProgress(50);
        // 50 gives 15, half of 30 days, so progress reads as a percentage of each limit.
        assertEquals("15", text(apply, R.id.ts));
        apply.findViewById(R.id.send).performClick();
        assertEquals("3", started(activity, ItemDetailsActivity.class).getStringExtra("id"));
    }

    /** Takes a photo for one side with the camera or from the album, then crops it, as the system apps would answer. */
    private static void pickPhoto(PersonalInformationActivity form, int side, boolean camera) throws Exception {
        // The image is copied first, so it exists when the album answer points at it or when the
        // camera and crop outputs are filled from it.
        File photo = new File(form.getExternalFilesDir(null), "album.png");
        Files.copy(Paths.get("stubs/server/images/logo1.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        form.findViewById(side).performClick();
        // In the photo dialog, men picks the camera and women picks the album.
        ShadowDialog.getLatestDialog().findViewById(camera ? R.id.men : R.id.women).performClick();
        ShadowActivity.IntentForResult taken = shadowOf(form).getNextStartedActivityForResult();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, taken.intent.getAction());
            Uri shot = taken.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // file_paths.xml shares the app's external files folder as "images"
            File shotFile = new File(form.getExternalFilesDir(null), shot.getPath().substring("/images/".length()));
            // The camera result carries no data, so the photo must already be in the output file
            // before the result is delivered.
            Files.copy(photo.toPath(), shotFile.toPath());
            shadowOf(form).receiveResult(taken.intent, Activity.RESULT_OK, new Intent());
        } else {
            assertEquals(Intent.ACTION_PICK, taken.intent.getAction());
            shadowOf(form).receiveResult(taken.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // Either path must be followed by a crop request. Its output file gets the image before
        // RESULT_OK returns.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo.toPath(), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Waits until the job spinner has a selected view, meaning its options have arrived from the
     * server.
     */
    private static PersonalInformationActivity form() {
        PersonalInformationActivity form = start(PersonalInformationActivity.class, null);
        Spinner jobs = form.findViewById(R.id.spinner_zylb);
        idleUntil(() -> jobs.getSelectedView() != null);
        return form;
    }

    private static PersonalInformationActivity loggedInForm() {
        SystemParams.getInstance().setUserInfo("1", "13800000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return form();
    }

    private static JsonObject member1() {
        // The server's first member record, read to check what the form's submissions stored.
        return server.data().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    @Test
    public void certificationSubmitsInfoThenPhotosAndThenEdits() throws Exception {
        PersonalInformationActivity form = loggedInForm();
        assertEquals(4, ((Spinner) form.findViewById(R.id.spinner_dkyt)).getAdapter().getCount());
        View send = form.findViewById(R.id.send);
        // Empty required fields are refused in order: the name first, then the ID number.
        send.performClick();
        assertEquals("请填写姓名", toast());
        ((EditText) form.findViewById(R.id.user_name)).setText("张三");
        send.performClick();
        assertEquals("请填写身份证号", toast());
        ((EditText) form.findViewById(R.id.user_id)).setText("110101199001011234");
        form.findViewById(R.id.Heads).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.women).performClick();
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        // An unreadable album URI gives an error toast and starts no crop. Otherwise the next
        // pickPhoto would see a crop request instead of a pick.
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertEquals("选择的图片有误,请重新选择", toast());
        pickPhoto(form, R.id.Heads, false);
        pickPhoto(form, R.id.tails, false);
        // Picking the front again replaces it. The hand-held photo is still missing, so the send
        // is refused.
        pickPhoto(form, R.id.Heads, false);
        send.performClick();
        assertEquals("请选择身份证照片", toast());
        pickPhoto(form, R.id.hand, true);
        send.performClick();
        assertEquals("信息正在提交，请稍等", toast());
        SystemParams.getInstance().setUserInfo("9", "13800000000");  // the photos' keys go out for an unknown member and are refused
        idleUntil(() -> "请先登录".equals(toast()));
        SystemParams.getInstance().setUserInfo("1", "13800000000");
        // Back as member 1, the resend is accepted and the form closes.
        send.performClick();
        idleUntil(form::isFinishing);

        PersonalInformationActivity edit = form();
        // A fresh form finds the stored member and switches to edit mode, with the name filled in.
        idleUntil(() -> "修改信息".equals(text(edit, R.id.send)) && "张三".equals(text(edit, R.id.user_name)));
        edit.findViewById(R.id.send).performClick();
        // An unchanged form is refused.
        assertEquals("您还没有修改信息", toast());
        String face = member1().get("pic_face").getAsString();
        pickPhoto(edit, R.id.Heads, false);
        whileServerWaits(() -> {
            edit.findViewById(R.id.send).performClick();
            edit.finish();  // left before the answer: the new photo is not uploaded
        });
        // The server still holds the face photo key saved before the edit.
        assertEquals(face, member1().get("pic_face").getAsString());

        SendResultActivity result = start(SendResultActivity.class, null);
        idleUntil(() -> "提交成功！".equals(text(result, R.id.title)));
    }

    @Test
    public void certificationWithNoLoanUsesAsksForOne() {
        // The loan-use list is emptied before the form loads, so nothing can be selected.
        server.data().add("loanUses", new JsonArray());
        PersonalInformationActivity form = loggedInForm();
        ((EditText) form.findViewById(R.id.user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.user_id)).setText("110101199001011234");
        form.findViewById(R.id.send).performClick();
        assertEquals("请选择贷款用途", toast());
    }

    @Test
    public void certificationLeftBeforeItsPhotosArriveDoesNotCrash() {
        SystemParams.getInstance().setUserInfo("1", "13800000000");
        member1().addProperty("pic_face", "img1");
        // The form is set up and destroyed while the server holds its answers. They reach the main
        // looper only afterwards, and the test passes if nothing throws.
        whileServerWaits(() -> Robolectric.buildActivity(PersonalInformationActivity.class).setup().pause().stop().destroy());
    }

    @Test
    public void resultFailsLongAfterTheSubmissionAndListsHotProducts() {
        SystemParams.getInstance().setUserInfo("1", "13800000000");
        SendResultActivity result = start(SendResultActivity.class, null);
        idleUntil(() -> "审核失败".equals(text(result, R.id.title)));
        LRecyclerView list = result.findViewById(R.id.recyclerView);
        // The hot product list fills to six adapter items.
        idleUntil(() -> list.getAdapter().getItemCount() == 6);
    }
}
