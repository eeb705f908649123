package ltd.deepblue.eip.http.model.invoiceshare;

import java.io.Serializable;

/**
 * What the server gives for sending a share out: the link, its title and description, and the
 * WeChat mini-program page that opens it.
 */
public class ThirdShare implements Serializable {
    public String Url;
    public String Title;
    public String Description;
    public String WeChatMiniImage;
    public String WeChatMiniPath;
    public String WeChatMiniUserName;
}
