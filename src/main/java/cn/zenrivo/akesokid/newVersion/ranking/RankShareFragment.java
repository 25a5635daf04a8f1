/*
 * Builds a shareable ranking picture for the current child and opens a share panel with it.
 * onCreateView fills the ranking layout from the "time", "type" and "selfModel" arguments. It
 * picks localized drawables by the stored language and texts by ranking type, and prepares a
 * footer with the child's name, city and avatar. It then shows a dialog and starts a thread that
 * waits one second and posts message 0 to the handler. The handler renders a freshly inflated
 * header, the scroll view's content and the footer into bitmaps, stacks them vertically and opens
 * the share panel. onDestroyView interrupts that thread and drops queued messages, and each share
 * outcome other than start pops the back stack.
 */
package cn.zenrivo.akesokid.newVersion.ranking;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.view.RoundImageView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 排行榜分享
 */
public class RankShareFragment extends Fragment implements View.OnClickListener {
   private View myView;
   /**
    * Footer view that is inflated once here and never attached to the window; coverFooderShare
    * measures and renders it by hand.
    */
   private View shareFooderView;
   private ScrollView sv_rank;
   private ImageView share_rank_image;
   private TextView tv_share_rank_name;
   private TextView tv_share_rank_time;
   private TextView tv_share_rank_number;
   private TextView tv_share_rank_out_time;
   private ImageView iv_share_header;
   private TextView tv_share_show_one;
   private TextView tv_share_show_two;
   private TextView tv_share_third;
   private TextView tv_share_four;
   private ImageView iv_share_rank;
   /**
    * Kept so onDestroyView can interrupt the delayed capture.
    */
   private Thread newThread;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      myView = inflater.inflate(R.layout.fragment_rank_share, null);
      myView.findViewById(R.id.iv_back).setOnClickListener(this);
      sv_rank = (ScrollView) myView.findViewById(R.id.sv_rank);
      share_rank_image = ((ImageView) myView.findViewById(R.id.share_rank_image));
      tv_share_rank_name = ((TextView) myView.findViewById(R.id.tv_share_rank_name));
      tv_share_rank_time = ((TextView) myView.findViewById(R.id.tv_share_rank_time));
      tv_share_rank_number = ((TextView) myView.findViewById(R.id.tv_share_rank_number));
      tv_share_rank_out_time = ((TextView) myView.findViewById(R.id.tv_share_rank_out_time));
      iv_share_header = ((ImageView) myView.findViewById(R.id.iv_share_header));
      tv_share_show_one = ((TextView) myView.findViewById(R.id.tv_share_show_one));
      tv_share_show_two = ((TextView) myView.findViewById(R.id.tv_share_show_two));
      tv_share_third = (TextView) myView.findViewById(R.id.tv_share_third);
      tv_share_four = (TextView) myView.findViewById(R.id.tv_share_four);
      iv_share_rank = (ImageView) myView.findViewById(R.id.iv_share_rank);
      shareFooderView = View.inflate(getActivity(),R.layout.share_fooder_show,null);
      TextView tv_child_share= (TextView) shareFooderView.findViewById(R.id.tv_child_share);
      String fromCity;
      if (ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city().length()<1){
         fromCity="";
      }else{
         fromCity=getString(R.string.come_from)+ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city();

      }
      tv_child_share.setText(getString(R.string.i_am)+ZenrivoKidsApplication.getApp().getChildInfo().getName()+"  "+fromCity);
      //设置头像
      RoundImageView riv_child= (RoundImageView) shareFooderView.findViewById(R.id.riv_child);
      ImageUtil.loadCutToCircle(ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(),riv_child);
      // Without arguments the ranking views keep their layout defaults, but the dialog and the
      // delayed capture still run below.
      Bundle arguments = getArguments();
      if (arguments != null) {
         String today = arguments.getString("time", "");
         String type = arguments.getString("type", "");
         // The child's own ranking entry, which supplies avatar, name, outdoor value, index and
         // the isValid flag used below.
         RankModel rankModel = arguments.getParcelable("selfModel");
         // 设置头像
         ImageUtil.loadCutToCircle(rankModel.getChild_avatar(), share_rank_image);
         tv_share_rank_time.setText(today);
         tv_share_rank_name.setText(rankModel.getChild_name());
         tv_share_rank_out_time.setText(rankModel.getOut_time() + "");
         // 按当前语言选择图片，其他语言使用英文图片
         int currentLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
         switch (currentLanguage) {
            case 0:
               iv_share_header.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_first));
               break;
            case 1:
               iv_share_header.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_first_hk));
               break;
            default:
               iv_share_header.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_first_en));
               break;
         }

         // Only the exact string "out_time" selects outdoor-time wording; any other type,
         // including "" when the argument is absent, selects step-count wording.
         if (type.equals("out_time")) {
            switch (currentLanguage) {
               case 0:
                  iv_share_rank.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_second_work));
                  break;
               case 1:
                  iv_share_rank.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_second_work_hk));
                  break;
               default:
                  iv_share_rank.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_second_work_en));
                  break;
            }
            tv_share_show_two.setText(R.string.minute);
            tv_share_third.setText(R.string.minute_first_suggest);
            tv_share_four.setText(R.string.minute_second_suggest);
            // A valid entry shows its place, e.g. index 3 gives the rank prefix + "3" + the place
            // suffix; otherwise the value and unit views are hidden and a "none" message replaces
            // the rank.
            if (rankModel.isValid()) {
               tv_share_show_one.setText(R.string.today_outdoor_time);
               tv_share_rank_number.setText(getString(R.string.today_outdoor_number) + rankModel.getIndex() + getString(R.string.place_number));
            } else {
               tv_share_show_two.setVisibility(View.GONE);
               tv_share_rank_out_time.setVisibility(View.GONE);
               tv_share_show_one.setText(R.string.now_value_rank);
               tv_share_rank_number.setText(R.string.use_eye_none);
            }
         } else {
            switch (currentLanguage) {
               case 0:
                  iv_share_rank.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_second));
                  break;
               case 1:
                  iv_share_rank.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_second_hk));
                  break;
               default:
                  iv_share_rank.setImageDrawable(getResources().getDrawable(R.drawable.share_rank_second_en));
                  break;
            }
            tv_share_show_two.setText(R.string.step);
            tv_share_third.setText(R.string.work_number_five_zero);
            tv_share_four.setText(R.string.every_know_eye);
            // Same valid/invalid split as the outdoor branch, but with step-count strings.
            if (rankModel.isValid()) {
               tv_share_show_one.setText(R.string.work_number_total);
               tv_share_rank_number.setText(getString(R.string.work_number_rank) + rankModel.getIndex() + getString(R.string.place_number));
            } else {
               tv_share_show_two.setVisibility(View.GONE);
               tv_share_rank_out_time.setVisibility(View.GONE);
               tv_share_show_one.setText(R.string.now_value_rank);
               tv_share_rank_number.setText(R.string.work_number_none);
            }
         }
      }
      // Dismissed either in handleMessage just before the share panel opens or in onDestroyView,
      // whichever comes first.
      ModuleDialog.getInstance().show(getActivity(), "", "");
      newThread = new Thread() {
         @Override
         public void run() {
            try {
               // The capture reads view heights and widths, which stay zero until a layout pass
               // has run, so this delay lets the layout finish before the handler draws it.
               Thread.sleep(1000);
            } catch (InterruptedException e) {
               e.printStackTrace();
               // An interrupt from onDestroyView ends the thread here without posting, so no
               // capture starts for a destroyed view.
               return;
            }
               // 通知主线程截图并分享
               handler.sendEmptyMessage(0);
         }
      };
      newThread.start();
      return myView;
   }

   @Override
   public void onDestroyView() {
      if (newThread != null) {
         // Stops a pending sleep; a message already posted is removed on the next line instead.
         newThread.interrupt();
      }
      // Removing queued messages keeps handleMessage from drawing views that are being torn down.
      handler.removeCallbacksAndMessages(null);
      ModuleDialog.getInstance().dismiss();
      super.onDestroyView();
   }
      /**
       * 获取头部
       */
      public Bitmap coverHeaderShare(){
      // The header is inflated anew on each call with no data bound to it, so it renders with its
      // layout defaults.
      View shareHeaderView = View.inflate(getActivity(), R.layout.share_header_show, null);
      shareHeaderView.destroyDrawingCache();
      // 按内容大小测量并布局，再取绘图缓存
      shareHeaderView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
      shareHeaderView.layout(0, 0, shareHeaderView.getMeasuredWidth(),
                    shareHeaderView.getMeasuredHeight());
      shareHeaderView.setDrawingCacheEnabled(true);
     // Returned straight from the view's drawing cache rather than copied.
     Bitmap bitmap = shareHeaderView.getDrawingCache(true);
      return bitmap;
      }

   /**
    * 获取指定布局内容的位图
    */
   public static Bitmap scrollViewScreenShot(ScrollView scrollView) {
      // 计算scrollView的高，并设置子视图背景色
      int h = 0;
      // Heights of all children are summed, so the bitmap covers the whole scrolled content, not
      // just the visible window; each child also keeps the fixed background colour after capture.
      for (int i = 0; i < scrollView.getChildCount(); i++) {
         h += scrollView.getChildAt(i).getHeight();
          scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#27adff"));
      }
      // 创建对应大小的bitmap
      Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
      // 将scrollView画到bitmap上
      scrollView.draw(new Canvas(bitmap));
      return bitmap;
   }

   /**
    * 获取底部
    */
   public Bitmap coverFooderShare(){
      // Clears any cache from a previous capture so the footer is rendered again at its current
      // content.
      shareFooderView.destroyDrawingCache();
      // 按内容大小测量并布局，再取绘图缓存
      shareFooderView.measure(View.MeasureSpec.makeMeasureSpec(0,
              View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
              View.MeasureSpec.UNSPECIFIED));
      shareFooderView.layout(0, 0, shareFooderView.getMeasuredWidth(),
              shareFooderView.getMeasuredHeight());
      shareFooderView.setDrawingCacheEnabled(true);
      Bitmap bitmap = shareFooderView.getDrawingCache(true);
      return bitmap;
   }

   /**
    * 将三张图片合并为一张，并生成图片
    */
   private Bitmap addBitmap(Bitmap headerBitmap, Bitmap scrollBitmap, Bitmap fooderBitmap){

      // Header and footer are scaled to the scroll bitmap's width; e.g. scroll 1080 wide and
      // header 720 wide gives factor 1.5, so a 720x200 header becomes 1080x300.
      Bitmap bitmap1 = setImgSize(headerBitmap, (float) scrollBitmap.getWidth()/headerBitmap.getWidth());
      Bitmap bitmap2 = setImgSize(fooderBitmap, (float) scrollBitmap.getWidth()/fooderBitmap.getWidth());

      // Width comes from the scaled header; height stacks all three, e.g. 300 + 1600 + 200 = 2100,
      // drawn at y 0, 300 and 1900.
      Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight() + scrollBitmap.getHeight() + bitmap2.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      canvas.drawBitmap(bitmap1, 0, 0, null);
      canvas.drawBitmap(scrollBitmap, 0, bitmap1.getHeight(), null);
      canvas.drawBitmap(bitmap2,0, bitmap1.getHeight() + scrollBitmap.getHeight(), null);
      return bitmap;
   }

   /**
    * 设置缩放后图片的大小
    */
    public Bitmap setImgSize(Bitmap bm, float f){
      //获得图片的宽高
      int width = bm.getWidth();
      int height = bm.getHeight();
      //取得想要缩放的matrix参数
      Matrix matrix = new Matrix();
      // The same factor on both axes keeps the aspect ratio; the filter flag in createBitmap
      // smooths the scaled pixels.
      matrix.postScale(f, f);
      //得到新的图片
      return Bitmap.createBitmap(bm, 0, 0, width, height,matrix,true);
      }

    /**
     * Receives the delayed message from newThread and runs the capture and share on this handler's
     * looper thread.
     */
    Handler handler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
          // The fragment may already be detached when the message arrives; then there is nothing
          // to draw or share from.
          if (getActivity() == null) {
             return;
          }
          Bitmap headerBitmap = coverHeaderShare();
          // Passed the live scroll view, so its laid-out size at this moment decides the middle
          // section of the image.
          Bitmap scrollBitmap = scrollViewScreenShot(sv_rank);
          Bitmap footerBitmap = coverFooderShare();
          Bitmap bitmap = addBitmap(headerBitmap, scrollBitmap, footerBitmap);
          UMImage image = new UMImage(getActivity(), bitmap);
         image.compressStyle = UMImage.CompressStyle.QUALITY;
          // The dialog is closed before the share panel opens so it does not cover the panel.
          ModuleDialog.getInstance().dismiss();
          // Shares only the composed image with empty text, offering five platforms; every outcome
          // reports to shareListener.
          new ShareAction(getActivity()).withText("").withMedia(image).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                  .setCallback(shareListener).open();

       }
    };
@Override
public void onClick(View v) {
   switch (v.getId()) {
      case R.id.iv_back:
         // Returns to the previous fragment if one is on the back stack, otherwise closes the
         // hosting activity.
         if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
         } else {
            getActivity().finish();
         }
         break;
      default:
         break;
   }
}

   /**
    * Success, error and cancel all pop the back stack, so the share screen closes whatever the
    * result; start does nothing.
    */
   private UMShareListener shareListener = new UMShareListener() {
      /**
       * @descrption 分享开始的回调
       * @param platform 平台类型
       */
      @Override
      public void onStart(SHARE_MEDIA platform) {

      }

      /**
       * @descrption 分享成功的回调
       * @param platform 平台类型
       */
      @Override
      public void onResult(SHARE_MEDIA platform) {
         getFragmentManager().popBackStack();
      }

      /**
       * @descrption 分享失败的回调
       * @param platform 平台类型
       * @param t 错误原因
       */
      @Override
      public void onError(SHARE_MEDIA platform, Throwable t) {
         getFragmentManager().popBackStack();
      }

      /**
       * @descrption 分享取消的回调
       * @param platform 平台类型
       */
      @Override
      public void onCancel(SHARE_MEDIA platform) {
         getFragmentManager().popBackStack();
      }
   };
}
