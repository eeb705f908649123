package ltd.deepblue.eip.http.model.invoice;

import java.io.Serializable;

/**
 * Stored as JSON in an Invoice column; read back with gson.
 */
public class VehicleDetail implements Serializable {
}
