/*
 * Fetches the current user's profile without blocking. It builds a request from the uid kept in
 * preferences and hands it to the app-wide HTTP engine. The outcome is passed to an
 * OnPersonalInfoGetListener.
 */
package cn.nordenex.request;

import android.content.Context;

import cn.nordenex.app.ArtCircleApp;
import cn.nordenex.entity.MyInfo;
import cn.nordenex.item.mine.MyInfoRequest;
import cn.nordenex.net.HttpEngineCallback;
import cn.nordenex.net.HttpEngineResponse;
import cn.nordenex.utils.ApplicationConfiguration;

public class PersonalInfoRequest {
    public static void getPersonalInfo(Context context, final OnPersonalInfoGetListener listener) {
        // The uid comes from the "config" preferences and is "" if no uid was ever stored.
        ArtCircleApp.getInstance().HttpEngine.invokeAsync(new MyInfoRequest(ApplicationConfiguration.getUid(context)), new HttpEngineCallback() {

            @Override
            public void handleSuccess(HttpEngineResponse response) {
                // Success needs all three checks: business code 0, HTTP status 200 and a non-null
                // entity. Anything else reports response.message, which may be null.
                if (response.code == 0 && response.httpCode == 200 && response.entity != null) {
                    listener.getPersonalInfoSuccess((MyInfo) response.entity);
                } else {
                    listener.getPersonalInfoFailed(response.message);
                }
            }

            @Override
            public void handleFailure(HttpEngineResponse response) {
                // The failure path reports the exception's message, so a failure response is
                // expected to carry an exception.
                listener.getPersonalInfoFailed(response.exception.getMessage());
            }
        }, true);
    }
}
