package ltd.deepblue.eip.ui.activity;

/**
 * The picture picker: how many pictures one pick may hold, which the preview also enforces.
 */
public class SelectPictureActivity1 {
    public static int maxSelectCount = 9;
}
