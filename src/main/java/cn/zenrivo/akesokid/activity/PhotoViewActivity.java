/*
 * Shows the pictures of a chat in a ViewPager, one zoomable PhotoView per page. show() picks out
 * the picture URLs, works out the start page and passes both as extras. onCreate reads them back,
 * and the adapter builds the pages from urls. A tap on any page ends the screen.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import com.dradevik.chat.LogModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen, zoomable pictures of a chat, one page each, opened on the tapped one. A tap on a
 * picture closes the screen.
 */
public class PhotoViewActivity extends Activity {
    private ArrayList<String> urls;
    private TextView tv_photo_index;

    /**
     * index is the tapped message's position in messages; only the messages with a picture become
     * pages.
     */
    public static void show(Activity activity, ArrayList<LogModel> messages, int index) {
        // Messages with an empty image URL are skipped, so page numbers differ from message
        // positions.
        ArrayList<String> urls = new ArrayList<>();
        int current = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getImage_url().length() > 0) {
                if (i == index) {
                    // current is the count of pictures before the tapped message. For messages
                    // [text, pic A, text, pic B] and index 3 it is 1, so the pages are [A, B] and
                    // B opens. If index is not a picture message, current stays 0.
                    current = urls.size();
                }
                urls.add(messages.get(i).getImage_url());
            }
        }
        Intent intent = new Intent(activity, PhotoViewActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", current);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        urls = getIntent().getStringArrayListExtra("urls");
        tv_photo_index = (TextView) findViewById(R.id.tv_photo_index);
        ViewPager vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        vp_photo.setAdapter(new PhotoAdapter());
        vp_photo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions count from 0, so the label shows "1/2" on the first of two pages.
                tv_photo_index.setText((position + 1) + "/" + urls.size());
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // The label is also set directly, because no page change is reported when the start page
        // is already the current one, as with index 0.
        vp_photo.setCurrentItem(index);
        tv_photo_index.setText((index + 1) + "/" + urls.size());
    }

    private class PhotoAdapter extends PagerAdapter implements PhotoViewAttacher.OnViewTapListener {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new PhotoView each time a page is made, paired with the removal in destroyItem.
            PhotoView photoView = new PhotoView(PhotoViewActivity.this);
            photoView.setOnViewTapListener(this);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Loaded whole, not cropped to the view.
            Picasso.with(PhotoViewActivity.this).load(urls.get(position)).into(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, so identity is enough.
            return view == object;
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }
    }
}
