/*
 * Pending result for two sign-in operations chosen by operationType. executeRemote sends the
 * request to the remote sign-in service as a Binder transaction carrying a callback and the
 * sign-in options. setFailure completes the result with a non-success status.
 */
package unnamed;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class SignInPendingResult extends BasePendingResult {
    public final int operationType;

    public SignInPendingResult(GoogleApiClient googleApiClient, int operationType) {
        super(googleApiClient);
        this.operationType = operationType;
        Checks.checkNotNull(googleApiClient, "GoogleApiClient must not be null");
        Checks.checkNotNull(AuthApis.SIGN_IN, "Api must not be null");
    }

    @Override
    public final Result createFailedResult(Status status) {
        // Both operation types use the status itself as the failed result.
        switch (this.operationType) {
            case 0:
                return status;
            default:
                return status;
        }
    }

    public final void executeRemote(RemoteRequest remoteRequest) {
        // Type 0 sends transaction code 102 with a callback tagged 0; any other type sends 103
        // with a callback tagged 1. The parcel holds the interface token, then the callback
        // binder, then the options, and the service reads it in that order.
        switch (this.operationType) {
            case 0:
                SignInClientImpl client = (SignInClientImpl) remoteRequest;
                RemoteStub service = (RemoteStub) ((SignInService) client.getService());
                SignInCallbacks callbacks = new SignInCallbacks(this, 0);
                GoogleSignInOptions googleSignInOptions = client.signInOptions;
                Parcel obtain = Parcel.obtain();
                obtain.writeInterfaceToken(service.descriptor);
                int flags = ParcelHelper.FLAGS;
                obtain.writeStrongBinder(callbacks);
                ParcelHelper.writeParcelable(obtain, googleSignInOptions);
                service.transact(obtain, 102);
                return;
            default:
                SignInClientImpl client2 = (SignInClientImpl) remoteRequest;
                RemoteStub service2 = (RemoteStub) ((SignInService) client2.getService());
                SignInCallbacks callbacks2 = new SignInCallbacks(this, 1);
                GoogleSignInOptions googleSignInOptions2 = client2.signInOptions;
                Parcel obtain2 = Parcel.obtain();
                obtain2.writeInterfaceToken(service2.descriptor);
                int flags2 = ParcelHelper.FLAGS;
                obtain2.writeStrongBinder(callbacks2);
                ParcelHelper.writeParcelable(obtain2, googleSignInOptions2);
                service2.transact(obtain2, 103);
                return;
        }
    }

    public final void setFailure(Status status) {
        // Rejects a status whose o0() is true, which the check message calls success, before
        // storing the failed result.
        Checks.checkArgument("Failed result must not be success", !status.o0());
        setResult(createFailedResult(status));
    }
}
