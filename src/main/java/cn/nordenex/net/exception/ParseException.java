/*
 * Unchecked wrapper that keeps the underlying failure in innerException.
 */
package cn.nordenex.net.exception;

public class ParseException extends RuntimeException {
	public final Exception innerException;
	public ParseException(Exception exp){
		innerException = exp;
	}
}
