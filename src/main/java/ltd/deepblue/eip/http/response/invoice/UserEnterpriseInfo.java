package ltd.deepblue.eip.http.response.invoice;

import java.io.Serializable;

public class UserEnterpriseInfo implements Serializable {
}
