/*
 * Exception that carries an ErrorResp alongside its message. The message-based constructors pass
 * the message through StringUtils.resize with MAX_MSG_SIZE but store the full text in the
 * ErrorResp. getError builds an ErrorResp on demand from code and message when a Throwable
 * constructor left it unset.
 */
package cn.briletia.common.exception;

import cn.briletia.common.util.StringUtils;

public class APIException extends CustomException {
	private static final long serialVersionUID = 1L;
	private static final int MAX_MSG_SIZE = 256;

	private ErrorResp mError;

	public APIException(String strMessage) {
		super(StringUtils.resize(strMessage, MAX_MSG_SIZE));

		mError = new ErrorResp();
		// This form gives super no code, so -1 is recorded only in the ErrorResp.
		mError.setCode(-1);
		mError.setError(strMessage);
	}

	public APIException(String strMessage, int code) {
		super(code, StringUtils.resize(strMessage, MAX_MSG_SIZE));

		mError = new ErrorResp();
		mError.setCode(code);
		mError.setError(strMessage);
	}

	public APIException(Throwable throwable) {
		super(throwable);
	}

	public APIException(String strMessage, Throwable throwable) {
		super(strMessage, throwable);
	}

	public APIException(ErrorResp error) {
		// error must be non-null, because its code and error fields are read directly.
		super(error.code, error.error);
		mError = error;
	}

	public final ErrorResp getError() {
		if (mError == null) {
			mError = new ErrorResp();
			mError.setCode(getCode());
			mError.setDetail(getMessage());
			mError.setError(getMessage());
		}
		return mError;
	}

}
