/*
 * An unchecked exception that carries an ErrorCode, which callers can read through getErrorCode.
 * Both constructors put the code in front of the message text, and the second also keeps the
 * underlying cause.
 */
package com.dortaro.moca;

/**
 * MOCA Exception.
 */
public class MOCAException extends RuntimeException
{
    public enum ErrorCode {
		Unknown,
		InitException,
		InvalidConfiguration,
		InvalidDataType,
		InvalidJSON,
		InvalidJSONEventExpected,
		InvalidJSONUserExpected,
		InvalidJSONInstanceExpected,
		InvalidJSONInvalidEventField,
		InvalidJSONInvalidUserField,
		InvalidJSONInvalidInstanceField,
		InvalidJSONUnexpectedDatatype,
		InvalidJSONInvalidLocation,
		NoInternetConnection,
		HTTPError,
		HTTPClientError,
		HTTPServerError,
    }

    public ErrorCode getErrorCode() { return _error; }
    /** MOCA Error Code. */
    private ErrorCode _error;

    public MOCAException(ErrorCode error, String message)
    {
        // For example, code InvalidConfiguration with message "bad key" gives
        // "[Error=InvalidConfiguration] bad key".
        super("[Error=" + error + "] " + message);
		_error = error;
    }

	public MOCAException(ErrorCode error, String message, Throwable inner)
	{
		super("[Error=" + error + "] " + message, inner);
		_error = error;
	}

    /**
	 * UID.
	 */
	private static final long serialVersionUID = 3603433645805595685L;
}
