/*
 * Unchecked exception built either from a message alone or by wrapping another exception. When
 * wrapping, it copies that exception's message and keeps the exception in innerException;
 * otherwise innerException is null.
 */
package cn.nordenex.net.exception;

public class InvokeException extends RuntimeException {
	public final Exception innerException;
	public InvokeException(String msg){
		super(msg);
		innerException = null;
	}
	public InvokeException(Exception exp){
		super(exp.getMessage());
		innerException = exp;
	}
}
