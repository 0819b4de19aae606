/*
 * Request entity whose response slot is fixed to HttpEngineResponse.
 */
package cn.nordenex.net;

public class SimpleRequestEntity extends RequestEntity<HttpEngineResponse> {
}
