package ltd.deepblue.eip.http.requestmodel;

import ltd.deepblue.eip.http.model.ClientDeviceInfo;
import ltd.deepblue.eip.http.request.base.BaseRequest;

/**
 * SubmitScene: 1 first start, 2 after sign-up or sign-in.
 */
public class ClientTrackRequest extends BaseRequest {
    public ClientDeviceInfo ClientDeviceInfo;
    public int SubmitScene;
}
