package cn.zenrivo.akesokid.newVersion.calllist;

/**
 * One row of the call list: title, a content preview, the date shown, and its type ("first",
 * "second" or "third"), which picks the icon and the page it opens.
 */
public class CallModel {

    private String title;
    private String content;
    private String time;
    private String type;

    public CallModel(String title, String content, String time, String type) {
        this.title = title;
        this.content = content;
        this.time = time;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
