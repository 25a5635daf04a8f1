package cn.zenrivo.akesokid.article;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ArticleCommentListActivity;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.doctor.HomeCase;
import cn.zenrivo.akesokid.fragment.person.LoveArticleFragment;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.fragment.SearchArticleFragment;
import cn.zenrivo.akesokid.thread.GetArticleCommentList;
import cn.zenrivo.akesokid.thread.v4.GetCollectIndex;
import cn.zenrivo.akesokid.thread.v4.PostCollectArticle;

public class ArticleTest extends HomeCase {

    private static final String URL_311 = "https://www.vendor.example/popular_science_centers_moble/311";

    private static String text(WebViewCommentActivity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The collected articles' titles, as the server lists them. */
    private static String collected() {
        JSONArray articles = call(new GetCollectIndex(1)).optJSONObject("data").optJSONArray("articles");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < articles.length(); i++) {
            titles.append(articles.optJSONObject(i).optString("title")).append(';');
        }
        return titles.toString();
    }

    /** An article of the second type, opened from the explore tab. */
    private WebViewCommentActivity article311(NewIndexActivity home) {
        click(home, R.id.ll_explore);
        waitUntil("the article types", () -> screenText(home).contains("近视防控"));
        tapText(home, "近视防控");
        assertEquals(1, ((ViewPager) view(home, R.id.vp)).getCurrentItem());
        waitUntil("the type's articles", () -> screenText(home).contains("角膜塑形镜适合哪些孩子"));
        tapText(home, "角膜塑形镜适合哪些孩子");
        return opened(home, WebViewCommentActivity.class);
    }

    /** The explore tab has a tab per article type; a row of a type opens that article. */
    @Test
    public void browseByType() throws Exception {
        NewIndexActivity home = home();
        WebViewCommentActivity article = article311(home);
        assertEquals("角膜塑形镜适合哪些孩子", text(article, R.id.tv_title));
        assertEquals(URL_311 + "?channel=app", article.getIntent().getStringExtra("url"));
        // The page itself comes from the server the app talks to.
        assertEquals("http://127.0.0.1:" + server.port() + "/popular_science_centers_moble/311?channel=app",
                shadowOf((WebView) view(article, R.id.webView)).getLastLoadedUrl());
        assertEquals("21", text(article, R.id.tv_love_num));
    }

    /** The search finds articles by a word and opens one; a word nothing matches lists nothing. */
    @Test
    public void searchArticles() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.ll_explore);
        click(home, R.id.tv_search);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof SearchArticleFragment);
        View search = fragmentIn(home, R.id.fl_main).getView();
        TextView field = view(search, R.id.et_search);
        typeAndAct(field, "食谱", SEARCH);
        waitUntil("the result", () -> texts(search).contains("一周护眼食谱推荐"));
        typeAndAct(field, "没有这样的文章", SEARCH);
        waitUntil("no result", () -> !texts(search).contains("一周护眼食谱推荐"));
        typeAndAct(field, "塑形镜", SEARCH);
        waitUntil("the result", () -> texts(search).contains("角膜塑形镜适合哪些孩子"));
        tapText(home, "角膜塑形镜适合哪些孩子");
        WebViewCommentActivity article = opened(home, WebViewCommentActivity.class);
        assertEquals("角膜塑形镜适合哪些孩子", text(article, R.id.tv_title));
    }

    /**
     * A comment sent from the article counts and shows in its comment list; an empty one
     * is refused; the heart collects and uncollects, and goes back when the server refuses; sharing is cancelled and counts nothing.
     */
    @Test
    public void commentCollectShare() throws Exception {
        WebViewCommentActivity article = article311(home());
        TextView comment = view(article, R.id.et_comment);
        typeAndAct(comment, "", SEND);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        comment.setText("讲得很清楚，谢谢医生");
        click(article, R.id.btn_sent);
        waitUntil("the comment", () -> text(article, R.id.tv_comment_num).equals("2"));
        assertEquals("", comment.getText().toString());
        assertEquals(2, call(new GetArticleCommentList(311, 1)).optJSONObject("data").optJSONArray("info").length());
        click(article, R.id.ll_comment_num);
        ArticleCommentListActivity comments = opened(article, ArticleCommentListActivity.class);
        waitUntil("the comment list", () -> screenText(comments).contains("讲得很清楚，谢谢医生"));
        assertTrue(screenText(comments).contains("13800000001"));

        click(article, R.id.ll_love_num);
        assertEquals("22", text(article, R.id.tv_love_num));
        waitUntil("the collection", () -> view(article, R.id.ll_love_num).isEnabled());
        assertEquals("角膜塑形镜适合哪些孩子;", collected());
        click(article, R.id.ll_love_num);
        assertEquals("21", text(article, R.id.tv_love_num));
        waitUntil("the uncollection", () -> view(article, R.id.ll_love_num).isEnabled());
        assertEquals("", collected());
        // Collected meanwhile on another phone: the server refuses and the heart goes back.
        call(new PostCollectArticle(311));
        click(article, R.id.ll_love_num);
        waitUntil("the refusal", () -> view(article, R.id.ll_love_num).isEnabled());
        assertEquals("21", text(article, R.id.tv_love_num));
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());

        click(article, R.id.ll_share_num);
        settle(100);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals("42", text(article, R.id.tv_share_num));
    }

    /** "my collection" lists the collected articles; a row opens the article as collected. */
    @Test
    public void collectedArticles() throws Exception {
        signUp();
        call(new PostCollectArticle(312));
        NewIndexActivity home = start();
        click(home, R.id.ll_person);
        click(home, R.id.ll_my_love);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof LoveArticleFragment);
        View love = fragmentIn(home, R.id.fl_main).getView();
        waitUntil("the collected article", () -> texts(love).contains("近视了一定要戴眼镜吗"));
        tapText(home, "近视了一定要戴眼镜吗");
        WebViewCommentActivity article = opened(home, WebViewCommentActivity.class);
        assertEquals("9", text(article, R.id.tv_love_num));
        // Collected already: the heart now uncollects.
        click(article, R.id.ll_love_num);
        waitUntil("the uncollection", () -> view(article, R.id.ll_love_num).isEnabled());
        assertEquals("", collected());
    }
}
