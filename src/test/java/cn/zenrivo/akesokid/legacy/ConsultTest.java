/*
 * Drives the consultation screens under Robolectric. Each test signs a parent up and launches a
 * screen with the intent its caller builds. It then clicks and types, and checks screen text, the
 * latest toast and the next started activity. `consultation` builds the bean that travels between
 * screens under the "sMBean" extra. `attach` answers the gallery pick and then the crop request,
 * in that order, because the crop intent only appears once the pick result is in. `chat` reaches
 * the conversation screen through its deep link, so the manifest's intent filter is exercised too.
 */
package cn.zenrivo.akesokid.legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.RatingBar;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;

import cn.zenrivo.akesokid.Model.SendMessageBean;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.AddPraiseActivity;
import cn.zenrivo.akesokid.activity.AskDoctorActivity;
import cn.zenrivo.akesokid.activity.DectorDetailActivity;
import cn.zenrivo.akesokid.activity.DoctorHomeActivity;
import cn.zenrivo.akesokid.activity.PayForSelectActivity;
import cn.zenrivo.akesokid.activity.SearchActivity;
import cn.zenrivo.akesokid.activity.SearchDoctorActivity;
import cn.zenrivo.akesokid.activity.SelectBaseInfoActivity;
import cn.zenrivo.akesokid.activity.UpdateSeeDoctorActivity;
import cn.zenrivo.akesokid.newVersion.activity.OneConversationActivity;
import cn.zenrivo.akesokid.payutil.GsonUtil;
import cn.zenrivo.akesokid.wxapi.WXPayEntryActivity;


/** The ask-a-doctor cluster, each screen started as its caller starts it. */
public class ConsultTest extends LegacyCase {

    /** Picks an entry of the detail page's "more" menu. */
    private static void menu(DectorDetailActivity detail, int position) {
        // Opening the popup first is needed: the click on tv_menu is what shows the popup before
        // its item can be picked. The popup is read from the private field "listPopupWindow", so
        // renaming that field breaks every menu step.
        click(detail, R.id.tv_menu);
        ListPopupWindow pop = ReflectionHelpers.getField(detail, "listPopupWindow");
        pop.performItemClick(position);
        // Idling the main looper runs the item click's work, such as starting an activity, before
        // the caller asks for the next started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The consultation as the doctor page hands it over. */
    private static SendMessageBean consultation() {
        // These values are what later assertions look for on the pages: the name, the 4.8 stars
        // and the 15 years of experience.
        SendMessageBean bean = new SendMessageBean();
        bean.setDoctorId("21");
        bean.setDoctorName("李明");
        bean.setDoctorIdAvatar("https://img.vendor.example/doctors/21.jpg");
        bean.setStarAvg("4.8");
        bean.setBrandName("阳光眼视光");
        bean.setWorkingYears("15");
        return bean;
    }

    /** A picture file as a gallery or the cropper leaves it. */
    private static File picture(File f) throws Exception {
        // Writes real PNG data, so the screen gets a file it can decode rather than an empty one.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Attaches a picture to a slot of the description page through the gallery and the cropper. */
    private static Uri attach(UpdateSeeDoctorActivity describe, int slot, String name) throws Exception {
        click(describe, slot);
        // Picks the first entry of the chooser dialog that the slot's click opens.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(describe).getNextStartedActivityForResult().intent;
        // Answers the gallery request with the URI of a freshly written picture in the cache
        // directory.
        shadowOf(describe).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(app().getCacheDir(), name)))));
        Intent crop = shadowOf(describe).getNextStartedActivityForResult().intent;
        // No cropper runs here, so the test writes a picture at the crop intent's EXTRA_OUTPUT
        // itself before answering with that same URI.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()));
        shadowOf(describe).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        // The output URI is returned so a test can compare its path with what the page later
        // sends.
        return out;
    }

    /**
     * The doctor team lists doctors; a row opens the doctor's page with its appraisals,
     * whose menu opens the doctor's home and the praise form; a posted appraisal shows on the page.
     */
    @Test
    public void askDoctorAndPraise() throws Exception {
        // Sets the inherited token, which later server calls use.
        token = signUpAndLogIn("13800000052", "abc12345");
        AskDoctorActivity ask = launch(AskDoctorActivity.class);
        waitUntil("the doctor list", () -> screenText(ask).contains("李明"));
        assertTrue(screenText(ask).contains("李明 | 4.8 | 分 | 15年经验 98%回复率 | 南山区科技园南路88号"));
        click(ask, R.id.tv_search);
        SearchActivity search = next(ask, SearchActivity.class);
        type(search, R.id.et_search, "王");
        // Typing "王" must narrow the list to the other doctor, so the search is checked both ways.
        waitUntil("the search", () -> screenText(search).contains("王芳") && !screenText(search).contains("李明"));

        tapText(ask, "李明");
        DectorDetailActivity detail = next(ask, DectorDetailActivity.class);
        waitUntil("the appraisals", () -> screenText(detail).contains("李老师很耐心，讲解很清楚。"));
        assertTrue(screenText(detail).contains("李明医生"));

        // Menu position 0 opens the doctor's home; position 1 opens the praise form.
        menu(detail, 0);
        DoctorHomeActivity home = next(detail, DoctorHomeActivity.class);
        waitUntil("the doctor home", () -> screenText(home).contains("2人问过"));
        assertTrue(screenText(home).contains("2项专业服务"));

        menu(detail, 1);
        AddPraiseActivity praise = next(detail, AddPraiseActivity.class);
        RatingBar bar = view(praise, R.id.rating_bar);
        bar.setRating(4);
        // The score shown is twice the stars: rating 4 gives "8分".
        assertTrue(screenText(praise).contains("8分"));
        click(praise, R.id.btn_commit);
        // Committing with no text is refused with a toast before anything is posted.
        assertEquals("请填写评论", ShadowToast.getTextOfLatestToast());
        type(praise, R.id.et_praise, "解答很及时。");
        click(praise, R.id.btn_commit);
        // The form finishes itself once the post succeeds. Both the detail page and the home then
        // reload: the count goes from 2 to 3 askers.
        waitUntil("the praise to post", praise::isFinishing);
        waitUntil("the page to reload", () -> screenText(detail).contains("解答很及时。"));
        waitUntil("the home to reload", () -> screenText(home).contains("3人问过"));

        click(ask, R.id.rbtn_question); // no doctor paid for yet
        waitUntil("the consulted doctors", () -> screenText(ask).contains("暂无咨询记录"));
        click(ask, R.id.rbtn_doctor);
        click(ask, R.id.tv_location); // the picker opens on Beijing, where no doctor works
        waitUntil("the area picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_submit) != null);
        // Accepting the picker's default area leaves the list empty, with its empty-area message.
        submitPicker();
        waitUntil("the area's doctors", () -> screenText(ask).contains("该地区暂无医生"));
        assertFalse(screenText(ask).contains("李明"));
    }

    /**
     * The consultation form takes the child and the illness, the next page a description
     * and a photo; submitting goes to paying ¥10 for one consultation with that doctor.
     */
    @Test
    public void describeIllnessThenPay() throws Exception {
        // Unlike a bare sign-up, the session also starts the app, so the user and current child
        // are loaded; the masked phone below depends on this.
        session("13800000053");
        SelectBaseInfoActivity info = launch(SelectBaseInfoActivity.class,
                new Intent(app(), SelectBaseInfoActivity.class).putExtra("sMBean", consultation()));
        assertTrue(screenText(info).contains("138****0053"));
        click(info, R.id.tv_next);
        assertEquals("请选择问诊人", ShadowToast.getTextOfLatestToast());
        // Each picker is accepted with its default choice, which fills in the child and every
        // illness field.
        for (int id : new int[]{R.id.tv_name, R.id.tv_health, R.id.tv_disease_time, R.id.tv_is_go_hostipal, R.id.tv_is_buy_medicine}) {
            click(info, id);
            submitPicker();
        }
        // The age is whole years from 2012-05-01 to today. For example, on 2024-04-30 it is 11, so
        // the expected text follows the current date.
        assertTrue(screenText(info).contains("小明男 " + ChronoUnit.YEARS.between(LocalDate.of(2012, 5, 1), LocalDate.now()) + "岁"));
        click(info, R.id.tv_next);
        UpdateSeeDoctorActivity describe = next(info, UpdateSeeDoctorActivity.class);

        Uri out = attach(describe, R.id.im_addSug_1, "eye.png");
        assertEquals(View.VISIBLE, view(describe, R.id.iv_closeSug_1).getVisibility());
        // Filling slot 3 while slot 2 is empty checks that slots need not be filled in order.
        attach(describe, R.id.im_addSug_3, "eye3.png"); // the third slot before the second
        assertEquals(View.VISIBLE, view(describe, R.id.iv_closeSug_3).getVisibility());
        click(describe, R.id.iv_closeSug_3); // taken off again: not sent

        type(describe, R.id.et_input, "孩子最近看黑板总是眯眼。");
        click(describe, R.id.tv_submit);
        // The 12-character text is refused; the 19-character text below passes the 15-character
        // minimum.
        assertEquals("帮助信息不能少于15字", ShadowToast.getTextOfLatestToast());
        type(describe, R.id.et_input, "孩子最近看黑板总是眯眼，需要配眼镜吗？");
        click(describe, R.id.tv_submit);
        PayForSelectActivity pay = next(describe, PayForSelectActivity.class);
        assertTrue(screenText(pay).contains("10元/每次 | 10元"));
        SendMessageBean sent = (SendMessageBean) pay.getIntent().getSerializableExtra("sMBean");
        // Only slot 1's cropped file is sent, because slot 3 was closed.
        assertEquals(out.getPath(), sent.getImageList().get(0));
        assertEquals(1, sent.getImageList().size());
        // The bean's child id must equal the stored "last_child_id", read as text.
        assertEquals(String.valueOf(prefs().getInt("last_child_id", 0)), sent.getChildId());
    }

    /**
     * The doctor page (from the find-a-doctor list) pays only for a plan picked; neither WeChat Pay nor Alipay can pay
     * here: WeChat's answer (cancelled, delivered as WeChat would) reaches the screen through the
     * entry activity, without the Alipay app the screen says so, Alipay's own SDK answers unpaid;
     * the screen stays, nothing is paid.
     */
    @Test
    public void payingAnswersUnpaid() throws Exception {
        session("13800000054");
        SearchDoctorActivity doctors = launch(SearchDoctorActivity.class, new Intent(app(), SearchDoctorActivity.class).putExtra("title", "找医生"));
        waitUntil("the doctors", () -> screenText(doctors).contains("李明"));
        tapText(doctors, "李明");
        DectorDetailActivity page = next(doctors, DectorDetailActivity.class);
        click(page, R.id.rl_pay);
        // Paying with no plan chosen is refused by toast; rbtn2 picks the monthly plan, priced at
        // 199.
        assertEquals("请选择管理服务", ShadowToast.getTextOfLatestToast());
        click(page, R.id.rbtn2);
        click(page, R.id.rl_pay);
        PayForSelectActivity pay = next(page, PayForSelectActivity.class);
        assertTrue(screenText(pay).contains("包月管理服务 199元 | 199元"));
        click(pay, R.id.pay_btn); // WeChat Pay, checked first
        // Waits three seconds for the WeChat request, whose toast names the method.
        settle(3000);
        assertEquals("微信支付", ShadowToast.getTextOfLatestToast());
        // Builds the answer WeChat would return: a cancelled payment with its message.
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.errStr = "用户取消";
        MMessageActV2.Args answer = new MMessageActV2.Args();
        // Addressed to this app's WeChat entry activity. The bundle holds the token key the SDK
        // checks when the message arrives.
        answer.targetPkgName = app().getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.bundle = new Bundle();
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        cancelled.toBundle(answer.bundle);
        // The wrapper reports WeChat's package name, so the message appears to come from WeChat.
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        assertTrue(opened(WXPayEntryActivity.class).isFinishing());
        // The entry activity shows "支付失败", then the error code (ERR_USER_CANCEL is -2), then the
        // message.
        assertEquals("支付失败-2用户取消", ShadowToast.getTextOfLatestToast());

        click(pay, R.id.pay_alipay);
        click(pay, R.id.pay_btn);
        // Without the Alipay package the screen refuses at once; installing a bare package info
        // passes that check, and Alipay's SDK then answers unpaid.
        assertEquals("您未安装支付宝", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(app().getPackageManager()).installPackage(alipay);
        click(pay, R.id.pay_btn);
        waitUntil("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Neither failed payment starts another screen or closes the pay screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
    }

    /** The private chat as the paid consultation opens it: an orong:// link carrying the bean. */
    private static OneConversationActivity chat(SendMessageBean bean) {
        Uri uri = Uri.parse("orong://" + app().getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", "M" + bean.getDoctorId())
                .appendQueryParameter("title", GsonUtil.getInstance().toJson(bean)).build();
        Intent view = new Intent("android.intent.action.VIEW", uri);
        // Resolving the VIEW intent first checks that the manifest routes this link to the
        // conversation screen.
        assertEquals(OneConversationActivity.class.getName(),
                app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return launch(OneConversationActivity.class, view);
    }

    /**
     * The consultation's chat runs until its deadline (the chat service can't be reached
     * here, which it says); once over it offers praising the doctor or paying again.
     */
    @Test
    public void consultationChatRunsUntilDeadline() throws Exception {
        session("13800000055");
        SendMessageBean bean = consultation();
        bean.setIllStartAt("2019-06-01");
        bean.setImageList(new ArrayList<>());
        // The deadline is one day (86400000 ms) ahead, in yyyy-MM-dd HH:mm:ss. After settling, the
        // countdown shows 23 hours left, hence "23:".
        bean.setServiceDeadLine(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 86400000L)));
        OneConversationActivity running = chat(bean);
        settle(2000);
        assertTrue(screenText(running).contains("李明医生 | 更多 | 问答进行中 | 23:"));
        assertEquals("聊天建立失败聊天服务不可用", ShadowToast.getTextOfLatestToast());
        // The input bar stays hidden, since the chat could not be established.
        assertEquals(View.GONE, view(running, R.id.activity_bottom_ll).getVisibility());

        // With an empty deadline the screen shows the ended state and its two buttons.
        bean.setServiceDeadLine("");
        OneConversationActivity over = chat(bean);
        assertTrue(screenText(over).contains("此次问答已经结束 | 评价医生 | 再次咨询"));
        click(over, R.id.activity_once_conversion_praise);
        assertTrue(screenText(next(over, AddPraiseActivity.class)).contains("李明医生"));
        // Paying again opens the per-consultation price of 10, as the form flow does.
        click(over, R.id.activity_once_conversion_pay_again);
        assertTrue(screenText(next(over, PayForSelectActivity.class)).contains("10元/每次 | 10元"));
    }
}
