package cast.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * A call on a GoogleApiClient whose failure is given as a Result.
 */
public abstract class ApiCallBase {

	private final GoogleApiClient client;

	protected ApiCallBase(GoogleApiClient client) {
		this.client = client;
	}

	public abstract Result createFailedResult(Status status);
}
