/*
 * Pairs a points value, kept as a String rather than a number, with an ErrorMessage of three error
 * strings; both stay null until their setters run and are returned exactly as stored.
 */
package com.ralrarix.eurofresh.models;

public class GetPointsFromFueland {

	private ErrorMessage ErrorMessage;
	private String Points;

	public ErrorMessage getErrorMessage ()
	{
		return ErrorMessage;
	}

	public void setErrorMessage (ErrorMessage ErrorMessage)
	{
		this.ErrorMessage = ErrorMessage;
	}

	public String getPoints ()
	{
		return Points;
	}

	public void setPoints (String Points)
	{
		this.Points = Points;
	}



	/**
	 * Inner, non-static class, so building one requires an enclosing GetPointsFromFueland
	 * instance.
	 */
	public class ErrorMessage
	{
		private String OfflineMessage;
		private String ErrorCode;
		private String ErrorDetails;

		public String getErrorCode ()
		{
			return ErrorCode;
		}

		public void setErrorCode (String ErrorCode)
		{
			this.ErrorCode = ErrorCode;
		}

		public String getOfflineMessage ()
		{
			return OfflineMessage;
		}

		public void setOfflineMessage (String OfflineMessage)
		{
			this.OfflineMessage = OfflineMessage;
		}

		public String getErrorDetails ()
		{
			return ErrorDetails;
		}

		public void setErrorDetails (String ErrorDetails)
		{
			this.ErrorDetails = ErrorDetails;
		}
	}
}
