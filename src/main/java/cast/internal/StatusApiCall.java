package cast.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import result.ApiResult;

public class StatusApiCall extends ApiCallBase {

    public StatusApiCall(com.google.android.gms.common.api.c_2 client) {
        super(client);
    }

    @Override
    public ApiResult createFailedResult(Status status) {
        return status;
    }

    protected void b(com.google.android.gms.common.api.a_2.b_2 client) {
        throw new AbstractMethodError();
    }

    public void execute(DeviceController controller) throws RemoteException {
        throw null;
    }
}
