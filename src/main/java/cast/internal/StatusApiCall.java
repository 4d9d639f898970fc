/*
 * Base for API calls whose result is a bare Status; when a call fails, its status object is itself
 * returned as the result.
 */
package cast.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class StatusApiCall extends ApiCallBase {

    public StatusApiCall(GoogleApiClient client) {
        super(client);
    }

    @Override
    public Result createFailedResult(Status status) {
        return status;
    }

    protected void b(Api.AnyClient client) {
        throw new AbstractMethodError();
    }

    public void execute(DeviceController controller) throws RemoteException {
        throw null;
    }
}
