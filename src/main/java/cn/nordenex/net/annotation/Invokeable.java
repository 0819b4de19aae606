/*
 * Class annotation kept at runtime for reflection that describes a remote call: its action path,
 * whether HTTPS is used, the method, body format, caching mode and response class. These default
 * to Get, Json, ServerAndCache and HttpEngineResponse.
 */
package cn.nordenex.net.annotation;

import cn.nordenex.net.BodyFormat;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.net.Method;
import cn.nordenex.net.RequestType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Invokeable {
    String action();

    boolean isHttps() default false;

    Method method() default Method.Get;

    BodyFormat bodyFormat() default BodyFormat.Json;

    RequestType requestType() default RequestType.ServerAndCache;

    Class <? extends Object> responseType() default HttpEngineResponse.class;
}
