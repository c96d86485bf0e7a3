/*
 * A plain checked exception whose constructors just forward an optional message and cause to
 * Exception.
 */
package cn.lorvaria.fighters98assist.util;

public class DotaException extends Exception {

	private static final long serialVersionUID = 1L;

	public DotaException() {
	}

	public DotaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DotaException(String detailMessage) {
		super(detailMessage);
	}

	public DotaException(Throwable throwable) {
		super(throwable);
	}

}
