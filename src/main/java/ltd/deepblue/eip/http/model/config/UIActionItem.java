package ltd.deepblue.eip.http.model.config;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the server's UI configuration: a tab, a feature switch or a menu item, with its
 * children.
 */
public class UIActionItem implements Serializable {
    public String Code;
    public String UIType;
    public String Name;
    public String Image;
    public List<UIActionItem> Childs;
    public String Tag;
    public int ActionType;
    public String ActionParameter;
    public int Column;
    public int NameAlignment;
    public UIActionExtendData ExtendData;
}
