package cn.zenrivo.akesokid.newVersion.integral;

/**
 * One task row: icon, title, description, the points it earns, and whether it can still be done
 * (true shows "continue", false "finished").
 */
public class IntegralInforModel {

    private int imageSource;
    private String title;
    private String content;
    private int add_integral;
    private boolean add_states;

    public IntegralInforModel(int imageSource, String title, String content, int add_integral, boolean add_states) {
        this.imageSource = imageSource;
        this.title = title;
        this.content = content;
        this.add_integral = add_integral;
        this.add_states = add_states;
    }

    public int getImageSource() {
        return imageSource;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getAdd_integral() {
        return add_integral;
    }

    public boolean isAdd_states() {
        return add_states;
    }
}
