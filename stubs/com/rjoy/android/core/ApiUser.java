// Stand-in for the rjoy account SDK (see RGoogleApi): an account and the social accounts bound to it.
package com.rjoy.android.core;

import java.util.ArrayList;

public class ApiUser {
    public String id;
    public java.util.List<String> bindList = new ArrayList<>();

    public ApiUser(String id) {
        this.id = id;
    }
}
