/*
 * Pairs a Play services Status with an int code passed to the constructor; getStatus returns only
 * the Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusResult
    implements ResultWithStatus
{

    public final int statusCode;
    public final Status status;

    @Override
    public final Status getStatus()
    {
        int i = statusCode;
        return status;
    }

    public StatusResult(Status status1, int i)
    {
        statusCode = i;
        status = status1;
    }
}
