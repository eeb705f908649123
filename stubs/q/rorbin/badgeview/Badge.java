// Stand-in for BadgeView (q.rorbin.badgeview, not served): a badge that shows a number or a dot.
package q.rorbin.badgeview;

public interface Badge {
    /** A positive number shows the number, a negative one a dot without a number, 0 hides it. */
    Badge setBadgeNumber(int badgeNum);
}
