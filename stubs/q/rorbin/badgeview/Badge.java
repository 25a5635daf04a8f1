// Stand-in for BadgeView's Badge interface (q.rorbin:badgeview, which no registry serves here): a
// badge bound to a target view, set up in a chain. A number of 0 hides it.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge bindTarget(View targetView);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isDpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeText(String text);

    Badge setBadgeNumber(int number);
}
