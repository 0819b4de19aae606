// Stand-in for the Umeng description of an available update; the app reads nothing from it.
package com.umeng.update;

public class UpdateResponse {
}
