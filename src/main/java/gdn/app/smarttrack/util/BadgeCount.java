/*
 * Holds a badge count as a shared static field and, separately, as a per-instance value.
 */
package gdn.app.smarttrack.util;

public class BadgeCount {

    public static int BADGE_COUNT = 0;
    private int badgeCount;

    public int getbadgeCount() {
        return badgeCount;
    }

    public void setbadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
