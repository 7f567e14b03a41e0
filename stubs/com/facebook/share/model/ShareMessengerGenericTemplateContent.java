// Stand-in for the Facebook SDK's sharing (see FacebookSdk).
package com.facebook.share.model;

public final class ShareMessengerGenericTemplateContent {
}
